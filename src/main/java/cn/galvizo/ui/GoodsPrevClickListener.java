/*
 * Previous button handler: stops the current block's refresh when one exists, then has CBlockGoods
 * select the previous goods entry.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.BlockManager;

final class GoodsPrevClickListener implements View.OnClickListener {
    GoodsPrevClickListener(CBlockGoods cblockgoods) {
        goods = cblockgoods;
    }

    final CBlockGoods goods;

    @Override
    public final void onClick(View view) {
        if(BlockManager.instance != null && BlockManager.instance.currentBlock != null)
            BlockManager.instance.currentBlock.stopRefresh();
        goods.selectPrevGoods();
    }
}
