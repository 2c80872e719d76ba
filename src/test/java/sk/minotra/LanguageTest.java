/*
 * Visits all five languages in one MIDlet, reaching flag lang with lang presses of RIGHT inside
 * toMenu. For each, the resource path and the first and fourth menu items must match
 * /lang/<code>/g.csr. The five first items must all differ.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import harness.Emulator;
import sk.minotra.resource.ResourceReader;

public class LanguageTest {
	/** Each flag of the language menu gives the menu in its own language. */
	@Test
	public void eachLanguageGivesItsTexts() {
		String[] codes = { "en", "de", "es", "fr", "pt" };
		Set<String> seen = new HashSet<>();
		Emulator.start("sk.minotra.GameMidlet");
		for (int lang = 0; lang < codes.length; lang++) {
			if (lang > 0) {
				// This returns the canvas to its start, so toMenu's wait for the LanguageMenu can
				// pass again.
				GameMidlet.sharedCanvas.setState(0, null);
			}
			MenuScreen menu = Play.toMenu(lang, false);
			String path = "/lang/" + codes[lang] + "/g.csr";
			assertEquals(path, MainCanvas.language.getResourcePath());
			ResourceReader file = new ResourceReader(GameMidlet.instance, path);
			String[] items = (String[]) Play.get(menu, "menuItems");
			assertEquals(file.getText("PLAY"), items[0]);
			assertEquals(file.getText("ABOUT"), items[3]);
			assertFalse(items[0].isEmpty());
			seen.add(items[0]);
		}
		assertEquals(5, seen.size());
	}
}
