/*
 * Scroll offset listener that ignores every offset. YStockScrollView uses it as its default until
 * setOffsetListener replaces it.
 */
package cn.galvizo.ctrl.ystock;

final class NoOpScrollListener implements ScrollOffsetListener {
	private final YStockScrollView scrollView;
	NoOpScrollListener(YStockScrollView view) {
		scrollView = view;
	}
	
	@Override
	public final void onOffsetChanged(int offset) {
		// do nothing
	}
}
