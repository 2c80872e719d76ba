/*
 * Gives several per-device strings, opens a URL returning a boolean, and takes numeric events.
 */
package unnamed;

public interface Device {
	String getSid();

	String getUserKey();

	String getHandset();

	String getLangCode();

	String getSeqText();

	String getNickname();

	boolean openUrl(String url);

	void onEvent(int eventId);
}
