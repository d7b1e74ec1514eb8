/*
 * Checks how duck settings are relayed in three setups. The first is a child client JVM with
 * several joined players. The second is an in-process MinecraftServer fed join, send and leave
 * commands while standard output is captured. The last is a server without the mod.
 */
package me.fenrenex.mokati.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import me.fenrenex.mokati.Host;
import me.fenrenex.mokati.Mokati;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DuckSyncTest {
	private static final String ALICE = "40f5db53-a47a-33ee-b1f6-db0e20deded4";
	private static final String BOB = "8e289159-2034-3a16-96b9-9fa637848b3b";
	private static final String CARL = "c4720e32-ffc2-3ba6-96b4-cb1412fe2524";
	/**
	 * These settings are what the sent bytes give under the layout enabled, headwear, item,
	 * var-int distance, smallDuck. 0000000400 gives false, NONE, NONE, 4, false; 0101010c00 gives
	 * true, TOP_HAT, SWORD, 12, false.
	 */
	private static final String CARLS = "DuckSettings[enabled=false, headwear=NONE, heldItem=NONE, teleportDistanceBlocks=4, smallDuck=false]";
	private static final String DEFAULTS = "DuckSettings[enabled=true, headwear=NONE, heldItem=NONE, teleportDistanceBlocks=8, smallDuck=false]";
	private static final String BOBS = "DuckSettings[enabled=true, headwear=TOP_HAT, heldItem=SWORD, teleportDistanceBlocks=12, smallDuck=false]";

	private static List<String> payloads(String output) {
		// Each connection keeps its own order; across connections the order is the host's.
		return output.lines().filter(line -> line.contains(" <- ")).sorted().toList();
	}

	@Test
	void settingsAreRelayedToEveryPlayerWithTheMod(@TempDir Path runDir) throws Exception {
		// carl joins without the mod, so he neither sends nor receives. alice and bob each get
		// both relays, including their own.
		String output = Host.run("client", runDir, """
			join alice
			join bob
			join carl vanilla
			send bob mokati:update_duck_settings 0101010c00
			""");

		assertEquals(Stream.of(
			"server <- alice ServerboundDuckSettingsPayload[settings=" + DEFAULTS + "]",
			"alice <- ClientboundDuckSettingsPayload[playerId=" + ALICE + ", settings=" + DEFAULTS + "]",
			"bob <- ClientboundDuckSettingsPayload[playerId=" + ALICE + ", settings=" + DEFAULTS + "]",
			"server <- bob ServerboundDuckSettingsPayload[settings=" + BOBS + "]",
			"alice <- ClientboundDuckSettingsPayload[playerId=" + BOB + ", settings=" + BOBS + "]",
			"bob <- ClientboundDuckSettingsPayload[playerId=" + BOB + ", settings=" + BOBS + "]").sorted().toList(), payloads(output));
	}

	@Test
	void aJoinerGetsWhatTheServerHoldsUntilItsOwnerLeavesOrTheServerStops() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Swapped in before any command, so every payload line the in-process server prints is
		// captured.
		System.setOut(new PrintStream(printed, true));
		// Registers the mod's receivers and events before the server runs any command.
		new Mokati().onInitialize();
		MinecraftServer server = new MinecraftServer(true);
		for (String command : new String[] {"join bob", "send bob mokati:update_duck_settings 0101010c00", "join carl", "join dan vanilla",
				"leave bob", "send carl mokati:update_duck_settings 0000000400", "join erin"}) {
			server.command(command.split(" "));
		}
		server.stop();
		server.command("join fay".split(" "));

		// Trace: bob's settings go back to bob, the only modded player, and carl gets them on
		// joining. dan, without the mod, gets nothing. After bob leaves, carl's settings reach
		// only carl, and erin on joining gets only carl's. After the stop, fay gets nothing.
		assertEquals(Stream.of(
			"server <- bob ServerboundDuckSettingsPayload[settings=" + BOBS + "]",
			"bob <- ClientboundDuckSettingsPayload[playerId=" + BOB + ", settings=" + BOBS + "]",
			"carl <- ClientboundDuckSettingsPayload[playerId=" + BOB + ", settings=" + BOBS + "]",
			"server <- carl ServerboundDuckSettingsPayload[settings=" + CARLS + "]",
			"carl <- ClientboundDuckSettingsPayload[playerId=" + CARL + ", settings=" + CARLS + "]",
			"erin <- ClientboundDuckSettingsPayload[playerId=" + CARL + ", settings=" + CARLS + "]").sorted().toList(), payloads(printed.toString()));
	}

	@Test
	void onAServerWithoutTheModTheClientSendsNothing(@TempDir Path runDir) throws Exception {
		String output = Host.run("client", runDir, "join alice vanilla\noptions\nclick Mokati Duck\nclick Headwear\nclick Done\nframe\n");

		assertEquals(List.of(), payloads(output));
		// No exception is printed, so the click on a server without the mod still completes.
		assertFalse(output.contains("Exception"), output);
		// The local duck still wears the new top hat.
		assertTrue(output.contains("frame: 12 quads"), output);
	}
}
