/*
 * Click listener for CBlockGoods whose handler is empty, so a click on its view has no effect.
 */
package cn.galvizo.ui;

import android.view.View;

final class GoodsIdleClickListener implements View.OnClickListener {
    GoodsIdleClickListener(CBlockGoods cblockgoods) {
        this.goods = cblockgoods;
    }

    final CBlockGoods goods;

    @Override
    public final void onClick(View view) {
        // empty
    }
}
