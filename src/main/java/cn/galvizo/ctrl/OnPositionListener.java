/*
 * Callback that receives an x and a y position as ints.
 */
package cn.galvizo.ctrl;

/** 位置变化监听器 */
public interface OnPositionListener {
	public abstract void onPositionChanged(int x, int y);
}
