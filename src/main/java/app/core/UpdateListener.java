package app.core;

public interface UpdateListener {
	public void onLoaded();
	public void onFailed();
}
