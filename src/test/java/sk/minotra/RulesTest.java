package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import harness.Emulator;
import sk.minotra.resource.ResourceReader;

public class RulesTest {
	@Before
	public void freshPlayer() {
		// The stats are static, so every test resets them: gold 0, equipment level 0, and maximum
		// 5 at maxValues 6 to 17.
		new PlayerStats();
		PlayerStats.setGold(0);
		for (int i = 0; i < 6; i++) {
			PlayerStats.setEquipmentLevel(i, 0);
			ItemData.maxValues[6 + i] = 5;
			ItemData.maxValues[12 + i] = 5;
		}
		PlayerStats.tier = 0;
		PlayerStats.upgradeReady = false;
	}

	/** A stat costs what the shop shows for its level; without the gold nothing changes; health grows the tower tier. */
	@Test
	public void statPriceAndLevel() {
		int price = PlayerStats.calcUpgradeCost(0, PlayerStats.getStatLevel(0));
		// One gold short: canAfford is false and buyStat leaves the level at 0.
		PlayerStats.setGold(price - 1);
		assertFalse(PlayerStats.canAfford(0));
		PlayerStats.buyStat(0);
		assertEquals(0, PlayerStats.getStatLevel(0));
		// price + 5 leaves exactly 5 gold after the purchase.
		PlayerStats.setGold(price + 5);
		assertTrue(PlayerStats.canAfford(0));
		PlayerStats.buyStat(0);
		assertEquals(1, PlayerStats.getStatLevel(0));
		assertEquals(5, PlayerStats.getGold());
		assertEquals(0, GameScreen.buyFlashFrame);
		assertEquals(PlayerStats.getStrengthForLevel(1), PlayerStats.getStrength());

		PlayerStats.setGold(100000);
		// One health purchase makes getStatLevel(1) read 1100 and sets upgradeReady.
		PlayerStats.buyStat(1);
		assertEquals(1100, PlayerStats.getStatLevel(1));
		assertTrue(PlayerStats.upgradeReady);
	}

	/** Weapons and spells cost their entry value, stop at their maximum, and a weapon bought is worn. */
	@Test
	public void weaponAndSpellLimits() {
		PlayerStats.setGold(1000000);
		int gold = PlayerStats.getGold();
		int price = PlayerStats.getEquipmentEntryValue(3, 0);
		PlayerStats.buyEquipment(3);
		assertEquals(1, PlayerStats.getEquipmentLevel(3));
		assertEquals(gold - price, PlayerStats.getGold());
		// Buying equipment 3 wears item 9 as the staff.
		assertEquals(9, PlayerStats.getEquippedStaff());
		// Nine more purchases with ample gold still stop at level 5, the maximum set in
		// freshPlayer.
		for (int i = 0; i < 9; i++) {
			PlayerStats.buyEquipment(3);
		}
		assertEquals(5, PlayerStats.getEquipmentLevel(3));
		// canAfford takes the item id (9), not the equipment index (3); at the maximum it is false
		// whatever the gold.
		assertFalse(PlayerStats.canAfford(9));

		gold = PlayerStats.getGold();
		// A spell's price is its entry value at its current level.
		price = PlayerStats.getSpellEntryValue(1, PlayerStats.getSpellLevel(1));
		PlayerStats.buyMastery(1);
		assertEquals(1, PlayerStats.getSpellLevel(1));
		assertEquals(gold - price, PlayerStats.getGold());
	}

	/** A weapon's description and upgrade preview list its own bonuses, not those of the weapon worn. */
	@Test
	public void weaponTextsShowOwnBonuses() {
		// The texts come from MainCanvas.language; English is loaded only if no earlier test set a
		// language.
		if (MainCanvas.language == null) {
			MainCanvas.language = new ResourceReader(null, "/lang/en/g.csr");
		}
		PlayerStats.setEquipmentLevel(3, 1);
		PlayerStats.setEquipmentLevel(4, 1);
		// Staff 10 is worn while staff 9's texts are checked, so any bonus of the worn weapon
		// would show up as an extra count.
		PlayerStats.equipItem(10);
		PlayerStats.recomputeBonuses();
		// Each bonus appears as "^ +"; the split count minus one counts them: 1 at level 1, 2 in
		// the preview of the next level.
		assertEquals(1, PlayerStats.getEquipmentDescription(9).split("\\^ \\+").length - 1);
		assertEquals(2, PlayerStats.getNextEquipmentDescription(9).split("\\^ \\+").length - 1);
	}

	/** The health pack costs what three health upgrades cost; the mana pack gives three mana upgrades. */
	@Test
	public void upgradePacksAreThreeUpgrades() {
		PlayerStats.setGold(1000000);
		int gold = PlayerStats.getGold();
		int pack = PlayerStats.getSumCost(2);
		for (int i = 0; i < 3; i++) {
			PlayerStats.buyStat(1);
		}
		assertEquals(pack, gold - PlayerStats.getGold());

		int mana = PlayerStats.getStatLevel(5);
		for (int i = 0; i < 3; i++) {
			PlayerStats.buyStat(5);
		}
		int threeUpgrades = PlayerStats.getStatLevel(5);
		// Mana goes back to its level before the three purchases, so pack 3 starts from the same
		// point.
		PlayerStats.setBaseStat(5, mana);
		PlayerStats.buyPack(3);
		assertEquals(threeUpgrades, PlayerStats.getStatLevel(5));
	}

	/** Potions cost gold; paid items map to their consumable; coin packs add the pack's coins. */
	@Test
	public void consumablesAndCoinPacks() {
		PlayerStats.setGold(PlayerStats.getConsumableCost(0));
		PlayerStats.buyConsumable(0);
		// With gold equal to the cost, one purchase gives count 2 and leaves 0 gold; the second,
		// unaffordable, changes nothing.
		assertEquals(2, PlayerStats.getConsumableCount(0));
		assertEquals(0, PlayerStats.getGold());
		PlayerStats.buyConsumable(0);
		assertEquals(2, PlayerStats.getConsumableCount(0));
		// Paid item 22 maps to consumable 4.
		PlayerStats.addConsumable(22);
		assertEquals(1, PlayerStats.getConsumableCount(4));
		MainCanvas.packCoins = new int[] { 1000, 2500, 6000 };
		// Reward 25 gives 2500, the second entry of packCoins.
		PlayerStats.applyGoldReward(25);
		assertEquals(2500, PlayerStats.getGold());
	}

	/** What the game saves is what it loads back (RMS of a running MIDlet). */
	@Test
	public void saveRoundTrip() {
		Emulator.start("harness.BlankMidlet");
		PlayerStats.setGold(777);
		PlayerStats.setRank(12);
		PlayerStats.setBaseStat(3, 4);
		PlayerStats.setMasteryLevel(2, 3);
		PlayerStats.setEquipmentLevel(1, 2);
		PlayerStats.setConsumableCount(5, 9);
		PlayerStats.equipItem(7);
		PlayerStats.equipItem(10);
		PlayerStats.tier = 2;
		PlayerStats.upgradeReady = true;
		MainCanvas.saveGame();
		// Resetting and wearing robe 6 changes the state, so the asserts pass only if
		// loadSavedGame restores all of it.
		freshPlayer();
		PlayerStats.equipItem(6);
		MainCanvas.loadSavedGame();
		assertEquals(777, PlayerStats.getGold());
		assertEquals(12, PlayerStats.getRank());
		assertEquals(4, PlayerStats.getStatLevel(3));
		assertEquals(3, PlayerStats.getSpellLevel(2));
		assertEquals(2, PlayerStats.getEquipmentLevel(1));
		assertEquals(9, PlayerStats.getConsumableCount(5));
		assertEquals(7, PlayerStats.getEquippedRobe());
		assertEquals(10, PlayerStats.getEquippedStaff());
		assertEquals(2, PlayerStats.tier);
		assertTrue(PlayerStats.upgradeReady);
	}
}
