package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import harness.Emulator;

/** Opens the portal as MainCanvas.initBilling does and drives it as MainCanvas passes keys and taps on. */
final class Portal implements ItemSelectListener, UpdateListener {
	/**
	 * Synchronized because the listener callbacks may arrive on the portal's threads while the
	 * test reads or clears the list.
	 */
	final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Each Portal starts its own headless host and MIDlet.
	 */
	final MIDlet midlet = Emulator.start("harness.BlankMidlet");
	BillingManager billing;
	RankEntry[] ranks;

	Portal(int lang) {
		open(lang);
	}

	void open(int lang) {
		billing = BillingManager.create(midlet, lang);
		billing.setItemSelectListener(this);
		billing.setUpdateListener(this);
		billing.start();
	}

	public void onSelected(int code) {
		events.add("selected " + code);
	}

	public void onOpened() {
		events.add("opened");
	}

	public void onClosed() {
		events.add("closed");
		// The rankings are taken at close, so the tests can read them after the portal is back at
		// 1/20.
		ranks = billing.getRankEntries();
	}

	PortalManager pm() {
		return billing.portal;
	}

	/**
	 * Waits up to 15 s for both state and sub-state to match, then paints one frame.
	 */
	void waitFor(int state, int sub) {
		Emulator.waitFor("page " + state + "/" + sub, () -> pm().getState() == state && pm().getSubState() == sub);
		paint();
	}

	/** Paints a frame after the page slide (250 ms) is over. */
	void paint() {
		Emulator.sleep(300);
		// The image is thrown away; the call only runs the portal's paint code at its own size.
		billing.paint(Image.createImage(billing.getWidth(), billing.getHeight()).getGraphics());
	}

	void key(int code) {
		billing.handleKey(code);
		paint();
	}

	void tap(int x, int y) {
		billing.pointerPressed(x, y);
		billing.pointerReleased(x, y);
		paint();
	}

	/** The List or Form the portal shows in place of the game's screen. */
	<T extends Displayable> T shown(Class<T> type) {
		Emulator.waitFor(type.getSimpleName(), () -> type.isInstance(Emulator.current()));
		return type.cast(Emulator.current());
	}

	/** Chooses entry i of the operator or service list, as the list's select command does. */
	void choose(int i) {
		javax.microedition.lcdui.List list = shown(javax.microedition.lcdui.List.class);
		list.setSelectedIndex(i, true);
		// Calls the controller directly instead of going through the emulator's command dispatch.
		pm().getController().commandAction(javax.microedition.lcdui.List.SELECT_COMMAND, list);
	}

	/** Fills the shown form's text fields and presses its OK or Cancel command. */
	void submit(int commandType, String... fields) {
		Form form = shown(Form.class);
		// Value i goes to form item i, so values must follow the form's order. Each of those items
		// must be a TextField, or the cast throws.
		for (int i = 0; i < fields.length; i++) {
			((TextField) form.get(i)).setString(fields[i]);
		}
		// A new Command that carries only the given type, with an empty label and priority 0.
		pm().getController().commandAction(new Command("", commandType, 0), form);
	}

	/** First start: operator and service lists, the first-connection prompt, then the update. */
	void connect() {
		waitFor(2, 30);
		choose(0);
		waitFor(2, 31);
		choose(0);
		waitFor(2, 32);
		// Key 70 answers the first-connection prompt on page 2/32.
		key(70);
	}

	NewsItem item() {
		return pm().getBrowser().getCurrentItem();
	}
}
