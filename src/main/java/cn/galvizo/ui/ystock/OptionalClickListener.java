package cn.galvizo.ui.ystock;

import android.view.View;

/**
 * The watch-list title's edit button (btn_optional): opens the watch-list edit page.
 */
final class OptionalClickListener implements View.OnClickListener {
	final C_YStockGrid grid;

	OptionalClickListener(C_YStockGrid grid) {
		this.grid = grid;
	}

	@Override
	public final void onClick(View view) {
		grid.showAddZxgPage();
	}
}
