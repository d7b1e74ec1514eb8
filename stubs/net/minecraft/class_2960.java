// Stand-in for Minecraft's Identifier: `namespace:path`.
package net.minecraft;

public record class_2960(String namespace, String path) {
	public static class_2960 method_60655(String namespace, String path) {
		return new class_2960(namespace, path);
	}

	/** Reads `namespace:path`, as a session names a channel. */
	public static class_2960 parse(String text) {
		int separator = text.indexOf(':');
		return separator < 0 ? new class_2960("minecraft", text) : new class_2960(text.substring(0, separator), text.substring(separator + 1));
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
