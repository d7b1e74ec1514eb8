// Stand-in for Fabric Loader's launcher: reads fabric.mod.json, boots Sponge Mixin, loads the game,
// Fabric API and the mod through a class loader that passes every class through Mixin's transformer,
// calls the entry points and starts the game.
// Usage: Launcher client|server|datagen [run directory], with the session on standard input.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
	/** Classes of these packages are the game's, Fabric API's and the mod's: loaded here and transformed. */
	private static final List<String> GAME_PACKAGES = List.of("net.minecraft.", "net.fabricmc.fabric.", "me.fenrenex.");
	static ClassLoader gameLoader;

	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		String mode = args.length > 0 ? args[0] : "";
		if (!List.of("client", "server", "datagen").contains(mode)) {
			System.err.println("usage: Launcher client|server|datagen [run directory]");
			System.exit(2);
		}
		boolean client = !mode.equals("server");
		FabricLoader.getInstance().setGameDir(Path.of(args.length > 1 ? args[1] : "").toAbsolutePath());
		JsonObject mod;
		// Only the one fabric.mod.json found on this launcher's class path is read, so mixin
		// configs and entry points come from a single mod, whereas Fabric Loader gathers them from
		// every mod it discovers.
		try (InputStream input = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
			mod = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
		}

		LauncherMixinService.side = client ? "CLIENT" : "SERVER";
		MixinBootstrap.init();
		for (JsonElement entry : mod.getAsJsonArray("mixins")) {
			String environment = entry.isJsonObject() && entry.getAsJsonObject().has("environment") ? entry.getAsJsonObject().get("environment").getAsString() : "*";
			if (environment.equals("*") || environment.equals(client ? "client" : "server")) {
				Mixins.addConfiguration(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
			}
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		gameLoader = new GameClassLoader(LauncherMixinService.transformerFactory.createTransformer());

		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		if (mode.equals("datagen")) {
			Class<?> generatorType = gameLoader.loadClass("net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator");
			for (Object entrypoint : create(entrypoints, "fabric-datagen")) {
				System.out.println("datagen: " + entrypoint.getClass().getName());
				entrypoint.getClass().getMethod("onInitializeDataGenerator", generatorType).invoke(entrypoint, generatorType.getConstructor().newInstance());
			}
			return;
		}
		for (Object entrypoint : create(entrypoints, "main")) {
			((ModInitializer) entrypoint).onInitialize();
		}
		if (client) {
			for (Object entrypoint : create(entrypoints, "client")) {
				((ClientModInitializer) entrypoint).onInitializeClient();
			}
			// The client is started by calling the client singleton's run method directly, whereas
			// Fabric Loader hands control to the game's own main class, which builds the client
			// from its arguments.
			Class<?> minecraft = gameLoader.loadClass("net.minecraft.class_310");
			minecraft.getMethod("method_1514").invoke(minecraft.getMethod("method_1551").invoke(null));
		} else {
			gameLoader.loadClass("net.minecraft.server.MinecraftServer").getMethod("runDedicated").invoke(null);
		}
	}

	private static List<Object> create(JsonObject entrypoints, String key) throws ReflectiveOperationException {
		List<Object> created = new ArrayList<>();
		if (entrypoints != null && entrypoints.has(key)) {
			for (JsonElement name : entrypoints.getAsJsonArray(key)) {
				created.add(gameLoader.loadClass(name.getAsString()).getConstructor().newInstance());
			}
		}
		return created;
	}

	private static final class GameClassLoader extends ClassLoader {
		private final IMixinTransformer transformer;

		GameClassLoader(IMixinTransformer transformer) {
			super(Launcher.class.getClassLoader());
			this.transformer = transformer;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (GAME_PACKAGES.stream().noneMatch(name::startsWith)) {
				return super.loadClass(name, resolve);
			}
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded == null) {
					byte[] bytes;
					try {
						bytes = LauncherMixinService.classBytes(name);
					} catch (IOException exception) {
						throw new ClassNotFoundException(name, exception);
					}
					if (bytes == null) {
						throw new ClassNotFoundException(name);
					}
					bytes = transformer.transformClassBytes(name, name, bytes);
					loaded = defineClass(name, bytes, 0, bytes.length);
				}
				return loaded;
			}
		}
	}
}
