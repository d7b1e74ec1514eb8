// Stand-in for Minecraft's AbstractClientPlayerEntity: a player as the client sees it, moved by the session.
package net.minecraft;

public class class_742 extends class_1657 {
	public int field_6012;
	public float field_6283;
	public class_243 position = class_243.field_1353;
	public boolean sprinting;
	public boolean invisible;

	public class_742(String name) {
		super(name);
	}

	public boolean method_5767() {
		return invisible;
	}

	public class_243 method_19538() {
		return position;
	}

	public boolean method_5624() {
		return sprinting;
	}
}
