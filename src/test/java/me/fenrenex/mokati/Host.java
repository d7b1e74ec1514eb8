package me.fenrenex.mokati;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the launcher as the README's start command does, in a child JVM (Mixin boots once a JVM),
 * with the session on its standard input, and returns what it printed.
 */
public final class Host {
	private Host() {
	}

	public static String run(String mode, Path runDir, String session, String... jvmOptions) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path")));
		command.addAll(List.of(jvmOptions));
		command.addAll(List.of("net.fabricmc.loader.impl.Launcher", mode, runDir.toString()));
		Process process = new ProcessBuilder(command).directory(runDir.toFile()).redirectErrorStream(true).start();
		try (OutputStream input = process.getOutputStream()) {
			input.write(session.getBytes(StandardCharsets.UTF_8));
		}
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		return output;
	}
}
