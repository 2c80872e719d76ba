/*
 * Splits its text into lines in layout, which must run before paint, since paint only draws the
 * stored lines at the laid-out width.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Text word-wrapped to the width it is laid out in, with '\n' as a line break. */
public final class TextItem extends Item {
	private final String text;
	private final Font font;
	private int anchor = Graphics.TOP | Graphics.LEFT;
	private int width;
	private String[] lines = new String[0];

	public TextItem(final String text, final Font font) {
		this.text = text;
		this.font = font;
	}

	public final void setAlignment(final int anchor) {
		this.anchor = anchor;
	}

	/**
	 * Each '\n' starts a new line and an empty segment still yields one empty line, so "ab\n"
	 * gives two lines; wrapped lines drop leading spaces, and the height is lines times font
	 * height.
	 */
	final int layout(final int width) {
		this.width = width;
		Vector wrapped = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String rest = text.substring(start, end);
			do {
				int n = fit(rest);
				wrapped.addElement(rest.substring(0, n));
				rest = rest.substring(n);
				while (rest.startsWith(" ")) {
					rest = rest.substring(1);
				}
			} while (rest.length() > 0);
			start = end + 1;
		}
		lines = new String[wrapped.size()];
		wrapped.copyInto(lines);
		return lines.length * font.getHeight();
	}

	/**
	 * Takes the longest prefix that fits, but at least one character, then backs up to the last
	 * space at or before it; e.g. "hello world" fitting 9 characters breaks at 5, giving "hello".
	 */
	private int fit(final String s) {
		int n = s.length();
		if (font.stringWidth(s) <= width) {
			return n;
		}
		while (n > 1 && font.substringWidth(s, 0, n) > width) {
			n--;
		}
		int space = s.lastIndexOf(' ', n);
		return space > 0 ? space : n;
	}

	final void paint(final Graphics g, final int x, final int y) {
		int h = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
		int ax = h == Graphics.HCENTER ? x + width / 2 : h == Graphics.RIGHT ? x + width : x;
		g.setFont(font);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], ax, y + i * font.getHeight(), Graphics.TOP | (h == 0 ? Graphics.LEFT : h));
		}
	}
}
