/*
 * Callback interface with one no-argument method, called when some work finishes.
 */
package cn.galvizo.callback;

public interface DoneListener {
	public void onDone();
}
