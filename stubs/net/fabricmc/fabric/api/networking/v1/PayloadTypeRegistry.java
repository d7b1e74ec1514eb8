// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, one registry per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
	private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
	private final Map<class_2960, class_9139<? super class_9129, ? extends class_8710>> codecs = new LinkedHashMap<>();

	public static PayloadTypeRegistry playS2C() {
		return S2C;
	}

	public static PayloadTypeRegistry playC2S() {
		return C2S;
	}

	public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
		// Registering an id twice replaces its codec here, where Fabric API throws
		// IllegalArgumentException.
		codecs.put(id.comp_2242(), codec);
	}

	public Set<class_2960> ids() {
		return Set.copyOf(codecs.keySet());
	}

	/**
	 * Fabric API's registry has no public encode, decode or ids.
	 */
	public byte[] encode(class_8710 payload) {
		class_9129 buf = new class_9129(Unpooled.buffer());
		codec(payload.method_56479().comp_2242()).encode(buf, payload);
		return ByteBufUtil.getBytes(buf.buffer());
	}

	/** Reads a payload of that id; bytes left over are an error, as in a real connection. */
	public class_8710 decode(class_2960 id, byte[] bytes) {
		class_9139<class_9129, class_8710> codec = codec(id);
		if (codec == null) {
			throw new IllegalArgumentException("no codec for " + id);
		}
		class_9129 buf = new class_9129(Unpooled.wrappedBuffer(bytes));
		class_8710 payload = codec.decode(buf);
		if (buf.buffer().isReadable()) {
			throw new IllegalArgumentException(buf.buffer().readableBytes() + " bytes left over in " + id);
		}
		return payload;
	}

	@SuppressWarnings("unchecked")
	private class_9139<class_9129, class_8710> codec(class_2960 id) {
		return (class_9139<class_9129, class_8710>) codecs.get(id);
	}
}
