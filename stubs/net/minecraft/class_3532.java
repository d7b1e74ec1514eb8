// Stand-in for Minecraft's MathHelper.
package net.minecraft;

public final class class_3532 {
	private class_3532() {
	}

	public static float method_15374(float value) {
		return (float) Math.sin(value);
	}

	public static float method_16439(float delta, float start, float end) {
		return start + delta * (end - start);
	}

	/** Along the shortest arc, in degrees. */
	public static float method_17821(float delta, float start, float end) {
		return start + delta * wrapDegrees(end - start);
	}

	/** Moves from toward to along the shortest arc by at most step degrees; the result is not wrapped. */
	public static float method_15388(float from, float to, float step) {
		float difference = wrapDegrees(to - from);
		return from + Math.max(-step, Math.min(step, difference));
	}

	private static float wrapDegrees(float degrees) {
		float wrapped = degrees % 360.0F;
		if (wrapped >= 180.0F) {
			wrapped -= 360.0F;
		}
		if (wrapped < -180.0F) {
			wrapped += 360.0F;
		}
		return wrapped;
	}
}
