/*
 * Holds the portal's shared state: pairs of loaded, target and previous navigation states, the
 * outcome of the current network request, the login flag, the chosen purchase, and the screens,
 * stores and listeners the portal uses. The constructor creates the AppController with this
 * manager and the NewsBrowser with the facade. A request cycle starts with clearRequest, which
 * zeroes the error and the retry count. Errors are then set through setErrorCode, with countRetry
 * and isRetryAllowed capping retries. It ends in finishRequest, which stamps the time and has the
 * controller navigate to a result screen picked from the error code. Ticker reports open and close
 * changes to updateListener.
 */
package app.core;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.RecordStore2;

/** State, settings and screens of the portal, shared by its controller and the game's facade. */
final class PortalManager {
	/**
	 * Maps one-based language numbers, as decimal strings, to two-letter codes; for example key
	 * "2" gives "de" and key "15" gives "tr".
	 */
	static Hashtable languageStrings = new Hashtable();
	private static final String[] LANGUAGE_CODES = { "en", "de", "it", "es", "ar", "fr", "nl", "pt", "vi",
			"id", "ms", "th", "ru", "pl", "tr" };
	static {
		for (int i = 0; i < LANGUAGE_CODES.length; i++) {
			languageStrings.put(String.valueOf(i + 1), LANGUAGE_CODES[i]);
		}
	}
	private static final int MAX_RETRIES = 3;

	/**
	 * Volatile, so a state written on one thread is seen by reads on another without locking.
	 */
	private volatile int loadedState, loadedSubState, targetState, targetSubState, prevState, prevSubState;
	private final int language;
	private int errorCode, retryCount;
	private long lastRequestTime;
	private boolean retryRequested, loginDone;
	private final MIDlet midlet;
	private final Displayable mainScreen;
	private final Vector listeners = new Vector();
	private final Ticker ticker = new Ticker();
	UpdateListener updateListener;
	private ItemSelectListener itemListener;
	private Displayable previousScreen;
	private Form form;
	private Price priceOverride;
	private Hashtable requestParams;
	private RecordStore2 settingsStore;
	private NewsManager newsManager;
	private unnamed.BillingManager billing;
	private final AppController controller;
	private final NewsBrowser browser;

	PortalManager(BillingManager facade, MIDlet midlet, int language, Displayable mainScreen) {
		this.midlet = midlet;
		this.language = language;
		this.mainScreen = mainScreen;
		controller = new AppController(this);
		browser = new NewsBrowser(facade, newsManager);
	}

	final int getState() {
		return loadedState;
	}

	final int getLoadedState() {
		return loadedState;
	}

	final void setLoadedState(int state) {
		loadedState = state;
	}

	final int getSubState() {
		return loadedSubState;
	}

	final void setLoadedSubState(int subState) {
		loadedSubState = subState;
	}

	final void setTargetState(int state) {
		targetState = state;
	}

	final int getTargetState() {
		return targetState;
	}

	final void setTargetSubState(int subState) {
		targetSubState = subState;
	}

	final int getTargetSubState() {
		return targetSubState;
	}

	final void setPrevState(int state) {
		prevState = state;
	}

	final void setPrevSubState(int subState) {
		prevSubState = subState;
	}

	final int getPrevSubState() {
		return prevSubState;
	}

	final int getLanguage() {
		return language;
	}

	final void setErrorCode(int code) {
		errorCode = code;
	}

	final int getErrorCode() {
		return errorCode;
	}

	/**
	 * Error 101 leads to screen 35 only while a form is set. Error 101 without a form, and any
	 * other positive code, lead to 33; zero or a negative code leads to 23. Each call passes the
	 * current loaded state as the state being left.
	 */
	final void finishRequest() {
		lastRequestTime = System.currentTimeMillis();
		if (errorCode == 101 && form != null) {
			controller.navigate(getState(), 35, 0, true);
		} else if (errorCode > 0) {
			controller.navigate(getState(), 33, 0, true);
		} else {
			controller.navigate(getState(), 23, 0, true);
		}
	}

	/**
	 * Also stamps the time, so getLastRequestTime reflects the start of a fresh request as well as
	 * the end of one.
	 */
	final void clearRequest() {
		errorCode = 0;
		retryCount = 0;
		lastRequestTime = System.currentTimeMillis();
	}

	final void countRetry() {
		retryCount++;
	}

	/**
	 * The count check is inclusive: after clearRequest and three countRetry calls the count is 3
	 * and a retry is still allowed, while a fourth call makes it 4 and ends retries. A zero error
	 * code always refuses.
	 */
	final boolean isRetryAllowed() {
		return errorCode != 0 && retryCount <= MAX_RETRIES;
	}

	final long getLastRequestTime() {
		return lastRequestTime;
	}

	final void requestRetry() {
		retryRequested = true;
	}

	final Hashtable getRequestParams() {
		return requestParams;
	}

	final void setLoginDone(boolean done) {
		loginDone = done;
	}

	final boolean isLoginDone() {
		return loginDone;
	}

	final boolean isPendingSignup() {
		return false;
	}

	final void markFirstRun() {
		loginDone = false;
	}

	final boolean isConnected() {
		return retryRequested;
	}

	final boolean hasLoggedIn() {
		return loginDone;
	}

	/**
	 * True from the first setPurchase on, since requestParams is only assigned there.
	 */
	final boolean hasPurchased() {
		return requestParams != null;
	}

	final boolean checkUsername(String name) {
		return isWord(name, 3);
	}

	final boolean checkPassword(String password) {
		return isWord(password, 4);
	}

	/**
	 * Null gives false. Otherwise the string must have minLength to 20 characters, each a digit, a
	 * letter, '_' or '.'. For example, with minLength 3, "ab" and "a b" fail and "a.b" passes;
	 * usernames need 3 characters and passwords 4.
	 */
	private static boolean isWord(String s, int minLength) {
		if (s == null || s.length() < minLength || s.length() > 20) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isDigit(c) && !Character.isLowerCase(c) && !Character.isUpperCase(c) && c != '_' && c != '.') {
				return false;
			}
		}
		return true;
	}

	final NewsBrowser getBrowser() {
		return browser;
	}

	final Ticker getTicker() {
		return ticker;
	}

	final Displayable getMainScreen() {
		return mainScreen;
	}

	final void setPreviousScreen(Displayable screen) {
		previousScreen = screen;
	}

	final Form getForm() {
		return form;
	}

	final void setForm(Form form) {
		this.form = form;
	}

	final MIDlet getMidlet() {
		return midlet;
	}

	final AppController getController() {
		return controller;
	}

	final Vector getListeners() {
		return listeners;
	}

	final void setItemListener(ItemSelectListener listener) {
		itemListener = listener;
	}

	final ItemSelectListener getItemListener() {
		return itemListener;
	}

	final RecordStore2 getSettingsStore() {
		return settingsStore;
	}

	final void setSettingsStore(RecordStore2 store) {
		settingsStore = store;
	}

	final NewsManager getNewsManager() {
		return newsManager;
	}

	final void setNewsManager(NewsManager manager) {
		newsManager = manager;
	}

	final unnamed.BillingManager getBilling() {
		return billing;
	}

	final void setBilling(unnamed.BillingManager billing) {
		this.billing = billing;
	}

	final Price getPriceOverride() {
		return priceOverride;
	}

	/**
	 * Replaces any earlier purchase: the price override takes the purchase's name string, and a
	 * new parameter table carries its id under "id". Hashtable refuses null values, so a purchase
	 * with a null id throws here.
	 */
	final void setPurchase(Purchase purchase) {
		priceOverride = new Price(purchase.getName());
		requestParams = new Hashtable();
		requestParams.put("id", purchase.getId());
	}

	static final class Price {
		private final String price;

		Price(String price) {
			this.price = price;
		}

		final String getPrice() {
			return price;
		}
	}

	/**
	 * Inner class, so it reads the enclosing manager's updateListener. The running flag makes
	 * start and stop notify only on a real change, so two starts in a row fire onOpened once. With
	 * no listener set, the flag still flips and nothing is notified.
	 */
	final class Ticker {
		private boolean running;

		final void start() {
			if (!running) {
				running = true;
				if (updateListener != null) {
					updateListener.onOpened();
				}
			}
		}

		final void stop() {
			if (running) {
				running = false;
				if (updateListener != null) {
					updateListener.onClosed();
				}
			}
		}
	}
}
