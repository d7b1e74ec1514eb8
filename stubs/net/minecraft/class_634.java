// Stand-in for Minecraft's ClientPlayNetworkHandler: the client's end of its connection.
package net.minecraft;

import java.util.Set;

public class class_634 {
	public final class_3244 connection;
	/** The ids the server registered a receiver for, learned at connect. */
	public final Set<class_2960> serverReceivers;

	public class_634(class_3244 connection, Set<class_2960> serverReceivers) {
		this.connection = connection;
		this.serverReceivers = serverReceivers;
	}
}
