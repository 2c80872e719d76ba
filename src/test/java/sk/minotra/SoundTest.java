/*
 * Checks sound in two places: MainCanvas.soundOn, and the private enabled flag of MainCanvas.sound
 * read through Play.get.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

public class SoundTest {
	/** Yes at the sound prompt turns the sound on; the menu's third item toggles it and its label. */
	@Test
	public void promptYesThenMenuToggle() {
		Emulator.start("sk.minotra.GameMidlet");
		assertFalse(MainCanvas.soundOn);
		MenuScreen menu = Play.toMenu(0, true);
		assertTrue(MainCanvas.soundOn);
		assertTrue((Boolean) Play.get(MainCanvas.sound, "enabled"));
		// The label array is read once. The later check sees the new label in this same array, so
		// the menu rewrites its entries in place.
		String[] items = (String[]) Play.get(menu, "menuItems");
		assertEquals(MainCanvas.language.getText("SOUNDS_ON"), items[2]);
		Emulator.key(Play.DOWN);
		Emulator.key(Play.DOWN);
		Emulator.key(Play.FIRE);
		assertFalse(MainCanvas.soundOn);
		assertFalse((Boolean) Play.get(MainCanvas.sound, "enabled"));
		// Lets the menu redraw before the label is compared.
		Emulator.settle();
		assertEquals(MainCanvas.language.getText("SOUNDS_OFF"), items[2]);
		Emulator.key(Play.FIRE);
		assertTrue(MainCanvas.soundOn);
		assertEquals(0, ((int[]) Play.get(MainCanvas.sound, "currentSound"))[0]);
	}
}
