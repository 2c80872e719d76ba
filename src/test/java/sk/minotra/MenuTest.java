/*
 * Starts the game with sound declined and checks the sound label. The instructions page scrolls by
 * drag within its bounds and closes by the corner tap. About closes by the right soft key, and a
 * tap at the instructions row, worked out from sprite sizes, opens it again.
 */
package sk.minotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

public class MenuTest {
	/**
	 * State is read only after the slide ends, so the value is the settled page.
	 */
	private static int state(MenuScreen menu) {
		Emulator.waitFor("the slide", () -> !(Boolean) Play.get(menu, "sliding"));
		return (Integer) Play.get(menu, "state");
	}

	/** No at the sound prompt; instructions scroll by drag and key, about, and back by the right soft key's icon; a tap on the painted instructions row. */
	@Test
	public void instructionsAndAbout() {
		Emulator.start("sk.minotra.GameMidlet");
		MenuScreen menu = Play.toMenu(0, false);
		assertFalse(MainCanvas.soundOn);
		assertEquals(MainCanvas.language.getText("SOUNDS_OFF"), ((String[]) Play.get(menu, "menuItems"))[2]);
		int w = MainCanvas.screenWidth, h = MainCanvas.screenHeight;

		Emulator.key(Play.DOWN);
		Emulator.key(Play.FIRE);
		assertEquals(2, state(menu));
		// This is the lowest scrollY: a clip of 600 and content of 900 give -300. A longer drag
		// clamps there, and one back clamps at 0.
		int room = (Integer) Play.get(menu, "clipHeight") - (Integer) Play.get(menu, "contentHeight");
		Emulator.drag(w / 2, h / 2, w / 2, h / 2 - 60);
		assertEquals(-60, (int) (Integer) Play.get(menu, "scrollY"));
		Emulator.drag(w / 2, h - 100, w / 2, 100);
		assertEquals(room, (int) (Integer) Play.get(menu, "scrollY"));
		Emulator.drag(w / 2, 100, w / 2, h - 100);
		assertEquals(0, (int) (Integer) Play.get(menu, "scrollY"));
		Emulator.tap(w - 10, h - 10);
		assertEquals(0, state(menu));

		Emulator.key(Play.DOWN);
		Emulator.key(Play.DOWN);
		Emulator.key(Play.FIRE);
		assertEquals(3, state(menu));
		Emulator.key(Play.RIGHT_SOFT);
		assertEquals(0, state(menu));
		assertTrue(Play.screen() == menu);

		int cell = GameAssets.sprites[2].getHeight() + GameAssets.sprites[2].getHeight() / 17;
		int margin = GameAssets.sprites[97].getHeight() - cell >> 1;
		// Minus binds tighter than >>, so the first term is (h - blockHeight) / 2.
		int instructionsY = (h - Draw.getBlockHeight(2) >> 1) + cell / 4 * 3 + cell / 8 + 1 + cell + (margin << 1);
		Emulator.tap(w / 2, instructionsY + 4);
		assertEquals(2, state(menu));
	}
}
