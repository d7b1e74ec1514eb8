/*
 * A server-to-client packet naming one player by UUID together with that player's duck settings.
 * It is encoded as the UUID followed by the DuckSettings fields.
 */
package me.fenrenex.mokati.network;

import java.util.UUID;

import me.fenrenex.mokati.Mokati;
import me.fenrenex.mokati.duck.DuckSettings;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ClientboundDuckSettingsPayload(UUID playerId, DuckSettings settings) implements class_8710 {
    /**
     * The channel id must match on client and server. It is registered for the server-to-client
     * direction.
     */
    public static final class_8710.class_9154<ClientboundDuckSettingsPayload> TYPE = new class_8710.class_9154<>(Mokati.id("duck_settings"));
    /**
     * The codec is built from write and read, so read must consume the UUID first and then the
     * settings, in the order write produced them.
     */
    public static final class_9139<class_9129, ClientboundDuckSettingsPayload> CODEC = class_8710.method_56484(ClientboundDuckSettingsPayload::write, ClientboundDuckSettingsPayload::read);

    private static ClientboundDuckSettingsPayload read(class_9129 buf) {
        return new ClientboundDuckSettingsPayload(buf.method_10790(), DuckSettings.read(buf));
    }

    private void write(class_9129 buf) {
        buf.method_10797(this.playerId);
        this.settings.write(buf);
    }

    @Override
    public class_8710.class_9154<ClientboundDuckSettingsPayload> method_56479() {
        return TYPE;
    }
}
