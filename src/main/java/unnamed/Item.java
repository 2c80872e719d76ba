package unnamed;

import javax.microedition.lcdui.Graphics;

/** A piece of content of an ItemStrip, drawn by hand. */
public abstract class Item {
	abstract int layout(int width);

	abstract void paint(Graphics g, int x, int y);
}
