/*
 * Client entry point that loads the saved duck settings first, so that the networking join hook
 * registered next sends and stores the file's values rather than the defaults.
 */
package me.fenrenex.mokati.client;

import me.fenrenex.mokati.client.config.MokatiDuckClientConfig;
import me.fenrenex.mokati.client.render.MokatiDuckRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class MokatiClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		MokatiDuckClientConfig.load();
		MokatiDuckClientState.registerNetworking();
		MokatiDuckRenderer.register();
	}
}
