// Stand-in for Minecraft's Vec3d: an immutable vector.
package net.minecraft;

public class class_243 {
	public static final class_243 field_1353 = new class_243(0.0D, 0.0D, 0.0D);
	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		this.field_1352 = x;
		this.field_1351 = y;
		this.field_1350 = z;
	}

	/** Unit vector for angles in degrees: yaw 0 points to +z, yaw 90 to -x, pitch 90 straight down. */
	public static class_243 method_1030(float pitch, float yaw) {
		// Computed in double with Math sine and cosine, whereas Minecraft uses its float sine
		// table, so results can differ slightly.
		double yawRadians = Math.toRadians(yaw);
		double pitchRadians = Math.toRadians(pitch);
		double horizontal = Math.cos(pitchRadians);
		return new class_243(-Math.sin(yawRadians) * horizontal, -Math.sin(pitchRadians), Math.cos(yawRadians) * horizontal);
	}

	public class_243 method_1019(class_243 other) {
		return method_1031(other.field_1352, other.field_1351, other.field_1350);
	}

	public class_243 method_1020(class_243 other) {
		return method_1031(-other.field_1352, -other.field_1351, -other.field_1350);
	}

	public class_243 method_1031(double x, double y, double z) {
		return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
	}

	public class_243 method_1021(double factor) {
		return new class_243(field_1352 * factor, field_1351 * factor, field_1350 * factor);
	}

	public class_243 method_1029() {
		double length = Math.sqrt(method_1027());
		return length < 1.0E-4D ? field_1353 : method_1021(1.0D / length);
	}

	public double method_1027() {
		return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350;
	}

	public class_243 method_35590(class_243 to, double delta) {
		return new class_243(
			field_1352 + (to.field_1352 - field_1352) * delta,
			field_1351 + (to.field_1351 - field_1351) * delta,
			field_1350 + (to.field_1350 - field_1350) * delta);
	}
}
