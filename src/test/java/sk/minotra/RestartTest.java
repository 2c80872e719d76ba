package sk.minotra;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import harness.Emulator;

public class RestartTest {
	/** One run of the game in its own JVM: "save" earns progress and quits from the menu, "load" prints what it finds. */
	public static void main(String[] args) {
		// The watchdog ends a hung run with exit code 2; as a daemon it never keeps the JVM alive
		// on its own.
		Thread watchdog = new Thread(() -> {
			Emulator.sleep(60000);
			System.exit(2);
		});
		watchdog.setDaemon(true);
		watchdog.start();
		// Both runs get the same -Duser.home from run(), so the "load" run sees the record store
		// the "save" run left.
		Emulator.start("sk.minotra.GameMidlet", "file");
		Play.toMenu(0, false);
		if (args[0].equals("save")) {
			PlayerStats.setGold(4321);
			PlayerStats.setRank(7);
			PlayerStats.setEquipmentLevel(3, 2);
			// Quitting from the menu is the step that saves; without it the "load" run would not
			// see the values set above.
			Emulator.key(Play.RIGHT_SOFT);
		} else {
			System.out.println("PROGRESS " + PlayerStats.getGold() + " " + PlayerStats.getRank() + " " + PlayerStats.getEquipmentLevel(3));
		}
		// exit(0) ends the JVM even while emulator threads still run.
		System.exit(0);
	}

	private static String run(File home, String what) throws Exception {
		File log = new File(home, what + ".log");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), RestartTest.class.getName(), what)
				.redirectErrorStream(true).redirectOutput(log).start();
		// The child's 120 seconds exceed its own 60-second watchdog; a child still alive then is
		// killed and its log read as it stands.
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
		}
		String out = new String(Files.readAllBytes(log.toPath()));
		int at = out.lastIndexOf("PROGRESS ");
		// Only the last PROGRESS line counts, cut at its newline; without one the whole log is
		// returned, so a failed assert shows it.
		return at < 0 ? out : out.substring(at, out.indexOf('\n', at)).trim();
	}

	/** The progress saved when the player quits is there after a restart (a new JVM on the same file RMS). */
	@Test
	public void progressSurvivesRestart() throws Exception {
		File home = Files.createTempDirectory("sd-home").toFile();
		run(home, "save");
		assertEquals("PROGRESS 4321 7 2", run(home, "load"));
	}
}
