/*
 * Click handler on the stock grid that pauses the grid and clears the search flag. It then opens
 * the search block inside the stock frame layout, linked back to the block that was current.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.stock.R;

final class AddZxgGridClickListener implements android.view.View.OnClickListener {

	AddZxgGridClickListener(C_YStockGrid c_ystockgrid) {
		super();
		grid = c_ystockgrid;
	}

	@Override
	public final void onClick(View view) {
		grid.onPause();
		AppConfig.zxgSearchFlag = false;
		PageManager blockmanager = PageManager.instance;
		YCBlockSearchZXG ycblocksearchzxg = (YCBlockSearchZXG) PageManager
				.showBlock(R.layout.cstock_frame, R.layout.ycstock_add_search_zxg);
		// PageManager's current block is stored as the parent before the search block is attached
		// below; fromGrid marks that the search was opened from the grid.
		ycblocksearchzxg.parentBlock = PageManager.instance.currentBlock;
		ycblocksearchzxg.fromGrid = true;
		PageManager.instance.attachToLayout(ycblocksearchzxg);
	}

	final C_YStockGrid grid;
}
