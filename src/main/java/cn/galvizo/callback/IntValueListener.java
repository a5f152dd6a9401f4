/*
 * Callback interface that receives a single int value each time that value changes.
 */
package cn.galvizo.callback;

public interface IntValueListener {
	public void onValueChanged(int count);
}
