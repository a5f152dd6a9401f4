/*
 * Click handler that asks the add-to-list grid to delete its checked entries whenever the bound
 * view is clicked.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class AddZxgClickListener implements android.view.View.OnClickListener {

	AddZxgClickListener(C_YStockAddZXG c_ystockaddzxg) {
		super();
		grid = c_ystockaddzxg;
	}

	@Override
	public final void onClick(View view) {
		grid.deleteChecked();
	}

	final C_YStockAddZXG grid;
}
