package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import harness.Emulator;

/** A new player's first stage, won by a strong wizard on FIRE (a waiting tower upgrade applied on entry), then FIRE to the shop. */
public class PlayWinTest {
	/** Start, English, no sound, main menu; PLAY: a rank-0 player goes straight into the stage. */
	static PauseState enter(Runnable wizard) {
		Emulator.start("sk.minotra.GameMidlet");
		Play.toMenu(0, false);
		// Runs before FIRE, so the stats are in place before the stage starts.
		wizard.run();
		Emulator.key(Play.FIRE);
		return Play.waitScreen(PauseState.class);
	}

	static int field(PauseState stage, String name) {
		return (Integer) Play.get(stage, name);
	}

	/** Taps icon i (resume, shop, menu) of the overlay. */
	static void tapIcon(int i) {
		int w = GameAssets.sprites[42].getWidth();
		// Icons are spaced 1.5 widths apart, centred on icon 1. 40 px icons on a 480 px screen sit
		// at 180, 240 and 300.
		Emulator.tap(MainCanvas.screenWidth / 2 + (i - 1) * w * 3 / 2, MainCanvas.screenHeight / 2);
	}

	@Test
	public void strongWizardWinsTheStage() {
		int[] gold = new int[1];
		PauseState stage = enter(() -> {
			PlayerStats.setBaseStat(0, 500);
			PlayerStats.setBaseStat(2, 10);
			PlayerStats.setBaseStat(1, 1300);
			PlayerStats.upgradeReady = true;
			gold[0] = PlayerStats.getGold();
		});
		// The waiting upgrade is applied on entry: tier becomes 2 and the flag is cleared.
		assertEquals(2, PlayerStats.tier);
		assertFalse(PlayerStats.upgradeReady);
		// Presses FIRE on every check until the stage is won, about every 50 ms.
		Emulator.waitFor("the stage won", () -> {
			if (field(stage, "over") == 1) {
				return true;
			}
			Emulator.key(Play.FIRE);
			return false;
		});
		assertEquals(1, PlayerStats.getRank());
		// Gold rises by exactly 5 times getKillReward(2, 0).
		assertEquals(gold[0] + 5 * PlayerStats.getKillReward(2, 0), PlayerStats.getGold());

		Emulator.key(Play.FIRE);
		Play.waitScreen(GameScreen.class);
		// Leaving the stage releases images[2] while fonts[2] stays loaded.
		assertNull(GameAssets.images[2]);
		assertNotNull(GameAssets.fonts[2]);
	}
}
