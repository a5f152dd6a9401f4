/*
 * On a top-level warning list, one with no parentBlock, the button opens an explore block titled
 * "好   股" and gives it no parent. Inside another block it instead calls onLeave on the list and
 * then goes back through BlockManager.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.BlockManager;
import cn.galvizo.stock.R;
import cn.galvizo.v2.ui.ExploreView;

final class WaringListAddClickListener implements View.OnClickListener {

	final C_YStockWaringList list;
	
	WaringListAddClickListener(C_YStockWaringList list) {
		this.list = list;
	}

    @Override
    public final void onClick(View view) {
		if (list.parentBlock == null) {
            C_YStockWaringList c_YStockWaringList = list;
            ExploreView exploreView = (ExploreView) C_YStockWaringList.createBlock(R.layout.v2_ui_explore);
            exploreView.title = "好   股";
            C_YStockWaringList.showBlock((ViewGroup) exploreView);
            exploreView.parentBlock = null;
        } else {
            list.onLeave();
            BlockManager.instance.back();
        }
    }
}
