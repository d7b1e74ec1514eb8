/*
 * Common entry point that registers the duck network payloads, then the server handlers, then logs
 * one line. The id helper puts every key it builds under the fixed MOD_ID namespace.
 */
package me.fenrenex.mokati;

import me.fenrenex.mokati.network.MokatiDuckNetworking;
import me.fenrenex.mokati.server.MokatiDuckServerState;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mokati implements ModInitializer {
	public static final String MOD_ID = "mokati";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	public static class_2960 id(String path) {
		return class_2960.method_60655(MOD_ID, path);
	}

	@Override
	public void onInitialize() {
		MokatiDuckNetworking.registerPayloads();
		MokatiDuckServerState.registerHandlers();
		LOGGER.info("Mokati Duck Buddy is ready.");
	}
}
