/*
 * Receives a numeric event id through onNotify.
 */
package unnamed;

public interface ActionListener {
	void onNotify(int eventId);
}
