// Stand-in for Minecraft's ButtonWidget.
package net.minecraft;

public class class_4185 {
	private class_2561 message;
	private final class_4241 onPress;
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	private class_4185(class_2561 message, class_4241 onPress, int x, int y, int width, int height) {
		this.message = message;
		this.onPress = onPress;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public String label() {
		return message.getString();
	}

	public void press() {
		onPress.onPress(this);
	}

	@Override
	public String toString() {
		return "[" + label() + "] " + x + "," + y + " " + width + "x" + height;
	}

	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x;
		private int y;
		/**
		 * Width and height stay 0 unless method_46434 is called, whereas Minecraft's button
		 * builder defaults to 150 by 20.
		 */
		private int width;
		private int height;

		class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public class_7840 method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(message, onPress, x, y, width, height);
		}
	}
}
