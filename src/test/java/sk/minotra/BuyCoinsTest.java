package sk.minotra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;
import server.BillingServer;

public class BuyCoinsTest {
	/**
	 * The portal is private to the billing object, so its loadedSubState is read by reflection.
	 */
	private static int page() {
		return (Integer) Play.get(Play.get(MainCanvas.billing, "portal"), "loadedSubState");
	}

	/** On the portal's price page: pays by the left soft key, waits for the answer page, closes it by the left soft key. */
	private static void pay(int answer) {
		Emulator.waitFor("the price page", () -> page() == 25);
		// 300 ms lets the page slide, 250 ms as in Portal.paint, finish before the key is sent.
		Emulator.sleep(300);
		Emulator.key(Play.LEFT_SOFT);
		Emulator.waitFor("page " + answer, () -> page() == answer);
		Emulator.sleep(300);
		Emulator.key(Play.LEFT_SOFT);
		// Done once the canvas no longer has billing active, that is, back in the shop.
		Emulator.waitFor("the shop", () -> !(Boolean) Play.get(GameMidlet.sharedCanvas, "billingActive"));
	}

	/** A coin pack through the portal's purchase gives nothing while the operator does not charge, its coins when it does, the pack tapped alone; a paid full upgrade gives the oak staff its top level. */
	@Test
	public void coinsAndFullUpgrade() throws Exception {
		Emulator.start("sk.minotra.GameMidlet");
		Play.toMenu(0, false);
		BillingServer operator = BillingServer.start();
		try {
			// Rank 40 and 100 gold. The shop must open on slot 4 for the key path below.
			PlayerStats.setRank(40);
			PlayerStats.setGold(100);
			Emulator.key(Play.UP);
			Emulator.key(Play.FIRE);
			GameScreen shop = Play.waitScreen(GameScreen.class);
			assertEquals(4, GameScreen.selectedSlot);
			Emulator.key(Play.DOWN);
			Emulator.key(Play.FIRE);
			pay(28);
			// The refused payment (page 28) leaves gold at 100.
			assertEquals(100, PlayerStats.getGold());

			operator.setPaid(true);
			Emulator.key(Play.FIRE);
			pay(27);
			// The charged first pack adds 500, so 100 becomes 600.
			assertEquals(600, PlayerStats.getGold());
			Play.tapShopItem(1);
			pay(27);
			assertEquals(600 + MainCanvas.packCoins[1], PlayerStats.getGold());
			Emulator.key(Play.UP); // from the tapped second pack back to the first

			Emulator.key(Play.UP);
			Emulator.key(Play.RIGHT);
			Emulator.key(Play.RIGHT);
			Emulator.key(Play.DOWN);
			Emulator.key(Play.FIRE);
			Emulator.waitFor("the staff's detail", () -> (Integer) Play.get(shop, "state") == 5 && !(Boolean) Play.get(shop, "animate"));
			// Item 9 is the staff, at level 0 until the paid full upgrade sets it to 5.
			assertEquals(9, (int) (Integer) Play.get(shop, "selectedRealItem"));
			assertEquals(0, PlayerStats.getEquipmentLevel(3));
			Emulator.key(52);
			Emulator.key(Play.FIRE);
			pay(27);
			assertEquals(5, PlayerStats.getEquipmentLevel(3));
		} finally {
			operator.stop();
		}
	}
}
