/*
 * Opens the warning list with the main page's shared filter types and the first of them selected,
 * with the main page as parent. Unlike WarningCategoryOpener, it does not call markNeedsReload.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;

final class WarningListOpener implements View.OnClickListener {
	final C_YStockWaringMain owner;

	WarningListOpener(C_YStockWaringMain owner2) {
		owner = owner2;
	}

	@Override
	public final void onClick(View v) {
		C_YStockWaringList page = (C_YStockWaringList) C_YStockWaringMain.createPage(R.layout.ystock_waring_list);

		page.filterTypes = C_YStockWaringMain.filterTypes;
		page.setFilter(C_YStockWaringMain.filterTypes[0]);
		page.parentBlock = owner;

		C_YStockWaringMain.showPage((ViewGroup) page);
	}
}
