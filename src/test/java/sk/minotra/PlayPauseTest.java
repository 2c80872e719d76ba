/*
 * Pauses a stage by tap, right soft key and hideNotify. paused is a static field of PauseState.
 * The boxed clock must keep its value through 300 ms of pause and change after icon 0 resumes the
 * stage.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

/** The stage pauses by the pause icon, the right soft key and hideNotify, and resumes only by the player. */
public class PlayPauseTest {
	private static boolean paused() {
		return (Boolean) Play.get(PauseState.class, "paused");
	}

	@Test
	public void pauseAndResume() {
		PauseState stage = PlayWinTest.enter(() -> { });
		Emulator.tap(MainCanvas.screenWidth - 10, 10);
		assertTrue(paused());
		Object clock = Play.get(stage, "clock");
		Emulator.sleep(300);
		assertEquals(clock, Play.get(stage, "clock"));
		PlayWinTest.tapIcon(0);
		assertFalse(paused());
		Emulator.sleep(300);
		assertNotEquals(clock, Play.get(stage, "clock"));

		// The right soft key toggles, so a second press resumes.
		Emulator.key(Play.RIGHT_SOFT);
		assertTrue(paused());
		Emulator.key(Play.RIGHT_SOFT);
		assertFalse(paused());

		// showNotify plus a settled frame leaves the stage paused, and FIRE clears it.
		GameMidlet.sharedCanvas.hideNotify();
		assertTrue(paused());
		GameMidlet.sharedCanvas.showNotify();
		Emulator.settle();
		assertTrue(paused());
		Emulator.key(Play.FIRE);
		assertFalse(paused());
	}
}
