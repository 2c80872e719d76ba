/*
 * Fronts the portal for the game through one shared instance, whose PortalManager is built with
 * the size of the screen current at creation. Paint, key and pointer calls do nothing unless the
 * portal state is 2, 3 or 4. A pointer release can turn into a command code that runs through the
 * same key handling. The other calls start the portal, list products, begin a purchase or restore,
 * and hand out rankings and UI strings, mostly by asking the controller to navigate.
 */
package app.core;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Carrier;
import unnamed.Crypto;

/** The game's way into the portal: opens its pages, paints them and passes keys and taps on. */
public final class BillingManager {
	public static int progress;
	private static BillingManager instance;
	private final int width, height;
	final PortalManager portal;

	private BillingManager(MIDlet midlet, int lang) {
		Displayable screen = Display.getDisplay(midlet).getCurrent();
		width = screen.getWidth();
		height = screen.getHeight();
		portal = new PortalManager(this, midlet, lang, screen);
	}

	/**
	 * Only the first call builds the manager; later calls return it and ignore their arguments,
	 * such as a different lang, until release clears it.
	 */
	public static BillingManager create(MIDlet midlet, int lang) {
		if (instance == null) {
			instance = new BillingManager(midlet, lang);
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	/**
	 * Buckets by the shorter side: below 176 gives 0, below 240 gives 1, below 360 gives 2,
	 * otherwise 3; e.g. 240x320 has shorter side 240, so 2.
	 */
	public static int sizeClass(int width, int height) {
		int size = Math.min(width, height);
		if (size < 176) {
			return 0;
		} else if (size < 240) {
			return 1;
		} else if (size < 360) {
			return 2;
		}
		return 3;
	}

	public void setItemSelectListener(ItemSelectListener listener) {
		portal.getListeners().addElement(listener);
	}

	public void setUpdateListener(UpdateListener listener) {
		portal.updateListener = listener;
	}

	public void start() {
		portal.getController().navigate(2, 29, 0, true);
	}

	private boolean isShown() {
		int state = portal.getState();
		return state == 2 || state == 3 || state == 4;
	}

	public void paint(Graphics g) {
		if (isShown()) {
			portal.getBrowser().paint(g);
		}
	}

	/**
	 * Codes 64 to 67 go straight to the browser; 68 and 69 count as primary and 70 as secondary,
	 * and their effect depends on the sub-state, e.g. a secondary in sub-state 25 fires event 2
	 * and then moves to sub-state 20; unlisted sub-states ignore them.
	 */
	public void handleKey(int code) {
		if (!isShown()) {
			return;
		}
		if (code >= 64 && code <= 67) {
			portal.getBrowser().handleKey(code);
			return;
		}
		boolean primary = code == 68 || code == 69, secondary = code == 70;
		AppController controller = portal.getController();
		switch (portal.getSubState()) {
		case 23:
			if (primary) {
				portal.getItemListener().onSelected(code);
			} else if (secondary) {
				controller.navigate(1, 20, 0, false);
			}
			break;
		case 25:
			if (primary) {
				controller.navigate(3, 26, 0, true);
			} else if (secondary) {
				controller.onEvent(2);
				controller.navigate(1, 20, 0, false);
			}
			break;
		case 27:
		case 28:
		case 33:
			if (primary) {
				controller.navigate(1, 20, 0, false);
			}
			break;
		case 32:
			if (code == 68 || secondary) {
				controller.navigate(2, 21, 0, true);
			}
			break;
		case 35:
			if (primary) {
				controller.navigate(2, 34, 0, false);
			}
			break;
		case 36:
		case 37:
			if (primary) {
				controller.navigate(2, 23, 0, true);
			}
			break;
		case 38:
			if (primary) {
				controller.navigate(2, 39, 0, false);
				controller.navigate(1, 20, 0, false);
			} else if (secondary) {
				controller.navigate(2, 23, 0, true);
			}
			break;
		}
	}

	public void pointerPressed(int x, int y) {
		if (isShown()) {
			portal.getBrowser().pressAt(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		if (isShown()) {
			portal.getBrowser().dragTo(x, y);
		}
	}

	/**
	 * The browser sees the release first; then the command under the tap, if any (-1 means none),
	 * is handled exactly like a key press.
	 */
	public void pointerReleased(int x, int y) {
		if (isShown()) {
			portal.getBrowser().releaseAt(x, y);
			int command = portal.getBrowser().commandAt(x, y);
			if (command != -1) {
				handleKey(command);
			}
		}
	}

	public RankEntry[] getRankEntries() {
		return portal.getNewsManager().takeRankings();
	}

	/**
	 * Each product table supplies id, name, coins and value; every Purchase gets the carrier's
	 * currency, or an empty string with no carrier, and the array is sorted with
	 * DescendingIntComparator.
	 */
	public Purchase[] getPurchases() {
		Vector products = portal.getBilling().getProducts();
		Carrier carrier = portal.getBilling().getCurrentCarrier();
		String currency = carrier == null ? "" : carrier.getCurrency();
		Purchase[] purchases = new Purchase[products.size()];
		for (int i = 0; i < purchases.length; i++) {
			Hashtable product = (Hashtable) products.elementAt(i);
			purchases[i] = new Purchase((String) product.get("id"), (String) product.get("name"),
					(String) product.get("coins"), (String) product.get("value"), currency);
		}
		Crypto.sortArray(purchases, new DescendingIntComparator());
		return purchases;
	}

	public void purchase(Purchase purchase) {
		// Without a resolved billing state the purchase is not stored; only event 2 reaches the
		// controller.
		if (!portal.getBilling().isResolved()) {
			portal.getController().onEvent(2);
			return;
		}
		portal.setPurchase(purchase);
		portal.getController().navigate(3, 25, 0, false);
		portal.getTicker().start();
	}

	public void restorePurchases() {
		portal.getController().navigate(5, 20, 0, false);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String[] getTexts() {
		return portal.getController().uiStrings;
	}
}
