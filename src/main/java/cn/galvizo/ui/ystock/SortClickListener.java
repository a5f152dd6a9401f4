/*
 * Sort-header click handler for one value column.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class SortClickListener implements android.view.View.OnClickListener {

	SortClickListener(C_YStockGrid c_ystockgrid, int i) {
		super();
		grid = c_ystockgrid;
		columnIndex = i;
	}

	@Override
	public final void onClick(View view) {
		// For the inner grid, clicking the current sort key flips its sign: with columnKeys[i] of
		// 5, a field of 5 becomes -5 and any other field becomes 5. Both subtitle headers are then
		// rebuilt to show the same order.
		if (grid.useInnerGrid()) {
			grid.setSortField(grid.subGrid.getSortField());
			if (grid.getSortField() == grid.columnKeys[columnIndex]) {
				grid.setSortField((short) -grid.columnKeys[columnIndex]);
			} else {
				grid.setSortField(grid.columnKeys[columnIndex]);
			}
			grid.subGrid.setSortField(grid.getSortField());
			grid.subGrid.refresh();
			grid.buildSortHeader(grid.subtitleArea, grid.getSortField());
			grid.buildSortHeader(grid.topSubtitle, grid.getSortField());
		} else {
			// The main grid selects the column itself before refreshing.
			grid.selectColumn(columnIndex);
			grid.refresh();
		}
	}

	final C_YStockGrid grid;
	private final int columnIndex;
}
