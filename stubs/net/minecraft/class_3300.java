// Stand-in for Minecraft's ResourceManager: `assets/<namespace>/<path>` as UTF-8 text.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;

public interface class_3300 {
	BufferedReader openAsReader(class_2960 id) throws IOException;
}
