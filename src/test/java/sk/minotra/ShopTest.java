/*
 * Drives the shop screen through the emulator: the game starts, reaches the menu, gets rank 40 and
 * 100000 gold, and FIRE opens the shop. Keys and taps then move between tabs, the item list and an
 * item's detail, and private shop fields are read through Play.get. Every state check goes through
 * state(), so each reading is taken after the slide has settled. In the assertions, 4 is the list
 * and 5 an item's detail.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

public class ShopTest {
	private GameScreen shop;

	/**
	 * Reading "state" before "animate" turns false could give the value from before the last key;
	 * waiting first makes each check see where that key led.
	 */
	private int state() {
		Emulator.waitFor("the shop's slide", () -> !(Boolean) Play.get(shop, "animate"));
		return (Integer) Play.get(shop, "state");
	}

	/**
	 * The selected item is an index into the ItemData tables: values gives its price here, and
	 * order maps list slots to it.
	 */
	private int item() {
		return (Integer) Play.get(shop, "selectedRealItem");
	}

	/** From the list: tab (right presses from the first), first item, into its detail; then buys it with the price shown. */
	private void buyFirstItemOfTab(int tab) {
		// UP moves focus to the tab row, and the loop only presses RIGHT, so the tab must not lie
		// left of the current one. Example: from slot 1, tab 3 takes two presses; from slot 3, tab
		// 1 fails the assertion.
		Emulator.key(Play.UP);
		for (int i = GameScreen.selectedSlot; i < tab; i++) {
			Emulator.key(Play.RIGHT);
		}
		assertEquals(tab, GameScreen.selectedSlot);
		Emulator.key(Play.DOWN);
		Emulator.key(Play.FIRE);
		assertEquals(5, state());
		int gold = PlayerStats.getGold();
		// The price comes from the same table entry that the detail shows, so the gold check
		// compares with the price on screen.
		int price = ItemData.values[item()];
		Emulator.key(Play.FIRE);
		assertEquals(gold - price, PlayerStats.getGold());
		Emulator.key(Play.RIGHT_SOFT);
		assertEquals(4, state());
	}

	/** Tabs, item detail by tap and by key, buying a stat, a weapon, a spell and a potion with gold, equip, too little gold leads to the coins, back. */
	@Test
	public void buyWithGoldAndEquip() {
		Emulator.start("sk.minotra.GameMidlet");
		Play.toMenu(0, false);
		PlayerStats.setRank(40);
		PlayerStats.setGold(100000);
		Emulator.key(Play.FIRE);
		shop = Play.waitScreen(GameScreen.class);
		assertEquals(4, state());
		assertEquals(3, ItemData.counts[4]);
		// The first list slot opens the detail of ItemData.order[0], not of item 0, which shows
		// that list slots map through order.
		Play.tapShopItem(0);
		assertEquals(5, state());
		assertEquals(ItemData.order[0], item());
		Emulator.key(Play.RIGHT_SOFT);
		assertEquals(4, state());

		buyFirstItemOfTab(0);
		assertEquals(1, PlayerStats.getStatLevel(0));
		buyFirstItemOfTab(1);
		assertEquals(1, PlayerStats.getEquipmentLevel(3));
		assertEquals(9, PlayerStats.getEquippedStaff());
		// The staff just bought is item 9. DOWN selects item 10, and FIRE in its detail makes it
		// the worn staff.
		Emulator.key(Play.DOWN);
		Emulator.key(Play.FIRE);
		assertEquals(5, state());
		assertEquals(10, item());
		Emulator.key(Play.FIRE);
		assertEquals(10, PlayerStats.getEquippedStaff());
		Emulator.key(Play.RIGHT_SOFT);
		assertEquals(4, state());
		Emulator.key(Play.UP);
		Emulator.key(Play.FIRE);
		assertEquals(5, state());
		assertEquals(9, item());
		Emulator.key(Play.RIGHT);
		Emulator.key(Play.FIRE);
		assertEquals(9, PlayerStats.getEquippedStaff());
		Emulator.key(Play.RIGHT_SOFT);
		assertEquals(4, state());
		buyFirstItemOfTab(2);
		assertEquals(2, PlayerStats.getSpellLevel(0));
		buyFirstItemOfTab(3);
		assertEquals(2, PlayerStats.getConsumableCount(0));

		// FIRE reopens the potion's detail. With only 10 gold, the next FIRE buys nothing, since
		// the count stays 2, and moves to the list on slot 4, the coins. RIGHT_SOFT there opens
		// item 18.
		Emulator.key(Play.FIRE);
		assertEquals(5, state());
		PlayerStats.setGold(10);
		Emulator.key(Play.FIRE);
		assertEquals(4, state());
		assertEquals(4, GameScreen.selectedSlot);
		assertEquals(2, PlayerStats.getConsumableCount(0));
		Emulator.key(Play.RIGHT_SOFT);
		assertEquals(5, state());
		assertEquals(18, item());
		// The same bottom-right tap goes back one level each time: from the detail to the list,
		// then from the list to the menu.
		Emulator.tap(MainCanvas.screenWidth - 10, MainCanvas.screenHeight - 10);
		assertEquals(4, state());
		Emulator.tap(MainCanvas.screenWidth - 10, MainCanvas.screenHeight - 10);
		MenuScreen menu = Play.waitScreen(MenuScreen.class);
		assertTrue(menu != null);
	}
}
