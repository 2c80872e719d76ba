/*
 * Lays out a column of ItemStrip rows inside a fixed box and paints the visible part, with a
 * proportional indicator when the content is taller than the box. arrange sums strip heights into
 * contentHeight and re-clamps scroll, so it must follow setStrips. Keys move scroll by line steps
 * and pointer drags by the drag distance. loadResources must run before the indicator can be
 * drawn, and releaseResources drops it again.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import app.core.ImageSpecs;

/** A clipped, vertically scrolled box of item strips with a scroll indicator. */
public final class ItemPane {
	/**
	 * Read once per pane at construction, so changing it later only affects new panes.
	 */
	public static int defaultBarColor;
	private final int resId;
	private final int step;
	private int x, y, width, height;
	private Sprite indicator;
	private ItemStrip[] strips;
	private int contentHeight, scroll, dragY;
	private int textColor, barColor = defaultBarColor;
	private int style = Graphics.TOP;

	public ItemPane(final int width, final int height, final int resId) {
		this.width = width;
		this.height = height;
		this.resId = resId;
		// One scroll step per key press equals one line of the default font.
		step = Font.getDefaultFont().getHeight();
	}

	public final void init() {
		clear();
	}

	public final void refresh() {
		arrange();
	}

	public final Object getContent() {
		return strips;
	}

	public final int getY() {
		return y;
	}

	public final int getHeight() {
		return height;
	}

	public final void setPosition(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	public final void setSize(final int width, final int height) {
		this.width = width;
		this.height = height;
		arrange();
	}

	public final void paint(final Graphics g) {
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		int color = g.getColor();
		Font font = g.getFont();
		g.clipRect(x, y, width, height);
		g.setColor(textColor);
		// Content starts scroll pixels above the box top. When it is shorter than the box, the
		// style centers it or pushes it to the bottom.
		int top = y - scroll;
		if (contentHeight < height && (style & Graphics.VCENTER) != 0) {
			top += (height - contentHeight) / 2;
		} else if (contentHeight < height && (style & Graphics.BOTTOM) != 0) {
			top += height - contentHeight;
		}
		for (int i = 0; strips != null && i < strips.length; i++) {
			strips[i].paint(g, x, top);
			top += strips[i].getHeight();
		}
		// The division below is safe because the indicator is drawn only when the content is
		// taller than the box. Example: height 100, indicator 10, content 300 and scroll 100 put
		// it at y + 90 * 100 / 200 = y + 45.
		if (indicator != null && contentHeight > height) {
			int barX = x + width - indicator.getWidth();
			g.setColor(barColor);
			g.drawLine(barX + indicator.getWidth() / 2, y, barX + indicator.getWidth() / 2, y + height - 1);
			indicator.setPosition(barX, y + (height - indicator.getHeight()) * scroll / (contentHeight - height));
			indicator.paint(g);
		}
		// Restores the caller's clip, color and font so the pane leaves the Graphics as it found
		// it.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		g.setColor(color);
		g.setFont(font);
	}

	public final void loadResources() {
		indicator = Crypto.loadSprite(resId);
	}

	public final void releaseResources() {
		indicator = null;
	}

	public final void clear() {
		strips = null;
		contentHeight = 0;
		scroll = 0;
	}

	public final void setText(final String text, final Font font) {
		strips = new ItemStrip[] {new ItemStrip(getInnerWidth(), new Item[] {new TextItem(text, font)})};
		arrange();
		scrollToTop();
	}

	public final int getInnerWidth() {
		// Reserves the indicator image's width on the right so content does not run under the bar.
		return width - ImageSpecs.imageSizes[resId][0];
	}

	public final void setStrips(final ItemStrip[] strips) {
		// Does not re-lay out; call arrange or refresh afterwards.
		this.strips = strips;
	}

	public final void arrange() {
		contentHeight = 0;
		for (int i = 0; strips != null && i < strips.length; i++) {
			contentHeight += strips[i].layout();
		}
		scrollTo(scroll);
	}

	public final void scrollToTop() {
		scroll = 0;
	}

	public final void setColors(final int textColor, final int barColor) {
		this.textColor = textColor;
		this.barColor = barColor;
	}

	public final void setStyle(final int style) {
		this.style = style;
	}

	public final void handleKey(final int code) {
		// Code 64 scrolls back one step and 65 forward; other codes are ignored.
		if (code == 64) {
			scrollTo(scroll - step);
		} else if (code == 65) {
			scrollTo(scroll + step);
		}
	}

	public final void pointerPressed(final int x, final int y) {
		dragY = y;
	}

	public final void pointerDragged(final int x, final int y) {
		// Dragging up (y falling) scrolls forward by the distance moved since the last event.
		scrollTo(scroll + dragY - y);
		dragY = y;
	}

	public final void pointerReleased() {
	}

	public final int getScrollPosition() {
		return scroll;
	}

	private void scrollTo(final int position) {
		// Clamped to the range 0 through contentHeight - height. When the content fits the box the
		// upper bound is negative and scroll stays 0.
		scroll = Math.max(0, Math.min(position, contentHeight - height));
	}
}
