/*
 * Encodes each payload through its codec into a buffer and compares the bytes with the expected
 * layout. It then decodes the same buffer back; ByteBufUtil.getBytes copies the bytes without
 * moving the reader index, so decoding starts at the beginning.
 */
package me.fenrenex.mokati.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import me.fenrenex.mokati.duck.DuckHeadwear;
import me.fenrenex.mokati.duck.DuckHeldItem;
import me.fenrenex.mokati.duck.DuckSettings;
import net.minecraft.class_9129;
import org.junit.jupiter.api.Test;

class DuckSettingsPayloadTest {
	// Null headwear becomes NONE and 100 is clamped to 32.
	private static final DuckSettings SETTINGS = new DuckSettings(true, null, DuckHeldItem.TRIDENT, 100, true);
	// enabled, headwear ordinal, held item ordinal, distance as a var-int, smallDuck.
	private static final byte[] SETTINGS_BYTES = {1, 0, 2, 32, 1};

	@Test
	void bothPayloadsWriteTheSettingsInOrderAndReadThemBackEqual() {
		assertEquals(new DuckSettings(true, DuckHeadwear.NONE, DuckHeldItem.TRIDENT, 32, true), SETTINGS);

		class_9129 serverbound = new class_9129(Unpooled.buffer());
		// The serverbound payload holds only the settings, so its bytes are exactly
		// SETTINGS_BYTES.
		ServerboundDuckSettingsPayload.CODEC.encode(serverbound, new ServerboundDuckSettingsPayload(SETTINGS));
		assertArrayEquals(SETTINGS_BYTES, ByteBufUtil.getBytes(serverbound.buffer()));
		assertEquals(new ServerboundDuckSettingsPayload(SETTINGS), ServerboundDuckSettingsPayload.CODEC.decode(serverbound));

		// The UUID is written first as its two longs, high byte first, so the first 16 bytes read
		// 1 to 16 and the settings follow from index 16.
		UUID playerId = new UUID(0x0102030405060708L, 0x090A0B0C0D0E0F10L);
		class_9129 clientbound = new class_9129(Unpooled.buffer());
		ClientboundDuckSettingsPayload.CODEC.encode(clientbound, new ClientboundDuckSettingsPayload(playerId, SETTINGS));
		byte[] bytes = ByteBufUtil.getBytes(clientbound.buffer());
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, java.util.Arrays.copyOf(bytes, 16));
		assertArrayEquals(SETTINGS_BYTES, java.util.Arrays.copyOfRange(bytes, 16, bytes.length));
		assertEquals(new ClientboundDuckSettingsPayload(playerId, SETTINGS), ClientboundDuckSettingsPayload.CODEC.decode(clientbound));
	}
}
