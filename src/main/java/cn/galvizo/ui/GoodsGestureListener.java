/*
 * Gesture handler for CBlockGoods that turns vertical flings into key-downs 19 and 20, and defers
 * each single tap by 500 ms to SingleTapRunnable, which sends key 23. Every fling first stops the
 * current block's refresh. suppressTap is shared with SingleTapRunnable and cancels one pending
 * tap.
 */
package cn.galvizo.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.galvizo.BlockManager;

class GoodsGestureListener extends GestureDetector.SimpleOnGestureListener {
    GoodsGestureListener(CBlockGoods cblockgoods) {
        this.suppressTap = false;
        this.goods = cblockgoods;
    }

    /**
     * Checked and reset by SingleTapRunnable when the delayed tap runs; true drops that tap.
     */
    protected volatile boolean suppressTap;
    final CBlockGoods goods;

    @Override
    public boolean onDown(MotionEvent motionevent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionevent) {
        // empty
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionevent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float f, float float1) {
        boolean flag = false;
        if(BlockManager.instance != null && BlockManager.instance.currentBlock != null)
            BlockManager.instance.currentBlock.stopRefresh();
        // horizontal flings are left unhandled
        if((!(e1.getX() - e2.getX() > 120F) || !(Math.abs(f) > 80F))
                && (!(e2.getX() - e1.getX() > 120F) || !(Math.abs(f) > 80F))) {
            // Upward fling: the finger must rise over 60 px with vertical speed above 40. Example:
            // y 300 to 200 with speed 90 sends 19 and returns false.
            if(e1.getY() - e2.getY() > 60F && Math.abs(float1) > 40F) {
                goods.onKeyDown(19, null);
            } else {
                // Any other non-horizontal fling returns true, but only a downward move over 60 px
                // sends 20.
                if(e2.getY() - e1.getY() > 60F && Math.abs(float1) > 40F)
                    goods.onKeyDown(20, null);
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onLongPress(MotionEvent motionevent) {
        // empty
    }

    @Override
    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float float1) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionevent) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionevent) {
        if(goods.handler != null) {
            // suppressTap is read when the runnable runs, not now; without a handler the tap is
            // dropped.
            goods.handler.postDelayed(new SingleTapRunnable(this), 500L);
        }
        return false;
    }
}
