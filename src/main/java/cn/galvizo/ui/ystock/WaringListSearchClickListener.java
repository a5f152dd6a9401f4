/*
 * On click, creates the YCBlockSearchZXG block from its layout through the warning list's static
 * createBlock and shows it with showBlock. Nothing from the list is passed to the new block.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;

final class WaringListSearchClickListener implements View.OnClickListener  {

	final C_YStockWaringList list;
	
	WaringListSearchClickListener(C_YStockWaringList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		C_YStockWaringList c_YStockWaringList = list;
        YCBlockSearchZXG yCBlockSearchZXG = (YCBlockSearchZXG) C_YStockWaringList.createBlock(R.layout.ycstock_add_search_zxg);
        C_YStockWaringList.showBlock((ViewGroup) yCBlockSearchZXG);
    }
}
