/*
 * Tracks the latest duck settings of each player and relays them to clients. An incoming update is
 * stored under the sender's UUID and sent to every player able to receive it. A joining player
 * receives one packet per stored entry, a disconnect removes that player's entry, and server stop
 * clears the map.
 */
package me.fenrenex.mokati.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.fenrenex.mokati.duck.DuckSettings;
import me.fenrenex.mokati.network.ClientboundDuckSettingsPayload;
import me.fenrenex.mokati.network.ServerboundDuckSettingsPayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class MokatiDuckServerState {
    /**
     * The map is concurrent and holds entries only for players who have sent an update. It is
     * keyed by player UUID.
     */
    private static final Map<UUID, DuckSettings> PLAYER_SETTINGS = new ConcurrentHashMap<>();

    private MokatiDuckServerState() {
    }

    public static void registerHandlers() {
        ServerPlayNetworking.registerGlobalReceiver(ServerboundDuckSettingsPayload.TYPE, (payload, context) -> {
            UUID playerId = context.player().method_5667();
            // A later update replaces the earlier one.
            PLAYER_SETTINGS.put(playerId, payload.settings());
            // The broadcast includes the sender, so the sender's own client also receives the
            // confirmed settings.
            broadcast(context.server(), playerId, payload.settings());
        });
        // The joining player has no entry yet, so this sends only the settings of others.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> syncKnownDucks(handler.field_14140));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> PLAYER_SETTINGS.remove(handler.field_14140.method_5667()));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> PLAYER_SETTINGS.clear());
    }

    private static void syncKnownDucks(class_3222 player) {
        // Clients that cannot receive this payload type are skipped entirely.
        if (!ServerPlayNetworking.canSend(player, ClientboundDuckSettingsPayload.TYPE)) {
            return;
        }
        PLAYER_SETTINGS.forEach((playerId, settings) -> ServerPlayNetworking.send(player, new ClientboundDuckSettingsPayload(playerId, settings)));
    }

    private static void broadcast(MinecraftServer server, UUID playerId, DuckSettings settings) {
        ClientboundDuckSettingsPayload payload = new ClientboundDuckSettingsPayload(playerId, settings);
        for (class_3222 player : PlayerLookup.all(server)) {
            // The same payload object is sent to each player that can receive this type.
            if (ServerPlayNetworking.canSend(player, ClientboundDuckSettingsPayload.TYPE)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }
}
