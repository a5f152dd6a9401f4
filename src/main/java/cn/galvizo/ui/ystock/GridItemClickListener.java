/*
 * Item click handler for the grid list that converts list positions into data indexes before
 * opening a row.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	GridItemClickListener(C_YStockGrid c_ystockgrid) {
		super();
		grid = c_ystockgrid;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// Two leading positions are always subtracted. For block type -41, the rows up to tabIndex
		// plus one more are skipped as well, so i = 10 with tabIndex 3 opens goods 4.
		if (grid.blockType == -41) {
			grid.openGoodsAt(i - grid.tabIndex - 1 - 2);
		} else {
			grid.openRow(i - 2);
		}
	}

	final C_YStockGrid grid;
}
