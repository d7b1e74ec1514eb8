// Stand-in for Minecraft's PlayerEntity: a named player with an offline-mode UUID taken from the name.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class class_1657 {
	public final String name;
	private final UUID uuid;

	protected class_1657(String name) {
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public UUID method_5667() {
		return uuid;
	}
}
