/*
 * Opens the warning list for one category. The new list page receives the main page's shared
 * filter types and the tapped category as its filter, is marked for reload and gets the main page
 * as its parent before it is shown.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;
import cn.galvizo.model2.WarningSummary;

final class WarningCategoryOpener implements View.OnClickListener {
	final C_YStockWaringMain owner;

	WarningCategoryOpener(C_YStockWaringMain owner2, WarningSummary category2) {
		owner = owner2;
		category = category2;
	}

	@Override
	public final void onClick(View v) {
		C_YStockWaringList page = (C_YStockWaringList) C_YStockWaringMain.createPage(R.layout.ystock_waring_list);

		page.filterTypes = C_YStockWaringMain.filterTypes;
		page.setFilter(category);
		// Only this opener marks the page for reload; WarningListOpener does not.
		page.markNeedsReload();
		page.parentBlock = owner;

		C_YStockWaringMain.showPage((ViewGroup) page);
	}

	private final WarningSummary category;
}
