package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

/** G5: the stage pauses by the pause icon, the right soft key and hideNotify, and resumes only by the player. */
public class PlayPauseTest {
	private static boolean paused() {
		return (Boolean) PlayWinTest.get(PauseState.class, null, "paused");
	}

	private static long clock(Object stage) {
		return (Long) PlayWinTest.get(PauseState.class, stage, "clock");
	}

	@Test
	public void pauseAndResume() {
		PlayWinTest.toMenu();
		Object stage = PlayWinTest.play();
		Emulator.tap(MainCanvas.screenWidth - 10, 10);
		assertTrue(paused());
		long clock = clock(stage);
		Emulator.sleep(300);
		assertEquals(clock, clock(stage));
		PlayWinTest.tapIcon(0);
		assertFalse(paused());
		Emulator.sleep(300);
		assertNotEquals(clock, clock(stage));

		Emulator.key(-7);
		assertTrue(paused());
		Emulator.key(-7);
		assertFalse(paused());

		GameMidlet.sharedCanvas.hideNotify();
		assertTrue(paused());
		GameMidlet.sharedCanvas.showNotify();
		Emulator.settle();
		assertTrue(paused());
		Emulator.key(53);
		assertFalse(paused());
	}
}
