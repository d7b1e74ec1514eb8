// Stand-in for Minecraft's server: its players and their connections, and the session a dedicated
// server reads (join, leave, send, move, block, stop).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

public class MinecraftServer {
	private final List<class_3244> connections = new ArrayList<>();
	/** False for a server without the mod: none of the mod's listeners or receivers run there. */
	public final boolean modded;

	public MinecraftServer(boolean modded) {
		this.modded = modded;
	}

	/** Loads the world when the server starts. */
	public void method_3735() {
	}

	public static void runDedicated() throws IOException {
		MinecraftServer server = new MinecraftServer(true);
		server.method_3735();
		readSession(server::command);
		server.stop();
	}

	/** Reads the session from standard input, a command a line, until `handler` answers false or input ends. */
	public static void readSession(Predicate<String[]> handler) throws IOException {
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			String command = line.replaceAll("#.*", "").trim();
			if (command.isEmpty()) {
				continue;
			}
			try {
				if (!handler.test(command.split("\\s+"))) {
					return;
				}
			} catch (RuntimeException exception) {
				System.out.println("cannot read '" + command + "': " + exception);
			}
		}
	}

	/** One command of the server's; false at stop. */
	public boolean command(String[] words) {
		switch (words[0]) {
			case "join" -> join(words[1], words.length > 2 && words[2].equals("vanilla") ? Set.of() : PayloadTypeRegistry.playS2C().ids(), false);
			case "leave" -> leave(words[1]);
			case "send" -> connection(words[1]).sendToServer(class_2960.parse(words[2]), HexFormat.of().parseHex(words[3]));
			case "move", "block" -> {
				// The server keeps no positions or blocks; the client draws from its own world.
			}
			case "stop" -> {
				return false;
			}
			default -> throw new IllegalArgumentException("not a server command");
		}
		pump();
		return true;
	}

	/** Delivers every queued payload, in order on each connection, until none is left. */
	public void pump() {
		boolean delivered = true;
		while (delivered) {
			delivered = false;
			for (class_3244 connection : new ArrayList<>(connections)) {
				try {
					delivered |= connection.deliver();
				} catch (RuntimeException exception) {
					delivered = true;
					System.out.println(connection.field_14140.name + ": cannot read a payload: " + exception);
				}
			}
		}
	}

	public List<class_3222> players() {
		return connections.stream().map(connection -> connection.field_14140).toList();
	}

	/** The ids this server registered a receiver for, as a client learns them at connect. */
	public Set<class_2960> receivers() {
		return modded ? ServerPlayNetworking.ids() : Set.of();
	}

	public void join(String name, Set<class_2960> clientReceivers, boolean local) {
		if (players().stream().anyMatch(player -> player.name.equals(name))) {
			throw new IllegalArgumentException(name + " is connected already");
		}
		class_3244 connection = new class_3244(new class_3222(name), this, clientReceivers, local);
		connections.add(connection);
		if (modded) {
			ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection::sendToClient, this);
		}
	}

	public void leave(String name) {
		class_3244 connection = connection(name);
		connections.remove(connection);
		if (modded) {
			ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
		}
	}

	public void stop() {
		if (modded) {
			ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
		}
	}

	private class_3244 connection(String name) {
		return connections.stream().filter(connection -> connection.field_14140.name.equals(name)).findFirst()
			.orElseThrow(() -> new IllegalArgumentException(name + " is not connected"));
	}
}
