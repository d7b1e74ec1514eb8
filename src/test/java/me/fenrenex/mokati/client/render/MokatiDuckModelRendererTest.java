/*
 * Feeds the duck renderer hand-written model JSON through the resources function on
 * class_310.method_1551(), which also logs every id it opens. It renders one setting twice and
 * reads the first buffer's vertices back. From them it checks quads per texture, the overall
 * bounding box and how many files were opened.
 */
package me.fenrenex.mokati.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.fenrenex.mokati.duck.DuckHeadwear;
import me.fenrenex.mokati.duck.DuckHeldItem;
import me.fenrenex.mokati.duck.DuckSettings;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class MokatiDuckModelRendererTest {
	/**
	 * A face object whose texture is the reference passed to formatted.
	 */
	private static final String FACE = "{\"texture\": \"%s\"}";

	@Test
	void modelsResolveTextureAliasesRotateElementsAndSkipBrokenFiles() {
		// One element from (0, 0, 0) to (16, 16, 8), turned 90 degrees about y through the centre.
		String duck = """
			{"textures": {"a": "#b", "b": "mokati:foo", "e": "entity/duck/body", "c": "#d", "d": "#c"},
			 "elements": [{"from": [0, 0, 0], "to": [16, 16, 8], "rotation": {"origin": [8, 0, 8], "axis": "y", "angle": 90},
			   "faces": {"north": %s, "up": %s, "south": %s, "east": %s, "west": %s, "down": %s}}]}
			""".formatted(FACE.formatted("#a"), FACE.formatted("#e"), FACE.formatted("#missing"), FACE.formatted("#c"),
				FACE.formatted("entity/plain"), FACE.formatted("#c"));
		// duck_smal.json stops mid-array, so it cannot parse. The crown copy renames the down face
		// to sideways. No sword model is listed, so opening it throws below.
		Map<String, String> files = Map.of("mokati:models/duck/duck.json", duck, "mokati:models/duck/duck_smal.json", "{\"elements\": [",
			"mokati:models/duck/crown.json", duck.replace("\"down\"", "\"sideways\""));
		List<String> opened = new ArrayList<>();
		// Ids missing from files throw FileNotFoundException.
		class_310.method_1551().resources = id -> {
			opened.add(id.toString());
			String text = files.get(id.toString());
			if (text == null) {
				throw new FileNotFoundException(id.toString());
			}
			return new BufferedReader(new StringReader(text));
		};

		// A small duck with a crown: the broken small body falls back to the full one, the crown's
		// unknown face drops the crown, and the sword that is missing is left out.
		DuckSettings settings = new DuckSettings(true, DuckHeadwear.CROWN, DuckHeldItem.SWORD, 8, true);
		class_4597.class_4598 consumers = new class_4597.class_4598();
		MokatiDuckModelRenderer.renderDuck(new class_4587(), consumers, settings, MokatiDuckModelRenderer.FULL_BRIGHT, 255, 0.0F, 0.0F);
		// Renders into its own buffer, so it adds no vertices to the count. It would still add to
		// opened if any model were read again.
		MokatiDuckModelRenderer.renderDuck(new class_4587(), new class_4597.class_4598(), settings, MokatiDuckModelRenderer.FULL_BRIGHT, 128, 0.0F, 0.0F);

		Map<String, Integer> quads = new TreeMap<>();
		Vector3f min = new Vector3f(Float.MAX_VALUE);
		Vector3f max = new Vector3f(-Float.MAX_VALUE);
		for (Map.Entry<class_1921, List<Vector3f>> layer : consumers.vertices.entrySet()) {
			quads.merge(layer.getKey().texture().toString(), layer.getValue().size() / 4, Integer::sum);
			layer.getValue().forEach(vertex -> {
				min.min(vertex);
				max.max(vertex);
			});
		}
		// Of the six faces, north resolves #a through #b to mokati:foo and up takes the unprefixed
		// entity/duck/body under minecraft. The other four all end on yellow_feathers: south's
		// undefined #missing, the #c and #d loop on east and down, and west's bare entity/plain.
		assertEquals(Map.of("mokati:textures/foo.png", 1, "minecraft:textures/entity/duck/body.png", 1,
			"mokati:textures/entity/duck/yellow_feathers.png", 4), quads);
		// Unrotated it would span x -0.5..0.5 and z -0.5..0.
		assertEquals(List.of(-0.5F, 0.0F, -0.5F, 0.0F, 1.0F, 0.5F), List.of(round(min.x), round(min.y), round(min.z), round(max.x), round(max.y), round(max.z)));
		assertEquals(7, opened.size(), "each model is read once: " + opened);
	}

	/**
	 * Rounds to thousandths, so a float error from the rotation, such as 0.4999999 for 0.5, still
	 * compares equal.
	 */
	private static float round(float value) {
		return Math.round(value * 1000) / 1000.0F;
	}
}
