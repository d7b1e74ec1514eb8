// Stand-in for Fabric API's ClientPlayNetworking: this client's receivers and sends to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();

	private ClientPlayNetworking() {
	}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
	}

	/** True when connected and the server registered a receiver for the id. */
	public static boolean canSend(class_8710.class_9154<?> type) {
		class_634 connection = class_310.method_1551().connection;
		return connection != null && connection.serverReceivers.contains(type.comp_2242());
	}

	public static void send(class_8710 payload) {
		class_634 connection = class_310.method_1551().connection;
		if (connection == null) {
			throw new IllegalStateException("Cannot send packets when not in game!");
		}
		connection.connection.sendToServer(payload);
	}

	public static Set<class_2960> ids() {
		return Set.copyOf(RECEIVERS.keySet());
	}

	@SuppressWarnings("unchecked")
	public static void receive(class_8710 payload) {
		PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
		if (handler != null) {
			handler.receive(payload, new Context(class_310.method_1551()));
		}
	}

	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	/**
	 * Fabric API's Context also gives the player and a response sender; this one carries only the
	 * client.
	 */
	public record Context(class_310 client) {
	}
}
