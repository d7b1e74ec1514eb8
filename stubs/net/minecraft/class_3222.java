// Stand-in for Minecraft's ServerPlayerEntity: a player on the server, with its connection.
package net.minecraft;

public class class_3222 extends class_1657 {
	public class_3244 field_13987;

	public class_3222(String name) {
		super(name);
	}
}
