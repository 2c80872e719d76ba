package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ItemPane {
	public static int defaultColor;

	public ItemPane(final int width, final int height, final int resId) {
	}

	public final void init() {
	}

	public final void refresh() {
	}

	public final Object getContent() {
		return null;
	}

	public final int getY() {
		return 0;
	}

	public final int getHeight() {
		return 0;
	}

	public final void setPosition(final int x, final int y) {
	}

	public final void setSize(final int width, final int height) {
	}

	public final void paint(final Graphics g) {
	}

	public final void loadResources() {
	}

	public final void releaseResources() {
	}

	public final void clear() {
	}

	public final void setText(final String text, final Font font) {
	}

	public final int getInnerWidth() {
		return 0;
	}

	public final void setStrips(final ItemStrip[] strips) {
	}

	public final void arrange() {
	}

	public final void scrollToTop() {
	}

	public final void setColors(final int textColor, final int barColor) {
	}

	public final void setStyle(final int style) {
	}

	public final void handleKey(final int code) {
	}

	public final void pointerPressed(final int x, final int y) {
	}

	public final void pointerDragged(final int x, final int y) {
	}

	public final void pointerReleased() {
	}

	public final int getScrollPosition() {
		return 0;
	}
}
