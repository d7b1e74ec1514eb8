// Stand-in for Minecraft's ClientWorld: its players, solid ground below y = 0 and the blocks the session placed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 {
	private final List<class_742> players = new ArrayList<>();
	private final List<class_238> blocks = new ArrayList<>();

	public List<class_742> method_18456() {
		return players;
	}

	public void addBlock(int x, int y, int z) {
		blocks.add(new class_238(x, y, z, x + 1, y + 1, z + 1));
	}

	/** True when the box overlaps no solid block. */
	public boolean method_18026(class_238 box) {
		return box.field_1322 >= 0.0D && blocks.stream().noneMatch(box::method_994);
	}
}
