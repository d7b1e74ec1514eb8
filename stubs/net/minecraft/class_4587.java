// Stand-in for Minecraft's MatrixStack, over JOML matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Keeps a stack of position and normal matrices, but unlike Minecraft, scaling changes only the
 * position matrix and never the normal one.
 */
public class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() {
		stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
	}

	public void method_22903() {
		class_4665 top = stack.peek();
		stack.push(new class_4665(new Matrix4f(top.positions), new Matrix3f(top.normals)));
	}

	public void method_22909() {
		stack.pop();
	}

	public void method_22904(double x, double y, double z) {
		method_46416((float) x, (float) y, (float) z);
	}

	public void method_46416(float x, float y, float z) {
		stack.peek().positions.translate(x, y, z);
	}

	public void method_22907(Quaternionf rotation) {
		stack.peek().positions.rotate(rotation);
		stack.peek().normals.rotate(rotation);
	}

	public void method_22905(float x, float y, float z) {
		stack.peek().positions.scale(x, y, z);
	}

	public class_4665 method_23760() {
		return stack.peek();
	}

	/** One entry: the matrix for positions and the one for normals. */
	public record class_4665(Matrix4f positions, Matrix3f normals) {
	}
}
