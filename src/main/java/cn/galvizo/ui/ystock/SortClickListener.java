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
		if (grid.useInnerGrid()) {
			grid.sortColumn = grid.innerGrid.getSortColumn();
			// Clicking the current sort column flips its sign to reverse the order. For example,
			// id 5 becomes -5, and a later click sets it back to 5.
			if (grid.sortColumn == grid.columnIds[columnIndex]) {
				grid.sortColumn = (short) -grid.columnIds[columnIndex];
			} else {
				grid.sortColumn = grid.columnIds[columnIndex];
			}
			grid.innerGrid.setSortColumn(grid.sortColumn);
			grid.innerGrid.refresh();
			// Both headers are updated so the floating copy matches the main one.
			grid.updateSortIndicator(grid.headerView, grid.sortColumn);
			grid.updateSortIndicator(grid.floatingHeaderView, grid.sortColumn);
		} else {
			grid.sortByColumn(columnIndex);
			grid.refresh();
		}
	}

	final C_YStockGrid grid;
	private final int columnIndex;
}
