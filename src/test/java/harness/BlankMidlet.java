package harness;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/** An empty MIDlet showing a blank canvas, for tests of code that needs a running MIDlet. */
public final class BlankMidlet extends MIDlet {
	protected void startApp() {
		// A current Displayable is required, because Emulator.start waits until getCurrent() is
		// not null.
		Display.getDisplay(this).setCurrent(new Canvas() {
			protected void paint(Graphics g) {
			}
		});
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
