/*
 * Drives the client config in the test's own JVM. Each case points the game directory at a temp
 * dir, writes the properties file by hand, calls load() and compares settings(), which keep their
 * state from one call to the next.
 */
package me.fenrenex.mokati.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import me.fenrenex.mokati.duck.DuckHeadwear;
import me.fenrenex.mokati.duck.DuckHeldItem;
import me.fenrenex.mokati.duck.DuckSettings;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MokatiDuckClientConfigTest {
	@Test
	void loadFallsBackPerKeyReadsUnknownBooleansAsFalseAndResetsOnIoFailure(@TempDir Path runDir) throws Exception {
		FabricLoader.getInstance().setGameDir(runDir);
		Path config = runDir.resolve("config/mokati-duck.properties");
		Files.createDirectories(config.getParent());

		// Per key: yes is not true, so enabled is false; lower-case crown matches no headwear, so
		// NONE; a blank distance gives the default 8; TRUE is read as true.
		Files.writeString(config, "enabled=yes\nheadwear=crown\nheldItem=SWORD\nteleportDistanceBlocks= \nsmallDuck=TRUE\n");
		MokatiDuckClientConfig.load();
		assertEquals(new DuckSettings(false, DuckHeadwear.NONE, DuckHeldItem.SWORD, 8, true), MokatiDuckClientConfig.settings());

		// 2 is below the smallest option and rises to 4. Keys left out go back to their defaults
		// rather than keeping the values loaded before.
		Files.writeString(config, "teleportDistanceBlocks=2\n");
		MokatiDuckClientConfig.load();
		assertEquals(new DuckSettings(true, DuckHeadwear.NONE, DuckHeldItem.NONE, 4, false), MokatiDuckClientConfig.settings());

		// The cycle moves settings off the default, and a directory in the file's place makes
		// reading fail. The equality below therefore shows that a failed load resets the settings
		// rather than keeping them.
		MokatiDuckClientConfig.cycleHeadwear();
		Files.delete(config);
		Files.createDirectory(config);
		MokatiDuckClientConfig.load();
		assertEquals(DuckSettings.DEFAULT, MokatiDuckClientConfig.settings());
	}

	@Test
	void cyclesStepToTheNextOptionAndWrap(@TempDir Path runDir) throws Exception {
		FabricLoader.getInstance().setGameDir(runDir);
		Files.createDirectories(runDir.resolve("config"));
		// 10 is off the list, as a hand edit can leave it: the next larger option follows.
		Files.writeString(runDir.resolve("config/mokati-duck.properties"), "teleportDistanceBlocks=10\n");
		MokatiDuckClientConfig.load();
		// Seven steps visit every option once, wrapping from 32 to 4.
		for (int distance : new int[] {12, 16, 24, 32, 4, 6, 8}) {
			MokatiDuckClientConfig.cycleTeleportDistance();
			assertEquals(distance, MokatiDuckClientConfig.settings().teleportDistanceBlocks());
		}

		assertEquals(DuckHeadwear.NONE, DuckHeadwear.CROWN.next());
		assertEquals(DuckHeadwear.TOP_HAT, DuckHeadwear.NONE.next());
		assertEquals(DuckHeldItem.NONE, DuckHeldItem.TRIDENT.next());
	}
}
