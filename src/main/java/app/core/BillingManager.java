package app.core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class BillingManager {
	public static int progress;

	public static BillingManager create(MIDlet midlet, int lang) {
		return new BillingManager();
	}

	public static void release() {
	}

	public static int sizeClass(int width, int height) {
		return 0;
	}

	public void setItemSelectListener(ItemSelectListener listener) {
	}

	public void setUpdateListener(UpdateListener listener) {
	}

	public void start() {
	}

	public void paint(Graphics g) {
	}

	public void handleKey(int code) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public RankEntry[] getRankEntries() {
		return null;
	}

	public Purchase[] getPurchases() {
		return new Purchase[0];
	}

	public void purchase(Purchase purchase) {
	}

	public void restorePurchases() {
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public String[] getTexts() {
		return null;
	}
}
