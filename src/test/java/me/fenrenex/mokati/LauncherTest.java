/*
 * Starts the launcher through Host in a fresh temporary run directory for each mode and checks its
 * printed output and the files it leaves. The client writes a default config and applies its
 * mixins. The server applies its mixin and writes no config. Datagen calls the generator without
 * printing the ready line. A hand-edited config is read with per-key fallbacks and left as it was.
 */
package me.fenrenex.mokati;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {
	/**
	 * The export lands under .mixin.out in runDir, since Host runs the child JVM with runDir as
	 * its working directory; the existence checks below look there.
	 */
	private static final String EXPORT = "-Dmixin.debug.export=true";

	@Test
	void clientAppliesItsMixinsAndWritesTheDefaultConfig(@TempDir Path runDir) throws Exception {
		String output = Host.run("client", runDir, "", EXPORT);

		assertTrue(output.contains("Mokati Duck Buddy is ready."), output);
		String config = Files.readString(runDir.resolve("config/mokati-duck.properties"));
		for (String line : new String[] {"enabled=true", "headwear=NONE", "heldItem=NONE", "teleportDistanceBlocks=8", "smallDuck=false"}) {
			assertTrue(config.contains(line), config);
		}
		// Mixin exports each class it transformed.
		assertTrue(Files.exists(runDir.resolve(".mixin.out/class/net/minecraft/class_310.class")), output);
	}

	@Test
	void serverAppliesExampleMixinAndDatagenCallsTheGenerator(@TempDir Path runDir) throws Exception {
		// The stop line ends the server, so the child exits and Host's exit-code check can pass.
		String output = Host.run("server", runDir, "stop\n", EXPORT);
		assertTrue(output.contains("Mokati Duck Buddy is ready."), output);
		assertTrue(Files.exists(runDir.resolve(".mixin.out/class/net/minecraft/server/MinecraftServer.class")), output);
		assertTrue(Files.notExists(runDir.resolve("config")), "the server has no client config");

		// Reuses the server's run directory, this time without the export flag.
		output = Host.run("datagen", runDir, "");
		assertTrue(output.contains("datagen: me.fenrenex.mokati.client.MokatiDataGenerator"), output);
		assertTrue(!output.contains("Mokati Duck Buddy is ready."), output);
	}

	@Test
	void aHandEditedConfigIsReadWithFallbacksAndNotRewritten(@TempDir Path runDir) throws Exception {
		Path config = runDir.resolve("config/mokati-duck.properties");
		Files.createDirectories(config.getParent());
		// Worked case: CROWN is kept, 100 is clamped to 32 and nonsense falls back to NONE. The
		// absent enabled and smallDuck keys take true and false, as the line checked below shows.
		Files.writeString(config, "headwear=CROWN\nteleportDistanceBlocks=100\nheldItem=nonsense\n");

		String output = Host.run("client", runDir, "join alice\n");

		assertTrue(output.contains("server <- alice ServerboundDuckSettingsPayload[settings=DuckSettings[enabled=true, headwear=CROWN, heldItem=NONE, teleportDistanceBlocks=32, smallDuck=false]]"), output);
		assertEquals("headwear=CROWN\nteleportDistanceBlocks=100\nheldItem=nonsense\n", Files.readString(config));
	}
}
