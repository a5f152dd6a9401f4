/*
 * Action callback that refreshes whichever list is showing: the inner sub grid is reloaded, or
 * else the main grid runs its pull refresh.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.ctrl.OnActionListener;

final class GridScrollListener implements OnActionListener {

	GridScrollListener(C_YStockGrid c_ystockgrid) {
		super();
		grid = c_ystockgrid;
	}

	@Override
	public final void onAction() {
		if (grid.useInnerGrid()) {
			grid.subGrid.reload();
		} else {
			grid.pullRefresh();
		}
	}

	final C_YStockGrid grid;
}
