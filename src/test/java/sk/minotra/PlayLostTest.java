package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

/** A stage lost when the fence falls; no rank, no gold, back to the menu. */
public class PlayLostTest {
	@Test
	public void fenceDownLosesTheStage() {
		// A fence base stat of 1 lets the enemies break through; over == 2 marks the loss.
		PauseState stage = PlayWinTest.enter(() -> PlayerStats.setBaseStat(1, 1));
		int gold = PlayerStats.getGold();
		Emulator.waitFor("the stage lost", () -> PlayWinTest.field(stage, "over") == 2);
		assertEquals(0, PlayerStats.getRank());
		assertEquals(gold, PlayerStats.getGold());
		// Overlay icon 2 leads back to the menu.
		PlayWinTest.tapIcon(2);
		Play.waitScreen(MenuScreen.class);
	}
}
