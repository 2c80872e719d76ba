package sk.minotra;

import java.lang.reflect.Field;

import harness.Emulator;

/** Drives the game through its screens for the tests (same package: sees the game's statics). */
final class Play {
	static final int FIRE = 53, UP = 50, DOWN = 56, RIGHT = 54, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private Play() {
	}

	static Object get(Object owner, String name) {
		try {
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

	/** Closes the portal's page if one is open over the game (right soft key). */
	static void leavePortal() {
		for (int i = 0; i < 20 && (Boolean) get(GameMidlet.sharedCanvas, "billingActive"); i++) {
			Emulator.key(RIGHT_SOFT);
			Emulator.sleep(300);
		}
	}

	/** From the start to the main menu: language number lang, sound yes or no. */
	static MenuScreen toMenu(int lang, boolean sound) {
		LanguageMenu languages = waitScreen(LanguageMenu.class);
		Emulator.sleep(500);
		for (int i = 0; i < lang; i++) {
			Emulator.key(RIGHT);
		}
		Emulator.key(FIRE);
		waitScreen(SoundPromptScreen.class);
		Emulator.waitFor("the prompt to open", () -> (Integer) get(screen(), "slideX") == 0);
		Emulator.key(sound ? LEFT_SOFT : RIGHT_SOFT);
		MenuScreen menu = waitScreen(MenuScreen.class);
		Emulator.waitFor("billing", () -> MainCanvas.billingReady);
		Emulator.sleep(500);
		leavePortal();
		return menu;
	}
}
