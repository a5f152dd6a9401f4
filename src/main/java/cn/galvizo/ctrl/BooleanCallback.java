/*
 * Receives the new checked state each time a switch changes.
 */
package cn.galvizo.ctrl;

/** 开关状态回调 */
public interface BooleanCallback {
	public abstract void onSwitchChanged(boolean isChecked);
}
