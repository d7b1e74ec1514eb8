/*
 * A client-to-server packet carrying only the sender's duck settings.
 */
package me.fenrenex.mokati.network;

import me.fenrenex.mokati.Mokati;
import me.fenrenex.mokati.duck.DuckSettings;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * It has no player id field. The server handler takes the player from the connection context
 * instead.
 */
public record ServerboundDuckSettingsPayload(DuckSettings settings) implements class_8710 {
    /**
     * This id is distinct from the clientbound one, so each direction has its own channel.
     */
    public static final class_8710.class_9154<ServerboundDuckSettingsPayload> TYPE = new class_8710.class_9154<>(Mokati.id("update_duck_settings"));
    public static final class_9139<class_9129, ServerboundDuckSettingsPayload> CODEC = class_8710.method_56484(ServerboundDuckSettingsPayload::write, ServerboundDuckSettingsPayload::read);

    private static ServerboundDuckSettingsPayload read(class_9129 buf) {
        return new ServerboundDuckSettingsPayload(DuckSettings.read(buf));
    }

    private void write(class_9129 buf) {
        this.settings.write(buf);
    }

    @Override
    public class_8710.class_9154<ServerboundDuckSettingsPayload> method_56479() {
        return TYPE;
    }
}
