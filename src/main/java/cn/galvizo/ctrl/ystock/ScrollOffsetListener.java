/*
 * Callback that receives a view's scroll offset each time one is reported.
 */
package cn.galvizo.ctrl.ystock;

public interface ScrollOffsetListener {
	public void onOffsetChanged(int offset);
}
