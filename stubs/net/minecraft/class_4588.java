// Stand-in for Minecraft's VertexConsumer.
package net.minecraft;

public interface class_4588 {
	/** Starts a vertex at the position transformed by the entry. */
	class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z);

	class_4588 method_1336(int red, int green, int blue, int alpha);

	class_4588 method_22913(float u, float v);

	class_4588 method_22922(int overlay);

	class_4588 method_60803(int light);

	class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z);
}
