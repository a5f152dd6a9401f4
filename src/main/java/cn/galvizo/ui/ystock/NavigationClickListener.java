/*
 * Next-page click handler that pages the inner sub grid and flags that more is loading, or else
 * asks the main grid to load more.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class NavigationClickListener implements android.view.View.OnClickListener {

	NavigationClickListener(C_YStockGrid c_ystockgrid) {
		super();
		grid = c_ystockgrid;
	}

	@Override
	public final void onClick(View view) {
		if (grid.useInnerGrid()) {
			grid.subGrid.nextPage();
			grid.innerLoadingMore = true;
		} else {
			grid.loadMore();
		}
	}

	final C_YStockGrid grid;
}
