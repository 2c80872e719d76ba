/*
 * Enters a stage and taps 10 px into the first enemy's position, which must become target 0. Key
 * 49 must cut mana by the spell stat, with 2 points of slack, and the test then waits for a kill.
 * DOWN fills mana to the stat total with no potion left, and a second DOWN leaves the count at 0.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

/** The wizard's controls in a stage: a tapped enemy is the target, key 1 the fire meteor, key 8 the mana potion. */
public class PlayControlsTest {
	@Test
	public void tapTargetsSpellCostsManaPotionRefills() {
		PauseState stage = PlayWinTest.enter(() -> { });
		Emulator.waitFor("an enemy", () -> PlayWinTest.field(stage, "spawned") > 0);
		int[] ex = (int[]) Play.get(stage, "ex");
		int[] ey = (int[]) Play.get(stage, "ey");
		Emulator.tap(ex[0] + 10, ey[0] + 10);
		assertEquals(0, PlayWinTest.field(stage, "target"));

		int mana = PlayWinTest.field(stage, "mana");
		Emulator.key(49);
		assertTrue(PlayWinTest.field(stage, "mana") <= mana - PlayerStats.getSpellStat(0) + 2);
		Emulator.waitFor("the meteor's kill", () -> PlayWinTest.field(stage, "earned") > 0);

		Emulator.key(Play.DOWN);
		assertEquals(0, PlayerStats.getConsumableCount(1));
		assertEquals(PlayerStats.getTotalStatLevel(5), PlayWinTest.field(stage, "mana"));
		Emulator.key(Play.DOWN);
		assertEquals(0, PlayerStats.getConsumableCount(1));
	}
}
