/*
 * Checks ItemPane's wrapping, scrolling by key and drag, and painting. It also checks Crypto's
 * image loading from base64 and its scaling. The class starts a blank MIDlet first so lcdui fonts
 * and images work.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emulator;

public class ItemPaneTest {
	@BeforeClass
	public static void midlet() {
		Emulator.start("harness.BlankMidlet");
	}

	/**
	 * Fifty presses of key 65 are enough to reach the bottom of the texts used here, so the
	 * position returned is the maximum scroll.
	 */
	private static int maxScroll(ItemPane pane) {
		for (int i = 0; i < 50; i++) {
			pane.handleKey(65);
		}
		return pane.getScrollPosition();
	}

	@Test
	public void textWrapsAtWordsAndLineBreaksAndScrollsByKeysAndDrag() {
		Font font = Font.getDefaultFont();
		int line = font.getHeight();
		// The width leaves room for one "word" per row, so the text wraps to four rows. With one
		// line visible, the scroll stops at 3 lines.
		ItemPane pane = new ItemPane(7 + font.stringWidth("word") + 2, line, 15);
		pane.init();
		assertNull(pane.getContent());
		pane.setText("word word word\nword", font);
		assertNotNull(pane.getContent());
		assertEquals(0, pane.getScrollPosition());
		assertEquals(3 * line, maxScroll(pane));
		// Key 64 moves back one line: from 3 lines to 2.
		pane.handleKey(64);
		assertEquals(2 * line, pane.getScrollPosition());
		// Drag is measured from the press point. Moving to 45 scrolls 5 down to 2 lines + 5, and
		// moving to 60, 10 below the press, gives 2 lines − 10.
		pane.pointerPressed(1, 50);
		pane.pointerDragged(1, 45);
		assertEquals(2 * line + 5, pane.getScrollPosition());
		pane.pointerDragged(1, 60);
		pane.pointerReleased();
		assertEquals(2 * line - 10, pane.getScrollPosition());
		// New text resets the scroll to 0, and a single row leaves nothing to scroll.
		pane.setText("word", font);
		assertEquals(0, pane.getScrollPosition());
		assertEquals(0, maxScroll(pane));
		pane.clear();
		assertNull(pane.getContent());
	}

	@Test
	public void paintRestoresClipAndColour() {
		// A clip and colour are set before painting, and paint must leave both as it found them.
		Graphics g = Image.createImage(100, 100).getGraphics();
		g.setClip(10, 20, 30, 40);
		g.setColor(0x123456);
		ItemPane pane = new ItemPane(50, 50, 15);
		pane.setPosition(0, 0);
		pane.setText("text", Font.getDefaultFont());
		pane.setColors(82770, 82770);
		pane.paint(g);
		assertEquals(0x123456, g.getColor());
		assertEquals(10, g.getClipX());
		assertEquals(40, g.getClipHeight());
	}

	@Test
	public void imagesFromBase64AndScaling() throws Exception {
		// Text that does not decode to an image gives null, and scaling null gives null.
		assertNull(Crypto.loadImage("not an image"));
		assertNull(Crypto.scaleImage(null, 150, 100));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		Image image = Crypto.loadImage(Crypto.encodeBase64(png.toByteArray()));
		Image scaled = Crypto.scaleImage(image, 150, 100);
		assertEquals(150, scaled.getWidth());
		assertEquals(100, scaled.getHeight());
		// Scaling to the size the image already has returns the same instance.
		assertSame(scaled, Crypto.scaleImage(scaled, 150, 100));
	}
}
