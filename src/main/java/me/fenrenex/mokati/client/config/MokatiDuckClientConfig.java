/*
 * Holds the client's own duck settings as a single DuckSettings value in a static field, and reads
 * and writes them as a properties file in the loader's config directory. Each mutator replaces the
 * whole value with a changed copy and does not save or send it, so a later save call is needed for
 * it to persist. On load, missing keys take their defaults, and unreadable enum or integer text
 * falls back too. Boolean text other than "true" reads as false.
 */
package me.fenrenex.mokati.client.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import me.fenrenex.mokati.Mokati;
import me.fenrenex.mokati.duck.DuckHeadwear;
import me.fenrenex.mokati.duck.DuckHeldItem;
import me.fenrenex.mokati.duck.DuckSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class MokatiDuckClientConfig {
	private static final String FILE_NAME = "mokati-duck.properties";
	/**
	 * These are ascending steps for cycleTeleportDistance. A value loaded from the file is not
	 * checked against this list.
	 */
	private static final int[] TELEPORT_DISTANCE_OPTIONS = {4, 6, 8, 12, 16, 24, 32};
	private static DuckSettings settings = DuckSettings.DEFAULT;

	private MokatiDuckClientConfig() {
	}

	public static void load() {
		Path path = path();
		// With no file yet, the in-memory settings (the defaults at startup) are written out and
		// kept as they are.
		if (!Files.exists(path)) {
			save();
			return;
		}

		Properties properties = new Properties();
		try (InputStream input = Files.newInputStream(path)) {
			properties.load(input);
			settings = new DuckSettings(
				Boolean.parseBoolean(properties.getProperty("enabled", Boolean.toString(DuckSettings.DEFAULT.enabled()))),
				readEnum(properties.getProperty("headwear"), DuckHeadwear.class, DuckSettings.DEFAULT.headwear()),
				readEnum(properties.getProperty("heldItem"), DuckHeldItem.class, DuckSettings.DEFAULT.heldItem()),
				readInt(properties.getProperty("teleportDistanceBlocks"), DuckSettings.DEFAULT.teleportDistanceBlocks()),
				Boolean.parseBoolean(properties.getProperty("smallDuck", Boolean.toString(DuckSettings.DEFAULT.smallDuck())))
			);
		} catch (IOException exception) {
			// Only stream failures land here, since the read helpers catch their own parse errors
			// and fall back per key.
			Mokati.LOGGER.warn("Could not load Mokati duck settings, using defaults.", exception);
			settings = DuckSettings.DEFAULT;
		}
	}

	public static void save() {
		Properties properties = new Properties();
		properties.setProperty("enabled", Boolean.toString(settings.enabled()));
		properties.setProperty("headwear", settings.headwear().name());
		properties.setProperty("heldItem", settings.heldItem().name());
		properties.setProperty("teleportDistanceBlocks", Integer.toString(settings.teleportDistanceBlocks()));
		properties.setProperty("smallDuck", Boolean.toString(settings.smallDuck()));

		Path path = path();
		try {
			// The config directory is created if it is absent, because opening the output stream
			// would fail without it.
			Files.createDirectories(path.getParent());
			try (OutputStream output = Files.newOutputStream(path)) {
				properties.store(output, "Mokati Duck Buddy client settings");
			}
		} catch (IOException exception) {
			Mokati.LOGGER.warn("Could not save Mokati duck settings.", exception);
		}
	}

	public static DuckSettings settings() {
		return settings;
	}

	/**
	 * Only the in-memory value changes here; the file is updated only by a later save.
	 */
	public static void setEnabled(boolean enabled) {
		settings = new DuckSettings(enabled, settings.headwear(), settings.heldItem(), settings.teleportDistanceBlocks(), settings.smallDuck());
	}

	public static void setSmallDuck(boolean smallDuck) {
		settings = new DuckSettings(settings.enabled(), settings.headwear(), settings.heldItem(), settings.teleportDistanceBlocks(), smallDuck);
	}

	public static void cycleHeadwear() {
		settings = new DuckSettings(settings.enabled(), settings.headwear().next(), settings.heldItem(), settings.teleportDistanceBlocks(), settings.smallDuck());
	}

	public static void cycleHeldItem() {
		settings = new DuckSettings(settings.enabled(), settings.headwear(), settings.heldItem().next(), settings.teleportDistanceBlocks(), settings.smallDuck());
	}

	/**
	 * Moves to the first option above the current value and wraps after the largest. For example,
	 * 8 becomes 12, 32 becomes 4, and an off-list 10 becomes 12.
	 */
	public static void cycleTeleportDistance() {
		int current = settings.teleportDistanceBlocks();
		int next = TELEPORT_DISTANCE_OPTIONS[0];
		for (int option : TELEPORT_DISTANCE_OPTIONS) {
			if (option > current) {
				next = option;
				break;
			}
		}
		settings = new DuckSettings(settings.enabled(), settings.headwear(), settings.heldItem(), next, settings.smallDuck());
	}

	private static Path path() {
		return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
	}

	/**
	 * Enum.valueOf needs the exact constant name, case included. A null, blank or unknown name
	 * yields the fallback.
	 */
	private static <T extends Enum<T>> T readEnum(String name, Class<T> enumType, T fallback) {
		if (name == null || name.isBlank()) {
			return fallback;
		}

		try {
			return Enum.valueOf(enumType, name);
		} catch (IllegalArgumentException ignored) {
			return fallback;
		}
	}

	/**
	 * Null, blank or non-numeric text yields the fallback. So does a number beyond int range,
	 * because parseInt throws NumberFormatException for it.
	 */
	private static int readInt(String value, int fallback) {
		if (value == null || value.isBlank()) {
			return fallback;
		}

		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}
}
