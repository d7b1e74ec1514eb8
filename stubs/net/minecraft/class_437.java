// Stand-in for Minecraft's Screen: a title and buttons, built anew each time it is opened.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
	public final List<class_4185> buttons = new ArrayList<>();
	protected final class_2561 field_22785;
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793 = new class_327();
	protected class_310 field_22787;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	/** Opened by the client at that size. */
	public void open(class_310 client, int width, int height) {
		field_22787 = client;
		field_22789 = width;
		field_22790 = height;
		buttons.clear();
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float partialTick) {
		for (class_4185 button : buttons) {
			context.drawn.add(button.toString());
		}
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	protected <T extends class_4185> T method_37063(T widget) {
		buttons.add(widget);
		return widget;
	}
}
