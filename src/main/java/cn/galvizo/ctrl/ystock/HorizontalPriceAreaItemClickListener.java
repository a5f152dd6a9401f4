/*
 * Click handler for a horizontal price-area item that opens a goods block for the item's bound
 * snapshot.
 */
package cn.galvizo.ctrl.ystock;

import android.view.View;

import cn.galvizo.BlockManager;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockGoods;

final class HorizontalPriceAreaItemClickListener implements View.OnClickListener {
	private final YStockHorizontalPriceAreaItem item;
	HorizontalPriceAreaItemClickListener(YStockHorizontalPriceAreaItem view) {
		item = view;
	}
	
	@Override
	public final void onClick(View paramView) {
	    // The block is parented on the current block. The item's goods field is only set by
	    // bindGoods, so a tap on an item that was never bound shows nothing.
	    CBlockGoods localB = CBlock.createGoodsBlock(BlockManager.instance.currentBlock, (StockSnapshot) null);
	    if (item.goods != null) {
	        localB.onQuoteSet(item.goods);
	        localB.setNavEnabled(false);
	        BlockManager.instance.showBlock(localB);
	    } 
	}
}
