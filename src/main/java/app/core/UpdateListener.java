/*
 * Callback interface with one notification for opening and one for closing.
 */
package app.core;

public interface UpdateListener {
	public void onOpened();
	public void onClosed();
}
