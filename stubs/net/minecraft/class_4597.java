// Stand-in for Minecraft's VertexConsumerProvider; class_4598 keeps every vertex per layer.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

/**
 * The buffers keep only each vertex's position after the pose transform, in order per layer;
 * unlike Minecraft's vertex consumers, they ignore color, texture, overlay, light and normal
 * calls.
 */
public interface class_4597 {
	class_4588 getBuffer(class_1921 layer);

	final class class_4598 implements class_4597 {
		public final Map<class_1921, List<Vector3f>> vertices = new LinkedHashMap<>();

		@Override
		public class_4588 getBuffer(class_1921 layer) {
			List<Vector3f> kept = vertices.computeIfAbsent(layer, key -> new ArrayList<>());
			return new class_4588() {
				@Override
				public class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) {
					kept.add(pose.positions().transformPosition(x, y, z, new Vector3f()));
					return this;
				}

				@Override
				public class_4588 method_1336(int red, int green, int blue, int alpha) {
					return this;
				}

				@Override
				public class_4588 method_22913(float u, float v) {
					return this;
				}

				@Override
				public class_4588 method_22922(int overlay) {
					return this;
				}

				@Override
				public class_4588 method_60803(int light) {
					return this;
				}

				@Override
				public class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
					return this;
				}
			};
		}
	}
}
