/*
 * Registers the two duck-settings payload types with their codecs, one for each direction. Either
 * payload can be sent only after this registration.
 */
package me.fenrenex.mokati.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class MokatiDuckNetworking {
    private MokatiDuckNetworking() {
    }

    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(ClientboundDuckSettingsPayload.TYPE, ClientboundDuckSettingsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ServerboundDuckSettingsPayload.TYPE, ServerboundDuckSettingsPayload.CODEC);
    }
}
