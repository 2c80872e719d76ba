package unnamed;

import javax.microedition.lcdui.Font;

public final class TextItem extends Item {
	public TextItem(final String text, final Font font) {
	}

	public final void setAlignment(final int anchor) {
	}
}
