package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

import server.PortalServer;

/** P6: the server's rankings reach the game through getRankEntries when the portal closes. */
public class RankingTest {
	@Test
	public void rankingsHandedToGame() throws Exception {
		PortalServer server = PortalServer.start();
		server.addScore("Ben", 900);
		server.addScore("Anna", 1200);
		try {
			Portal p = new Portal(8);
			p.connect();
			p.waitFor(2, 23);
			p.key(70);
			p.waitFor(1, 20);
			assertEquals(1, p.ranks.length);
			Field names = RankEntry.class.getDeclaredField("listName");
			names.setAccessible(true);
			assertArrayEquals(new String[] { "Anna", "Ben" }, (String[]) names.get(p.ranks[0]));
		} finally {
			server.stop();
		}
	}
}
