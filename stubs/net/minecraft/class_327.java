// Stand-in for Minecraft's TextRenderer: the font.
package net.minecraft;

public class class_327 {
}
