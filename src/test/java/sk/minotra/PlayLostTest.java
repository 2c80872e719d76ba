package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

/** G5: a stage lost when the fence falls; no rank, no gold, back to the menu. */
public class PlayLostTest {
	@Test
	public void fenceDownLosesTheStage() {
		PlayWinTest.toMenu();
		PlayerStats.setBaseStat(1, 1);
		int gold = PlayerStats.getGold();
		Object stage = PlayWinTest.play();
		Emulator.waitFor("the stage lost", () -> PlayWinTest.over(stage) == 2);
		assertEquals(0, PlayerStats.getRank());
		assertEquals(gold, PlayerStats.getGold());
		PlayWinTest.tapIcon(2);
		PlayWinTest.waitForState(MenuScreen.class);
	}
}
