/*
 * Checks the start-up screens and the pick of a language by touch, reading the menu's layout
 * fields through Play.get.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

public class StartTest {
	/** The splash shows, then the language menu; a tap on a flag picks its language. */
	@Test
	public void splashThenLanguageMenu() {
		Emulator.start("sk.minotra.GameMidlet");
		Play.waitScreen(SplashState.class);
		LanguageMenu languages = Play.waitScreen(LanguageMenu.class);
		Emulator.sleep(1000);
		int x = (Integer) Play.get(languages, "originX") + 5;
		// The y value is the origin plus two rows of item height and gap, plus 5, so the tap lands
		// inside the third flag, which the assertion shows to be French.
		int y = (Integer) Play.get(languages, "originY") + 2 * ((Integer) Play.get(languages, "itemHeight") + (Integer) Play.get(languages, "gap")) + 5;
		Emulator.tap(x, y);
		Play.waitScreen(SoundPromptScreen.class);
		assertEquals("/lang/fr/g.csr", MainCanvas.language.getResourcePath());
		assertTrue(MainCanvas.language.getText("ENABLE_SOUNDS").length() > 0);
	}
}
