package cn.galvizo.ui;

import cn.galvizo.ctrl.ystock.ScrollOffsetListener;

/**
 * Chooses between refreshing the visible range and resetting state as the scroll offset changes,
 * based on whether the info group is shown.
 */
final class PicHisScrollRangeListener implements ScrollOffsetListener {
    final C_YStockPicHis owner;

    PicHisScrollRangeListener(C_YStockPicHis picHis) {
        owner = picHis;
    }

    @Override
    public final void onOffsetChanged(int i) {
        if (!this.owner.infoVisible) {
            this.owner.updateVisibleRange();
        } else if (i >= this.owner.infoGroup.getTop()) {
            this.owner.resetState();
        } else {
            this.owner.updateVisibleRange();
        }
    }
}
