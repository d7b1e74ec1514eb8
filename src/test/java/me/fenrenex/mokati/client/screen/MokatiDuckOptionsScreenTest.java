/*
 * Scripts the client through the options screens before and after joining, then splits the output
 * into one dump per screen. It checks the layout, the labels each click changes, the stored config
 * and the payload lines.
 */
package me.fenrenex.mokati.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.fenrenex.mokati.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MokatiDuckOptionsScreenTest {
	@Test
	void theOptionsButtonOpensTheDuckScreenWhoseClicksChangeAndStoreTheSettings(@TempDir Path runDir) throws Exception {
		String output = Host.run("client", runDir, """
			options
			click Mokati Duck
			click Duck Pet
			click Small Duck
			click Headwear
			click Item
			click Teleport Distance
			click Done
			join alice
			options
			click Mokati Duck
			click Headwear
			""");
		// Each command prints a screen. Splitting on the newline before screen: strips that prefix
		// from every dump but the first and drops each dump's final newline, which the checks add
		// back.
		List<String> screens = List.of(output.substring(output.indexOf("screen: ")).split("\nscreen: "));

		assertEquals("""
			screen: Options
			  [Done] 327,453 200x20
			  [Mokati Duck] 272,428 150x20
			""", screens.get(0) + "\n");
		// Option buttons sit 24 apart from y 220 to 316, and Done sits 34 below the last. The
		// title centre, 427, is 332 plus half of 190.
		assertEquals("""
			Mokati Duck Options
			  [Duck Pet: On] 332,220 190x20
			  [Small Duck: Off] 332,244 190x20
			  [Headwear: None] 332,268 190x20
			  [Item: None] 332,292 190x20
			  [Teleport Distance: 8 blocks] 332,316 190x20
			  [Done] 332,350 190x20
			  "Mokati Duck Options" centred at 427,22
			""", screens.get(1) + "\n");
		// Dump 6 follows the fifth click on the duck screen, so each setting has stepped once.
		assertTrue(screens.get(6).contains("[Duck Pet: Off]") && screens.get(6).contains("[Small Duck: On]")
			&& screens.get(6).contains("[Headwear: Top Hat]") && screens.get(6).contains("[Item: Sword]")
			&& screens.get(6).contains("[Teleport Distance: 12 blocks]"), screens.get(6));
		assertTrue(screens.get(7).startsWith("Options\n"), screens.get(7));
		String config = Files.readString(runDir.resolve("config/mokati-duck.properties"));
		// The file is read after the run, so headwear shows the last click, made after the join,
		// which stepped TOP_HAT to CAP.
		for (String line : new String[] {"enabled=false", "smallDuck=true", "headwear=CAP", "heldItem=SWORD", "teleportDistanceBlocks=12"}) {
			assertTrue(config.contains(line), config);
		}
		// Nothing was sent before the join; once connected, a click sends and the server relays.
		String settings = "DuckSettings[enabled=false, headwear=%s, heldItem=SWORD, teleportDistanceBlocks=12, smallDuck=true]";
		String relay = "alice <- ClientboundDuckSettingsPayload[playerId=40f5db53-a47a-33ee-b1f6-db0e20deded4, settings=" + settings + "]";
		// The join sends the settings the earlier clicks left, with TOP_HAT; the later Headwear
		// click sends CAP. Each is relayed back to alice under her id.
		assertEquals(List.of(
			"server <- alice ServerboundDuckSettingsPayload[settings=" + settings.formatted("TOP_HAT") + "]", relay.formatted("TOP_HAT"),
			"server <- alice ServerboundDuckSettingsPayload[settings=" + settings.formatted("CAP") + "]", relay.formatted("CAP")),
			output.lines().filter(line -> line.contains(" <- ")).toList());
	}
}
