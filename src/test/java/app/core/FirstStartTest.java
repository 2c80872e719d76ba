package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

import server.PortalServer;

/** P1: the first start from /config.cfg, the news and games pages, then a start from the saved settings. */
public class FirstStartTest {
	@Test
	public void firstStartThenSavedSettings() throws Exception {
		PortalServer server = PortalServer.start();
		try {
			Portal p = new Portal(2);
			p.connect();
			p.waitFor(2, 23);
			assertEquals("Neuigkeiten senden", p.billing.getTexts()[84]);
			assertEquals(2, p.pm().getNewsManager().getCount());
			NewsItem first = p.item();
			p.key(67);
			assertNotSame(first, p.item());
			p.billing.pointerPressed(100, 400);
			p.billing.pointerDragged(300, 400);
			p.billing.pointerReleased(300, 400);
			p.paint();
			assertSame(first, p.item());
			p.tap(p.billing.getWidth() - 26, p.billing.getHeight() - 20);
			p.waitFor(1, 20);
			assertEquals(Arrays.asList("opened", "closed"), p.events);

			BillingManager.release();
			p.open(2);
			p.waitFor(2, 23);
			assertEquals(4, p.pm().getNewsManager().getCount());
			assertEquals("23101", p.pm().getBilling().getCurrentCarrier().getMobileCode());
		} finally {
			server.stop();
		}
	}
}
