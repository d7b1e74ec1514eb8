// Stand-in for Minecraft's ServerPlayNetworkHandler: the server's end of a player's connection. Each
// direction is a queue of payloads in bytes, written and read with the codecs of PayloadTypeRegistry.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

public class class_3244 {
	public final class_3222 field_14140;
	private final MinecraftServer server;
	/** The ids the player's game registered a receiver for, learned at connect. */
	private final Set<class_2960> clientReceivers;
	/** This client's own connection: its game runs in this process. */
	private final boolean local;
	private final Deque<Packet> toClient = new ArrayDeque<>();
	private final Deque<Packet> toServer = new ArrayDeque<>();

	/** A payload's bytes; the join has no id, so the client handles it in order with the payloads. */
	private record Packet(class_2960 id, byte[] bytes) {
	}

	public class_3244(class_3222 player, MinecraftServer server, Set<class_2960> clientReceivers, boolean local) {
		this.field_14140 = player;
		this.server = server;
		this.clientReceivers = clientReceivers;
		this.local = local;
		player.field_13987 = this;
		if (local) {
			toClient.add(new Packet(null, null));
		}
	}

	public boolean canSend(class_2960 id) {
		return clientReceivers.contains(id);
	}

	public void sendToClient(class_8710 payload) {
		toClient.add(new Packet(payload.method_56479().comp_2242(), PayloadTypeRegistry.playS2C().encode(payload)));
	}

	public void sendToServer(class_8710 payload) {
		sendToServer(payload.method_56479().comp_2242(), PayloadTypeRegistry.playC2S().encode(payload));
	}

	public void sendToServer(class_2960 id, byte[] bytes) {
		toServer.add(new Packet(id, bytes));
	}

	/** Delivers the next payload each way; false when both queues were empty. */
	public boolean deliver() {
		Packet up = toServer.poll();
		if (up != null && server.modded) {
			class_8710 payload = PayloadTypeRegistry.playC2S().decode(up.id(), up.bytes());
			System.out.println("server <- " + field_14140.name + " " + payload);
			ServerPlayNetworking.receive(payload, new ServerPlayNetworking.Context(field_14140, server));
		}
		Packet down = toClient.poll();
		if (down != null && down.id() == null) {
			class_310.method_1551().onJoin(this);
		} else if (down != null) {
			class_8710 payload = PayloadTypeRegistry.playS2C().decode(down.id(), down.bytes());
			System.out.println(field_14140.name + " <- " + payload);
			if (local) {
				ClientPlayNetworking.receive(payload);
			}
		}
		return up != null || down != null;
	}
}
