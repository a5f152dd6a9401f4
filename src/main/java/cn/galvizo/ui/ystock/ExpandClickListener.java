/*
 * Handler on a group header's expand area that leaves the sub grid and puts the main block list
 * back into the list view.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class ExpandClickListener implements android.view.View.OnClickListener {

	ExpandClickListener(GridAdapter griddapter) {
		super();
		adapter = griddapter;
	}

	@Override
	public final void onClick(View view) {
		// The sub grid is reset and rewound to offset 0 so that reopening it starts at its first
		// page.
		if (adapter.grid.subGrid != null) {
			adapter.grid.subGrid.reset();
			adapter.grid.subGrid.offset = 0;
		}
		adapter.grid.restoreMainList();
		adapter.grid.subGridActive = false;
		adapter.grid.reloadTitle();
		// The block adapter is created lazily the first time the main list comes back.
		if (adapter.grid.blockAdapter == null) {
			adapter.grid.blockAdapter = new BlockGridAdapter(adapter.grid);
		}
		if (adapter.grid.listView != null) {
			adapter.grid.listView.setAdapter(adapter.grid.blockAdapter, adapter.grid.getHeaderCount());
			// pendingIndex is applied only when it lies within 0..count-1 and is then set to -1 so
			// it is used once; a value of 5 with 3 rows is ignored and kept.
			if (adapter.grid.pendingIndex >= 0 && adapter.grid.pendingIndex <= adapter.grid.blockAdapter.getCount() - 1) {
				adapter.grid.listView.setSelection(adapter.grid.pendingIndex);
				adapter.grid.pendingIndex = -1;
			}
		}
		// The footer shows the restored main list's page again.
		adapter.grid.updateNextPageFoot(adapter.grid.offset, adapter.grid.totalCount);
	}

	final GridAdapter adapter;
}
