package sk.minotra;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Layer;

import harness.Emulator;
import server.PortalServer;

/** Drives the game through its screens for the tests (same package: sees the game's statics). */
final class Play {
	/**
	 * FIRE, UP, DOWN and RIGHT are the MIDP codes Canvas.KEY_NUM5, KEY_NUM2, KEY_NUM8 and
	 * KEY_NUM6.
	 */
	static final int FIRE = 53, UP = 50, DOWN = 56, RIGHT = 54, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private Play() {
	}

	static Object get(Object owner, String name) {
		try {
			// A Class owner reads a static field of that class. Any other owner reads an instance
			// field declared by its own class only; inherited fields are not found.
			Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object screen() {
		return get(MainCanvas.class, "currentState");
	}

	static <T> T waitScreen(Class<T> type) {
		Emulator.waitFor(type.getSimpleName(), () -> type.isInstance(screen()));
		return type.cast(screen());
	}

	/** Leaves the portal if it opened over the menu: takes the first operator and service, closes pages by the right soft key. */
	static void leavePortal() {
		// Ends after three 400 ms looks in a row, about 1.2 s, with no list and no active billing.
		// Any action resets the count.
		for (int quiet = 0; quiet < 3;) {
			Emulator.sleep(400);
			Object shown = Emulator.current();
			if (shown instanceof List) {
				List list = (List) shown;
				list.setSelectedIndex(0, true);
				((CommandListener) call(list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
				quiet = 0;
			} else if ((Boolean) get(GameMidlet.sharedCanvas, "billingActive")) {
				Emulator.key(RIGHT_SOFT);
				quiet = 0;
			} else {
				quiet++;
			}
		}
	}

	static Object call(Object owner, String name) {
		try {
			// The method is looked up on Displayable, so only Displayable's own no-argument
			// methods can be called, whatever the owner's class.
			Method m = Displayable.class.getDeclaredMethod(name);
			m.setAccessible(true);
			return m.invoke(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a quarter into the icon of the shop's item in row 0 to 2 of the left column, where GameScreen paints it. */
	static void tapShopItem(int row) {
		Layer tab = GameAssets.sprites[73];
		int tabHeight = tab.getHeight() + tab.getHeight() / 19;
		// The shift binds after the subtraction. A 480 px screen with 76 px tabs gives 80 px per
		// tab, 400 px for five, so left is 40.
		int left = MainCanvas.screenWidth - (tab.getWidth() + tab.getWidth() / 19) * 5 >> 1;
		int size = GameAssets.sprites[ItemData.iconIds[GameScreen.selectedSlot]].getHeight();
		// Rows are 1.5 icon sizes plus 4 px apart; a 40 px icon gives a 64 px step.
		int top = Draw.frameTop(2) + tabHeight / 4 * 3 + tabHeight + tabHeight / 4 * 3 - 1 + row * (size + (size >> 1) + 4);
		Emulator.tap(left + size / 4, top + size / 4);
	}

	/**
	 * One server for the whole JVM, started on the first toMenu and never stopped, so later tests
	 * reuse it.
	 */
	private static PortalServer server;

	/** From the start to the main menu (the portal's server stand-in running): language number lang, sound yes or no. */
	static MenuScreen toMenu(int lang, boolean sound) {
		try {
			if (server == null) {
				server = PortalServer.start();
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		LanguageMenu languages = waitScreen(LanguageMenu.class);
		// Fixed 500 ms pauses let the screen settle before keys are sent; there is no readiness
		// signal to wait on.
		Emulator.sleep(500);
		for (int i = 0; i < lang; i++) {
			Emulator.key(RIGHT);
		}
		Emulator.key(FIRE);
		waitScreen(SoundPromptScreen.class);
		// The answer key is sent only once the prompt has fully slid in, when slideX reaches 0.
		Emulator.waitFor("the prompt to open", () -> (Integer) get(screen(), "slideX") == 0);
		Emulator.key(sound ? LEFT_SOFT : RIGHT_SOFT);
		MenuScreen menu = waitScreen(MenuScreen.class);
		// Waits for billing to be ready first, so leavePortal can clear whatever the portal opened
		// over the menu.
		Emulator.waitFor("billing", () -> MainCanvas.billingReady);
		Emulator.sleep(500);
		leavePortal();
		return menu;
	}
}
