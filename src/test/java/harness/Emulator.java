package harness;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs a MIDlet in MicroEmulator's headless host (480x800, system class loader) and sends it input. */
public final class Emulator {
	private Emulator() {
	}

	/** Starts the MIDlet; RMS lives in memory unless rms is "file" (then under user.home/.microemulator). */
	public static MIDlet start(String midletClass, String rms) {
		final String[] args = { "--appclassloader", "system", "--rms", rms, "--device", "device/screen480.xml", midletClass };
		// A daemon thread, so the headless host does not keep the JVM alive after the tests.
		Thread host = new Thread(() -> Headless.main(args), "headless");
		host.setDaemon(true);
		host.start();
		// Start counts as done only when a MIDlet, its display and a current screen all exist. A
		// MIDlet that never sets a screen times out after 15 s.
		waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() != null && display() != null && display().getCurrent() != null);
		return MIDletBridge.getCurrentMIDlet();
	}

	public static MIDlet start(String midletClass) {
		return start(midletClass, "memory");
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	public static void key(int code) {
		display().keyPressed(code);
		display().keyReleased(code);
		settle();
	}

	public static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		settle();
	}

	/** Drags in two steps; MicroEmulator runs a drag queued behind another at the first one's point, so each is let through first. */
	public static void drag(int x, int y, int toX, int toY) {
		display().pointerPressed(x, y);
		display().pointerDragged((x + toX) / 2, (y + toY) / 2);
		settle();
		display().pointerDragged(toX, toY);
		display().pointerReleased(toX, toY);
		settle();
	}

	/** Lets the MIDlet's own loop run and repaint. */
	public static void settle() {
		// A fixed 120 ms with no handshake with the MIDlet's loop, so slow frames can still be
		// pending afterwards.
		sleep(120);
		repaint();
		display().serviceRepaints();
	}

	/** Asks for a repaint; MicroEmulator's event queue may throw when the MIDlet's own repaint races this one. */
	private static void repaint() {
		try {
			display().repaint();
		} catch (NullPointerException e) {
			// the other repaint is queued already
		}
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		// A 15 s deadline. An already true condition returns at once, and otherwise it is checked
		// about every 50 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(50);
			// display() is null until the MIDlet is running, so no repaint is asked before then.
			if (display() != null) {
				repaint();
			}
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set instead of losing it; the sleep just ends early.
			Thread.currentThread().interrupt();
		}
	}
}
