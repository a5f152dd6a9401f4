package cn.galvizo.ui;

/**
 * Scrolls the page to a given offset below the info group's top, animating from the current
 * position.
 */
final class PicHisScrollToListener implements cn.galvizo.callback.IntValueListener {
    final C_YStockPicHis owner;

    PicHisScrollToListener(C_YStockPicHis picHis) {
        owner = picHis;
    }

    @Override
    public final void onValueChanged(int value) {
        System.out.println("------>[picHis] scrollto:" + value);
        // Zero or negative values are ignored. A positive value sets the target to top plus the
        // value, whichever direction that requires. For example, top 200 with value 30 moves to
        // 230.
        if (this.owner.scrollView != null && value > 0) {
            int scrollY = this.owner.scrollView.getScrollY();
            int top = this.owner.infoGroup.getTop() + value;
            this.owner.scrollView.animateScrollY(scrollY, top);
        }
    }
}
