// Stand-in for Minecraft's DrawContext: keeps a line for each thing drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
	public final List<String> drawn = new ArrayList<>();

	public void method_27534(class_327 font, class_2561 text, int centerX, int y, int colour) {
		drawn.add("\"" + text.getString() + "\" centred at " + centerX + "," + y);
	}
}
