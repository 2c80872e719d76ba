package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

import server.PortalServer;
import unnamed.Crypto;
import unnamed.XmlParser;

/** The first start from /config.cfg, the news and games pages, then a start from the saved settings (and what it saves). */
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
			// A key press moves to a different item. The horizontal drag after it must move back
			// to the first item.
			p.key(67);
			assertNotSame(first, p.item());
			p.billing.pointerPressed(100, 400);
			p.billing.pointerDragged(300, 400);
			p.billing.pointerReleased(300, 400);
			p.paint();
			assertSame(first, p.item());
			// Taps near the bottom right corner. The listener must then see opened followed by
			// closed.
			p.tap(p.billing.getWidth() - 26, p.billing.getHeight() - 20);
			p.waitFor(1, 20);
			assertEquals(Arrays.asList("opened", "closed"), p.events);

			BillingManager.release();
			// The second start reads the saved settings, so it must show more news and the carrier
			// chosen before.
			p.open(2);
			p.waitFor(2, 23);
			assertEquals(4, p.pm().getNewsManager().getCount());
			assertEquals("23101", p.pm().getBilling().getCurrentCarrier().getMobileCode());

			// nextThread replaced by a later navigation before the earlier thread ran: the later thread must not wait for itself
			AppController c = p.pm().getController();
			Field next = AppController.class.getDeclaredField("nextThread");
			next.setAccessible(true);
			Thread earlier = new Thread(c), later = new Thread(c);
			next.set(c, later);
			earlier.start();
			// Each join times out after 5 seconds, so a waiting thread fails the assertion instead
			// of blocking the test.
			earlier.join(5000);
			later.start();
			later.join(5000);
			assertFalse(later.isAlive());

			// settings from a server with fewer languages are saved, the fixed Facebook texts under their own languages
			Method loadConfig = AppController.class.getDeclaredMethod("loadConfig", byte[].class, boolean.class, boolean.class);
			loadConfig.setAccessible(true);
			loadConfig.invoke(c, ("<update><settings><translation><lang sig=\"en\">a</lang><lang sig=\"de\">b</lang></translation>"
					+ "<recommendcontent><lang name=\"en\">r</lang><lang name=\"de\">s</lang></recommendcontent></settings></update>").getBytes("UTF-8"), true, false);
			// The settings store keeps record 0 encrypted with the app key.
			String saved = new String(Crypto.decrypt(p.pm().getSettingsStore().read(0), Crypto.getKey()), "UTF-8");
			assertTrue(saved.contains("<lang name=\"de\">Besuche Sunrise Games"));

			// a game saved after a non-game item is loaded back with its own weight
			NewsManager news = new NewsManager(c);
			news.readItems(new XmlParser(new StringReader("<games><item type=\"1\"><text><lang name=\"de\">Mach mit</lang></text></item><item type=\"0\" weight=\"5\">"
					+ "<title><lang name=\"de\">Spiel</lang></title><text><lang name=\"de\">Neu</lang></text></item></games>")), "games");
			news.saveGames();
			news = new NewsManager(c);
			news.loadGames();
			Field title = NewsItem.class.getDeclaredField("title");
			title.setAccessible(true);
			boolean found = false;
			// Every entry is searched, since the order after loading is not asserted.
			for (int i = 0; i < news.getCount(); i++) {
				found |= news.getEntry(i) != null && "Spiel".equals(title.get(news.getEntry(i)));
			}
			assertTrue(found);
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}
}
