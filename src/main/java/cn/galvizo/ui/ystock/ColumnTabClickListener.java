/*
 * Click handler for one subtype tab. It marks the tab selected, records its index and reloads the
 * grid with that subtype's type and name.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.widget.TextView;

final class ColumnTabClickListener implements android.view.View.OnClickListener {

	ColumnTabClickListener(C_YStockGrid c_ystockgrid, TextView textview, int i) {
		super();
		grid = c_ystockgrid;
		tabView = textview;
		tabIndex = i;
	}

	@Override
	public final void onClick(View view) {
		int i = grid.subtypeArea.getChildCount();
		// With a single tab there is nothing to switch between, so selection state is left alone,
		// but the reload below still runs.
		if (i > 1) {
			tabView.setSelected(true);
			grid.lastSubtypeIndex = tabIndex;
			for (int j = 0; j < i; j++) {
				View view1 = grid.subtypeArea.getChildAt(j);
				if (view1 != tabView) {
					view1.setSelected(false);
				}
			}

		}
		String s = grid.subtypeNames[tabIndex];
		grid.blockType = grid.subtypeTypes[tabIndex];
		// The previous subtype's items are dropped before setup and refresh run for the new type.
		grid.items = null;
		grid.setup(null, grid.subtypeTypes[tabIndex], s, (short) 0);
		grid.refresh();
	}

	final C_YStockGrid grid;
	private final int tabIndex;
	private final TextView tabView;
}
