/*
 * Callback that receives the index of a selected item.
 */
package app.core;

public interface ItemSelectListener {
	public void onSelected(int index);
}
