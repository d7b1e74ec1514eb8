// Stand-in for Minecraft's PacketByteBuf: the mod's reads and writes on a netty buffer.
package net.minecraft;

import java.util.UUID;

import io.netty.buffer.ByteBuf;

public class class_2540 {
	private final ByteBuf buf;

	public class_2540(ByteBuf buf) {
		this.buf = buf;
	}

	public ByteBuf buffer() {
		return buf;
	}

	public boolean readBoolean() {
		return buf.readBoolean();
	}

	public class_2540 method_52964(boolean value) {
		buf.writeBoolean(value);
		return this;
	}

	/** Seven bits a byte, low bits first; the high bit says another byte follows. */
	public class_2540 method_10804(int value) {
		while ((value & ~0x7F) != 0) {
			buf.writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		buf.writeByte(value);
		return this;
	}

	public int method_10816() {
		int value = 0;
		for (int index = 0; index < 5; index++) {
			byte part = buf.readByte();
			value |= (part & 0x7F) << (7 * index);
			if ((part & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalStateException("VarInt too big");
	}

	public class_2540 method_10817(Enum<?> value) {
		return method_10804(value.ordinal());
	}

	public <T extends Enum<T>> T method_10818(Class<T> type) {
		return type.getEnumConstants()[method_10816()];
	}

	public class_2540 method_10797(UUID value) {
		buf.writeLong(value.getMostSignificantBits());
		buf.writeLong(value.getLeastSignificantBits());
		return this;
	}

	public UUID method_10790() {
		return new UUID(buf.readLong(), buf.readLong());
	}
}
