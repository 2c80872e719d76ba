/*
 * Buys purchases[2] twice against local portal and operator servers. After connect, key 70 on page
 * 2/23 leads to 1/20, which fills getPurchases, and the first pack is checked by its coins, name
 * and currency. While unpaid, the buy runs from 3/25 to 3/28 and reports selected 2. Once paid, a
 * tap runs it to 3/27 and reports selected 1.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import server.BillingServer;
import server.PortalServer;

/** The price page, a payment the operator refuses (the default), then one it charges. */
public class PurchaseTest {
	@Test
	public void unpaidThenPaid() throws Exception {
		PortalServer server = PortalServer.start();
		BillingServer operator = BillingServer.start();
		try {
			Portal p = new Portal(6);
			p.connect();
			p.waitFor(2, 23);
			p.key(70);
			p.waitFor(1, 20);
			Purchase[] purchases = p.billing.getPurchases();
			assertEquals("3500 4,99 EUR", purchases[0].getCoins() + " " + purchases[0].getName() + " " + purchases[0].getCurrency());
			p.events.clear();
			p.billing.purchase(purchases[2]);
			p.waitFor(3, 25);
			p.key(69);
			p.waitFor(3, 28);
			p.key(69);
			p.waitFor(1, 20);
			assertEquals(Arrays.asList("opened", "selected 2", "closed"), p.events);

			operator.setPaid(true);
			p.events.clear();
			p.billing.purchase(purchases[2]);
			p.waitFor(3, 25);
			p.tap(26, p.billing.getHeight() - 20);
			p.waitFor(3, 27);
			p.key(69);
			p.waitFor(1, 20);
			assertEquals(Arrays.asList("opened", "selected 1", "closed"), p.events);
		} finally {
			operator.stop();
			server.stop();
		}
	}
}
