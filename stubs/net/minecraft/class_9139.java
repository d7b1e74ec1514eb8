// Stand-in for Minecraft's PacketCodec: reads a V from a B and writes a V to a B.
package net.minecraft;

public interface class_9139<B, V> {
	V decode(B buf);

	void encode(B buf, V value);
}
