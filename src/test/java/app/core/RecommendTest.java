/*
 * After connect and a close at 1/20, restorePurchases reopens the portal on a one-field form. An
 * empty number sends nothing, as Connection.sent shows after 300 ms, and the portal stays in state
 * 5. A number sends one message holding that number and the text, then returns to 1/20, so the
 * events hold two open-close pairs.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Command;

import org.junit.Test;

import harness.Emulator;
import org.microemu.cldc.sms.Connection;
import server.PortalServer;

/** On leaving, the recommend form sends nothing for an empty number and the recommend text to a given one. */
public class RecommendTest {
	@Test
	public void recommendToFriend() throws Exception {
		PortalServer server = PortalServer.start();
		try {
			Portal p = new Portal(3);
			p.connect();
			p.waitFor(2, 23);
			p.key(70);
			p.waitFor(1, 20);
			p.billing.restorePurchases();
			p.submit(Command.OK, "");
			Emulator.sleep(300);
			assertEquals(0, Connection.sent.size());
			assertEquals(5, p.pm().getState());
			p.submit(Command.OK, "0900123456");
			p.waitFor(1, 20);
			assertArrayEquals(new String[] { "0900123456",
					"Gioca con me a Stronghold Defender, un fantastico tower defence per il tuo telefono!" },
					(String[]) Connection.sent.elementAt(0));
			assertEquals(Arrays.asList("opened", "closed", "opened", "closed"), p.events);
		} finally {
			server.stop();
		}
	}
}
