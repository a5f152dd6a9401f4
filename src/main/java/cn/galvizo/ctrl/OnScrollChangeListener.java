/*
 * Callback that receives current and previous scroll values t and oldt.
 */
package cn.galvizo.ctrl;

/** 滚动变化监听器 */
public interface OnScrollChangeListener {
	public abstract void onScrollChanged(int t, int oldt);
}
