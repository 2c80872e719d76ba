package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

import harness.Emulator;

/** G5: a new player's first stage, entered from the main menu, won by a strong wizard on FIRE (a waiting tower upgrade applied on entry), then the menu icon. */
public class PlayWinTest {
	/** Splash, language (FIRE: English), sound prompt (right soft key: no), up to the main menu. */
	static void toMenu() {
		Emulator.start("sk.minotra.GameMidlet");
		waitForState(LanguageMenu.class);
		Emulator.key(53);
		waitForState(SoundPromptScreen.class);
		Emulator.key(-7);
		waitForState(MenuScreen.class);
	}

	/** PLAY (FIRE on the first menu item): a rank-0 player goes straight into the stage. */
	static Object play() {
		Emulator.key(53);
		waitForState(PauseState.class);
		return state();
	}

	static Object state() {
		return get(MainCanvas.class, null, "currentState");
	}

	static void waitForState(Class<?> type) {
		Emulator.waitFor(type.getSimpleName(), () -> type.isInstance(state()));
	}

	static Object get(Class<?> type, Object of, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int over(Object stage) {
		return (Integer) get(PauseState.class, stage, "over");
	}

	@Test
	public void strongWizardWinsTheStage() {
		toMenu();
		PlayerStats.setBaseStat(0, 500);
		PlayerStats.setBaseStat(2, 10);
		PlayerStats.setBaseStat(1, 1300);
		PlayerStats.upgradeReady = true;
		int gold = PlayerStats.getGold();
		Object stage = play();
		assertEquals(2, PlayerStats.tier);
		assertFalse(PlayerStats.upgradeReady);
		Emulator.waitFor("the stage won", () -> {
			if (over(stage) == 1) {
				return true;
			}
			Emulator.key(53);
			return false;
		});
		assertEquals(1, PlayerStats.getRank());
		assertEquals(gold + 5 * PlayerStats.calcPriceStep(2, 0), PlayerStats.getGold());

		tapIcon(2);
		waitForState(MenuScreen.class);
		assertNull(GameAssets.images[2]);
		assertNotNull(GameAssets.fonts[2]);
	}

	/** Taps icon i (resume, shop, menu) of the overlay. */
	static void tapIcon(int i) {
		int w = GameAssets.sprites[42].getWidth();
		Emulator.tap(MainCanvas.screenWidth / 2 + (i - 1) * w * 3 / 2, MainCanvas.screenHeight / 2);
	}
}
