/*
 * Opens the warning settings page with the main page as its parent, and sets the page's back text
 * to "预警" before showing it.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;

final class WarningSettingOpener implements View.OnClickListener {
	final C_YStockWaringMain owner;

	WarningSettingOpener(C_YStockWaringMain owner2) {
		owner = owner2;
	}

	@Override
	public final void onClick(View v) {
		C_YStockSettingWaring page = (C_YStockSettingWaring) C_YStockWaringMain
				.createPage(R.layout.ystock_setting_waring_page);
		page.parentBlock = owner;
		page.backText = "预警";
		C_YStockWaringMain.showPage((ViewGroup) page);
	}
}
