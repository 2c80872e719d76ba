package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

/** The cannon, lava pit, mana flow, tome of power and mystic hourglass in a stage; each turned on in its turn, no input but the spell key. */
public class PlayItemsTest {
	static long clock(PauseState stage) {
		return (Long) Play.get(stage, "clock");
	}

	@Test
	public void itemsActInAStage() {
		PauseState stage = PlayWinTest.enter(() -> {
			PlayerStats.setMasteryLevel(5, 5);
			PlayerStats.setConsumableCount(3, 1);
			PlayerStats.setBaseStat(1, 100000);
		});
		// Entering the stage used up the one count of consumable 3, and consumable 5 shows 1.
		assertEquals(0, PlayerStats.getConsumableCount(3));
		assertEquals(1, PlayerStats.getConsumableCount(5));

		// a rank-0 stage sends ghosts, which walk 3 px a tick; mana refills 1 in 4 ticks without mana flow
		PlayerStats.setBaseStat(5, 1000);
		Emulator.waitFor("an enemy", () -> PlayWinTest.field(stage, "spawned") > 0);
		int[] ey = (int[]) Play.get(stage, "ey");
		long ticks = clock(stage);
		int y = ey[0];
		int mana = PlayWinTest.field(stage, "mana");
		Emulator.sleep(4000);
		ticks = clock(stage) - ticks;
		y = ey[0] - y;
		mana = PlayWinTest.field(stage, "mana") - mana;
		// The hourglass must slow ghosts to at most three quarters of 3 px a tick. 400 ticks allow
		// at most 900 px.
		assertTrue("hourglass: " + y + " px in " + ticks + " ticks", y > 0 && y * 4 <= ticks * 3 * 3);
		// At least 1.1 mana per 4 ticks, above the base rate of 1 in 4. 400 ticks need 110 mana.
		assertTrue("mana flow: " + mana + " in " + ticks + " ticks", mana * 400 >= ticks * 110);

		PlayerStats.setMasteryLevel(3, 1);
		Emulator.waitFor("a cannon kill", () -> PlayWinTest.field(stage, "earned") > 0);
		// Each item is turned off after its check, so the next item's effect is measured alone.
		PlayerStats.setMasteryLevel(3, 0);

		PlayerStats.setMasteryLevel(4, 1);
		// get returns the stage's own arrays, so the loop below sees them change.
		int[] state = (int[]) Play.get(stage, "state");
		int[] hp = (int[]) Play.get(stage, "hp");
		Emulator.waitFor("an enemy at the fence", () -> {
			for (int i = 0; i < state.length; i++) {
				if (state[i] == 2) {
					return true;
				}
			}
			return false;
		});
		int at = 0;
		while (state[at] != 2) {
			at++;
		}
		int before = hp[at];
		Emulator.sleep(1000);
		assertTrue("lava", hp[at] < before);
		PlayerStats.setMasteryLevel(4, 0);

		// Waits and takes a new baseline, so the lava's last hit is not counted in the meteor's
		// damage.
		Emulator.sleep(300);
		before = hp[at];
		Emulator.key(49);
		int[] spellTime = (int[]) Play.get(stage, "spellTime");
		Emulator.waitFor("the meteor", () -> spellTime[0] < 0);
		// A negative spellTime[0] marks the meteor as done. The enemy must lose exactly twice
		// spell 0's power at level 1.
		assertEquals(2 * PlayerStats.getSpellPower(0, 1), before - hp[at]);
	}
}
