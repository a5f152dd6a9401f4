/*
 * Delayed half of a single tap posted by GoodsGestureListener: a set suppressTap is cleared and
 * the tap dropped, otherwise key code 23 goes to the current block.
 */
package cn.galvizo.ui;

import cn.galvizo.BlockManager;

final class SingleTapRunnable implements Runnable {
    SingleTapRunnable(GoodsGestureListener goodsgesturelistener) {
        listener = goodsgesturelistener;
    }

    final GoodsGestureListener listener;

    @Override
    public final void run() {
        if(listener.suppressTap) {
            listener.suppressTap = false;
            return;
        }
        if(BlockManager.instance.currentBlock != null)
            BlockManager.instance.currentBlock.onKeyDown(23, null);
    }
}
