/*
 * Click handler that makes the stock grid reload its data.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener {

	RefreshClickListener(C_YStockGrid c_ystockgrid) {
		super();
		grid = c_ystockgrid;
	}

	@Override
	public final void onClick(View view) {
		grid.reload();
	}

	final C_YStockGrid grid;
}
