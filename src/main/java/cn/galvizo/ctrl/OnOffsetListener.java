/*
 * Callback that receives a new and an old offset as ints.
 */
package cn.galvizo.ctrl;

/** 偏移变化监听器 */
public interface OnOffsetListener {
	public abstract void onOffsetChanged(int offset, int oldOffset);
}
