/*
 * Callback that receives one int, named old_i, on index change.
 */
package cn.galvizo.ctrl;

/** 索引变化监听器 */
public interface OnIndexListener {
	public abstract void onIndexChanged(int old_i);
}
