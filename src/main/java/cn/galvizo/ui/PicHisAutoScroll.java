package cn.galvizo.ui;

/**
 * On a page change it scrolls the page down so the info group's top edge sits one pixel above the
 * viewport.
 */
final class PicHisAutoScroll implements cn.galvizo.callback.PageEventListener {
    final C_YStockPicHis owner;

    PicHisAutoScroll(C_YStockPicHis picHis) {
        owner = picHis;
    }

    @Override
    public final void onPageChanged() {
        if (this.owner.scrollView != null) {
            int scrollY = this.owner.scrollView.getScrollY();
            int top = this.owner.infoGroup.getTop() + 1;
            // For example, with scrollY 40 and an info top of 120, it animates from 40 to 121.
            // When scrollY is 121 or more, nothing moves, so it never scrolls upward.
            if (scrollY < top) {
                this.owner.scrollView.animateScrollY(scrollY, top);
            }
        }
    }
}
