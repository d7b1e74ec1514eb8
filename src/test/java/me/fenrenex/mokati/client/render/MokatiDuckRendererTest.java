package me.fenrenex.mokati.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.fenrenex.mokati.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MokatiDuckRendererTest {
	@TempDir
	Path runDir;

	/** Each frame line: its quad count, then the centre x, the bottom y and the centre z of what it drew. */
	private List<double[]> frames(String session) throws Exception {
		return Host.run("client", runDir, session).lines().filter(line -> line.startsWith("frame: ")).map(line -> {
			if (line.equals("frame: nothing drawn")) {
				return new double[] {0};
			}
			String[] box = line.substring(line.lastIndexOf(" in ") + 4).replace(" ..", "").split(" ");
			return new double[] {Double.parseDouble(line.split(" ")[1]), (Double.parseDouble(box[0]) + Double.parseDouble(box[3])) / 2,
				Double.parseDouble(box[1]), (Double.parseDouble(box[2]) + Double.parseDouble(box[5])) / 2};
		}).toList();
	}

	@Test
	void theDuckAppearsBehindRestsBesideTrailsAndTeleportsBack() throws Exception {
		StringBuilder session = new StringBuilder("join alice\nmove alice 0 0 0 0\nframe\ntick 60\n");
		session.append(walk(30));
		List<double[]> frames = frames(session.append("move alice 0 0 40 0\ntick\n").toString());

		// Placed 3 blocks behind the player (yaw 0 faces +z), on the ground.
		assertEquals(List.of(6.0, 0.0, 0.02, -3.0), List.of(frames.get(0)[0], round(frames.get(0)[1]), round(frames.get(0)[2]), round(frames.get(0)[3])));
		double resting = Math.hypot(frames.get(1)[1], frames.get(1)[3]);
		assertTrue(resting >= 1.05 && resting <= 2.85, "rests beside the player: " + resting);
		double[] trailing = frames.get(31);
		assertTrue(trailing[3] > 3.0 - 3.0 && trailing[3] < 3.0 - 1.0 && Math.abs(trailing[1]) < 0.6, "trails behind: " + trailing[1] + " " + trailing[3]);
		assertEquals(List.of(0.0, 37.0), List.of(round(frames.get(32)[1]), round(frames.get(32)[3])));
	}

	/** alice walks from z 0 toward +z, 0.1 a tick. */
	private static String walk(int ticks) {
		StringBuilder session = new StringBuilder();
		for (int step = 1; step <= ticks; step++) {
			session.append("move alice 0 0 ").append(step / 10.0).append(" 0\ntick\n");
		}
		return session.toString();
	}

	@Test
	void theDuckStepsUpSprintsAndIsHiddenWhenDisabledOrInvisible() throws Exception {
		List<double[]> frames = frames("""
			join alice
			move alice 0 0 0 0
			block -2 0 -2
			block -1 0 -2
			block 0 0 -2
			block 1 0 -2
			tick
			""" + walk(39) + """
			move alice 0 0 6 0
			tick
			tick
			tick
			move alice 20 0 20 0
			tick
			move alice 20 0 20 0 sprinting
			tick
			tick
			move alice 20 0 20 0 invisible
			frame
			move alice 20 0 20 0
			join bob
			move bob 24 0 20
			frame
			send bob mokati:update_duck_settings 0101020c01
			frame
			options
			click Mokati Duck
			click Duck Pet
			frame
			""");

		// The wall fills z -2..-1 between the duck and alice: the duck climbs onto it and comes down beyond.
		assertTrue(frames.subList(0, 15).stream().anyMatch(frame -> frame[2] >= 0.95 && frame[3] < -1.0), "climbs onto the wall");
		assertTrue(frames.get(39)[2] < 0.1 && frames.get(39)[3] > 0.0, "back on the ground beyond it");
		// Both times alice stands still with her duck farther than its resting band.
		double walked = Math.hypot(frames.get(42)[1] - frames.get(41)[1], frames.get(42)[3] - frames.get(41)[3]);
		double sprinted = Math.hypot(frames.get(45)[1] - frames.get(44)[1], frames.get(45)[3] - frames.get(44)[3]);
		assertTrue(sprinted > walked * 1.3, walked + " then " + sprinted);
		assertEquals(0.0, frames.get(46)[0], "invisible");
		assertEquals(6.0, frames.get(47)[0], "bob's settings have not arrived");
		// bob's small duck with a top hat and a trident.
		assertEquals(24.0, frames.get(48)[0]);
		assertEquals(18.0, frames.get(49)[0], "alice's duck is off");
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
