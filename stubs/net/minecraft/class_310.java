// Stand-in for Minecraft's client: this client's player and world, its connection, the open screen,
// the frames it draws, and the session it reads (server commands go to its integrated server).
package net.minecraft;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3f;

public class class_310 {
	private static final class_310 INSTANCE = new class_310();
	public class_742 field_1724;
	public class_638 field_1687;
	public class_634 connection;
	/** Reads `assets/<namespace>/<path>` from the class path. */
	public class_3300 resources = id -> {
		InputStream input = class_310.class.getClassLoader().getResourceAsStream("assets/" + id.namespace() + "/" + id.path());
		if (input == null) {
			throw new FileNotFoundException(id.toString());
		}
		return new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
	};
	private class_437 screen;
	private float partialTick = 1.0F;
	private MinecraftServer server;
	private String ownName;

	public static class_310 method_1551() {
		return INSTANCE;
	}

	public class_9779 method_61966() {
		// The counter ignores its argument and gives whatever partial tick the last frame or tick
		// command set, 1 at start, whereas in Minecraft the two arguments can give different
		// values while ticks are frozen.
		return ignoreFreeze -> partialTick;
	}

	public class_3300 method_1478() {
		return resources;
	}

	/** Opens a screen at 854x480; null closes it. */
	public void method_1507(class_437 screen) {
		this.screen = screen;
		if (screen != null) {
			screen.open(this, 854, 480);
		}
	}

	/** Runs the client: reads the session until `stop` or the end of input. */
	public void method_1514() throws IOException {
		MinecraftServer.readSession(this::command);
		if (server != null) {
			server.stop();
		}
	}

	private boolean command(String[] words) {
		switch (words[0]) {
			case "join" -> join(words[1], words.length > 2 && words[2].equals("vanilla"));
			case "leave" -> leave(words[1]);
			case "move" -> move(words);
			case "block" -> world().addBlock(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
			case "tick" -> {
				int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
				for (int tick = 1; tick <= ticks; tick++) {
					if (field_1687 != null) {
						// A tick here only ages each player in the world by one and draws a frame,
						// printing just the last one, whereas Minecraft's tick updates the whole
						// world and draws nothing.
						field_1687.method_18456().forEach(player -> player.field_6012++);
					}
					frame(1.0F, tick == ticks);
				}
			}
			case "frame" -> frame(words.length > 1 ? Float.parseFloat(words[1]) : 1.0F, true);
			case "options" -> {
				method_1507(new class_429(screen));
				printScreen();
			}
			case "click" -> {
				String label = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
				if (screen == null) {
					throw new IllegalStateException("no screen is open");
				}
				screen.buttons.stream().filter(button -> button.label().startsWith(label)).findFirst()
					.orElseThrow(() -> new IllegalArgumentException("no button " + label)).press();
				printScreen();
			}
			case "stop" -> {
				return false;
			}
			default -> {
				if (server == null) {
					throw new IllegalStateException("not connected");
				}
				server.command(words);
			}
		}
		if (server != null) {
			server.pump();
		}
		return true;
	}

	private class_638 world() {
		if (field_1687 == null) {
			throw new IllegalStateException("not in a world");
		}
		return field_1687;
	}

	/** The first player to join is this client's own; vanilla then means the server has no mod. */
	private void join(String name, boolean vanilla) {
		if (ownName == null) {
			ownName = name;
			server = new MinecraftServer(!vanilla);
			server.method_3735();
		}
		if (name.equals(ownName)) {
			server.join(name, ClientPlayNetworking.ids(), true);
			field_1687 = new class_638();
			field_1724 = new class_742(name);
			field_1687.method_18456().add(field_1724);
		} else {
			server.join(name, vanilla ? Set.of() : PayloadTypeRegistry.playS2C().ids(), false);
			if (field_1687 != null) {
				field_1687.method_18456().add(new class_742(name));
			}
		}
	}

	/** The client handles the join that its connection delivered. */
	public void onJoin(class_3244 connection) {
		this.connection = new class_634(connection, server.receivers());
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(this.connection, connection::sendToServer, this);
	}

	private void leave(String name) {
		server.leave(name);
		if (name.equals(ownName)) {
			if (connection != null) {
				ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
			}
			connection = null;
			field_1724 = null;
			field_1687 = null;
		} else if (field_1687 != null) {
			field_1687.method_18456().removeIf(player -> player.name.equals(name));
		}
	}

	/** move NAME X Y Z [YAW] [sprinting] [invisible] */
	private void move(String[] words) {
		class_742 player = world().method_18456().stream().filter(candidate -> candidate.name.equals(words[1])).findFirst()
			.orElseThrow(() -> new IllegalArgumentException(words[1] + " is not in the world"));
		player.position = new class_243(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
		List<String> rest = Arrays.asList(words).subList(5, words.length);
		if (!rest.isEmpty() && !rest.get(0).equals("sprinting") && !rest.get(0).equals("invisible")) {
			player.field_6283 = Float.parseFloat(rest.get(0));
		}
		player.sprinting = rest.contains("sprinting");
		player.invisible = rest.contains("invisible");
	}

	/** Draws a frame from this client's player's eyes and prints what was drawn. */
	private void frame(float partialTick, boolean print) {
		this.partialTick = partialTick;
		// The eyes sit a fixed 1.62 above the player's feet, Minecraft's standing eye height,
		// whereas Minecraft's camera follows the entity's pose, for instance lower when sneaking;
		// only the after-entities render event is fired.
		class_243 eyes = field_1724 == null ? class_243.field_1353 : field_1724.method_19538().method_1031(0.0D, 1.62D, 0.0D);
		class_4597.class_4598 consumers = new class_4597.class_4598();
		WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext(new class_4184(eyes), new class_4587(), consumers));
		if (!print) {
			return;
		}
		int quads = 0;
		StringBuilder layers = new StringBuilder();
		Vector3f min = new Vector3f(Float.MAX_VALUE);
		Vector3f max = new Vector3f(-Float.MAX_VALUE);
		for (Map.Entry<class_1921, List<Vector3f>> layer : consumers.vertices.entrySet()) {
			quads += layer.getValue().size() / 4;
			layers.append(layers.isEmpty() ? "" : ", ").append(layer.getKey()).append(": ").append(layer.getValue().size() / 4);
			for (Vector3f vertex : layer.getValue()) {
				Vector3f world = new Vector3f(vertex).add((float) eyes.field_1352, (float) eyes.field_1351, (float) eyes.field_1350);
				min.min(world);
				max.max(world);
			}
		}
		System.out.println(quads == 0 ? "frame: nothing drawn" : String.format(Locale.ROOT,
			"frame: %d quads (%s) in %.2f %.2f %.2f .. %.2f %.2f %.2f", quads, layers, min.x, min.y, min.z, max.x, max.y, max.z));
	}

	private void printScreen() {
		if (screen == null) {
			System.out.println("screen: none");
			return;
		}
		System.out.println("screen: " + screen.field_22785.getString());
		class_332 context = new class_332();
		screen.method_25394(context, 0, 0, partialTick);
		context.drawn.forEach(line -> System.out.println("  " + line));
	}
}
