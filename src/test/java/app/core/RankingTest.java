package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Field;

import org.junit.Test;

import server.PortalServer;
import unnamed.XmlParser;

/** The server's rankings reach the game through getRankEntries when the portal closes. */
public class RankingTest {
	@Test
	public void rankingsHandedToGame() throws Exception {
		PortalServer server = PortalServer.start();
		// The lower score is added first. The expected order Anna, Ben shows the ranking follows
		// score, not insertion.
		server.addScore("Ben", 900);
		server.addScore("Anna", 1200);
		try {
			Portal p = new Portal(8);
			p.connect();
			p.waitFor(2, 23);
			p.key(70);
			p.waitFor(1, 20);
			assertEquals(1, p.ranks.length);
			// listName and tableTitle are private and read by reflection, so renaming either field
			// breaks this test.
			Field names = RankEntry.class.getDeclaredField("listName");
			names.setAccessible(true);
			assertArrayEquals(new String[] { "Anna", "Ben" }, (String[]) names.get(p.ranks[0]));

			// a table whose title carries fewer languages than the portal has is kept and handed on
			NewsManager news = new NewsManager(p.pm().getController());
			// The title carries only "pt" although the portal knows more languages. The table must
			// still survive in rankingXml and in takeRankings.
			news.readRankings(new XmlParser(new StringReader("<ranking><table size=\"10\"><title><lang name=\"pt\">Melhores</lang></title>"
					+ "<result rank=\"1\" name=\"Ana\">7</result></table></ranking>")));
			assertTrue(news.rankingXml().contains("Melhores"));
			Field title = RankEntry.class.getDeclaredField("tableTitle");
			title.setAccessible(true);
			assertEquals("Melhores", title.get(news.takeRankings()[0]));
		} finally {
			server.stop();
		}
	}
}
