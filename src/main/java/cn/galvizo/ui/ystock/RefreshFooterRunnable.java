/*
 * Runnable that refreshes the grid's footer and adapter after a data change. While the grid is
 * updating it shows the add-to-list footer; otherwise the main list shows its next-page footer.
 */
package cn.galvizo.ui.ystock;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.stock.R;

final class RefreshFooterRunnable implements Runnable {

	RefreshFooterRunnable(C_YStockGrid c_ystockgrid) {
		super();
		grid = c_ystockgrid;
	}

	@Override
	public final void run() {
		if (grid.isUpdating()) {
			LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(
					grid.getContext()).inflate(R.layout.ystock_baselist_addzxg_foot, null, false);
			// The old footer is removed first so the list never holds two; a fresh footer is
			// inflated on every run.
			if (grid.footerView != null) {
				grid.listView.removeFooterView(grid.footerView);
			}
			grid.footerView = linearlayout;
			grid.listView.addFooterView(linearlayout);
			if (linearlayout != null) {
				TextView textview = (TextView) linearlayout
						.findViewById(R.id.btn_addzxg);
				// The footer's add button shares the grid's single addZxgClickListener.
				textview.setOnClickListener(grid.addZxgClickListener);
			}
		} else if (!grid.useInnerGrid())
			grid.updateNextPageFoot(grid.offset, grid.totalCount);
		// Only the main list's block adapter is notified, and the header count is set again from
		// getHeaderCount after the change.
		if (!grid.useInnerGrid() && grid.listView != null) {
			if (grid.blockAdapter == null)
				grid.blockAdapter = new BlockGridAdapter(grid);
			grid.blockAdapter.notifyDataSetChanged();
			grid.listView.setHeaderCount(grid.getHeaderCount());
		}
	}

	final C_YStockGrid grid;
}
