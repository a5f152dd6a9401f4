/*
 * Click handler that inflates the ystock_setting_waring_page layout as a C_YStockSettingWaring
 * block, ties it to the ExploreView that built this listener, gives it a back label and shows it
 * in the container.
 */
package cn.galvizo.v2.ui;

import android.view.View;

import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.C_YStockSettingWaring;

final class ExploreWarningClickListener implements android.view.View.OnClickListener {

	ExploreWarningClickListener(ExploreView exploreview) {
		exploreView = exploreview;
	}

	@Override
	public final void onClick(View view) {
		C_YStockSettingWaring listview = (C_YStockSettingWaring) ExploreView
				.inflateBlock(R.layout.ystock_setting_waring_page);
		listview.parentBlock = exploreView;
		// The back label is the literal "返回"; the StringBuilder only produces an equal string.
		listview.backText = (new StringBuilder("返回")).toString();
		ExploreView.showInContainer(listview);
	}

	final ExploreView exploreView;
}
