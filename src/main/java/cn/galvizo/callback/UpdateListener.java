/*
 * Interface that reports whether an update is running and receives start and stop callbacks.
 */
package cn.galvizo.callback;

public interface UpdateListener {
	public boolean isUpdating();
	public void onStartUpdate();
	public void onStopUpdate();
}
