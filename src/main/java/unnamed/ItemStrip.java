package unnamed;

import javax.microedition.lcdui.Graphics;

/** One row of items side by side within a width; as high as its highest item. */
public final class ItemStrip {
	private final int width;
	private final Item[] items;
	private int height;

	public ItemStrip(final int width, final Item[] items) {
		this.width = width;
		this.items = items;
	}

	final int layout() {
		height = 0;
		for (int i = 0; i < items.length; i++) {
			height = Math.max(height, items[i].layout(width / items.length));
		}
		return height;
	}

	final int getHeight() {
		return height;
	}

	final void paint(final Graphics g, final int x, final int y) {
		for (int i = 0; i < items.length; i++) {
			items[i].paint(g, x + i * (width / items.length), y);
		}
	}
}
