package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

/** G5: the wizard's controls in a stage: a tapped enemy is the target, key 1 the fire meteor, key 8 the mana potion. */
public class PlayControlsTest {
	private static int get(Object stage, String name) {
		return (Integer) PlayWinTest.get(PauseState.class, stage, name);
	}

	@Test
	public void tapTargetsSpellCostsManaPotionRefills() {
		PlayWinTest.toMenu();
		Object stage = PlayWinTest.play();
		Emulator.waitFor("an enemy", () -> get(stage, "spawned") > 0);
		int[] ex = (int[]) PlayWinTest.get(PauseState.class, stage, "ex");
		int[] ey = (int[]) PlayWinTest.get(PauseState.class, stage, "ey");
		Emulator.tap(ex[0] + 10, ey[0] + 10);
		assertEquals(0, get(stage, "target"));

		int mana = get(stage, "mana");
		Emulator.key(49);
		assertTrue(get(stage, "mana") <= mana - PlayerStats.getSpellStat(0) + 2);
		Emulator.waitFor("the meteor's kill", () -> get(stage, "earned") > 0);

		Emulator.key(56);
		assertEquals(0, PlayerStats.getConsumableCount(1));
		assertEquals(PlayerStats.getBaseStatLevel(5), get(stage, "mana"));
		Emulator.key(56);
		assertEquals(0, PlayerStats.getConsumableCount(1));
	}
}
