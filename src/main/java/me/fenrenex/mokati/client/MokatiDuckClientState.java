/*
 * Keeps the client's view of each player's duck settings, keyed by player UUID. Server-sent
 * payloads fill the map. Joining clears it, inserts the local player's own settings and offers
 * them to the server. Disconnecting clears it again.
 */
package me.fenrenex.mokati.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.fenrenex.mokati.client.config.MokatiDuckClientConfig;
import me.fenrenex.mokati.duck.DuckSettings;
import me.fenrenex.mokati.network.ClientboundDuckSettingsPayload;
import me.fenrenex.mokati.network.ServerboundDuckSettingsPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_742;

@Environment(EnvType.CLIENT)
public final class MokatiDuckClientState {
	/**
	 * Cleared on both join and disconnect, so no entry carries over from one server to the next.
	 */
	private static final Map<UUID, DuckSettings> SETTINGS = new ConcurrentHashMap<>();

	private MokatiDuckClientState() {
	}

	public static void registerNetworking() {
		ClientPlayNetworking.registerGlobalReceiver(ClientboundDuckSettingsPayload.TYPE, (payload, context) ->
			SETTINGS.put(payload.playerId(), payload.settings())
		);
		ClientPlayConnectionEvents.JOIN.register((listener, sender, client) -> {
			SETTINGS.clear();
			applyLocalSettings();
			// The payload is sent only if the server registered the serverbound type, so a server
			// without this mod never receives it.
			if (ClientPlayNetworking.canSend(ServerboundDuckSettingsPayload.TYPE)) {
				sender.sendPacket(new ServerboundDuckSettingsPayload(MokatiDuckClientConfig.settings()));
			}
		});
		ClientPlayConnectionEvents.DISCONNECT.register((listener, client) -> SETTINGS.clear());
	}

	/**
	 * A stored entry wins. If there is none, the local player falls back to the client config, and
	 * any other unknown player gets null.
	 */
	public static DuckSettings settingsFor(class_742 player) {
		UUID playerId = player.method_5667();
		DuckSettings settings = SETTINGS.get(playerId);
		if (settings != null) {
			return settings;
		}

		class_310 minecraft = class_310.method_1551();
		if (minecraft.field_1724 != null && playerId.equals(minecraft.field_1724.method_5667())) {
			return MokatiDuckClientConfig.settings();
		}
		return null;
	}

	public static void applyLocalSettings() {
		class_310 minecraft = class_310.method_1551();
		if (minecraft.field_1724 != null) {
			SETTINGS.put(minecraft.field_1724.method_5667(), MokatiDuckClientConfig.settings());
		}
	}

	public static void sendLocalSettings() {
		// The local entry is updated first, so the player's own duck changes at once even when
		// nothing can be sent.
		applyLocalSettings();
		try {
			if (ClientPlayNetworking.canSend(ServerboundDuckSettingsPayload.TYPE)) {
				ClientPlayNetworking.send(new ServerboundDuckSettingsPayload(MokatiDuckClientConfig.settings()));
			}
		} catch (IllegalStateException ignored) {
			// No usable connection; the settings stay local.
		}
	}
}
