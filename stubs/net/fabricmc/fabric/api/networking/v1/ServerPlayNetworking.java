// Stand-in for Fabric API's ServerPlayNetworking: the server's receivers and sends to a player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();

	private ServerPlayNetworking() {
	}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
	}

	/** True when that player's game registered a receiver for the id. */
	public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
		return player.field_13987.canSend(type.comp_2242());
	}

	public static void send(class_3222 player, class_8710 payload) {
		player.field_13987.sendToClient(payload);
	}

	public static Set<class_2960> ids() {
		return Set.copyOf(RECEIVERS.keySet());
	}

	@SuppressWarnings("unchecked")
	public static void receive(class_8710 payload, Context context) {
		PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
		if (handler != null) {
			handler.receive(payload, context);
		}
	}

	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	/**
	 * Fabric API's Context also offers a response sender; this one holds only the player and
	 * server.
	 */
	public record Context(class_3222 player, MinecraftServer server) {
	}
}
