/*
 * Replays a click on the owner block's cxgpButton once run, so that button's own click handler
 * runs again; nothing happens while the button is null.
 */
package cn.galvizo.ui;

final class CBlockAddZxgRetryTask implements Runnable {
    final CBlockAddZxgClickListener listener;

    CBlockAddZxgRetryTask(CBlockAddZxgClickListener cBlockAddZxgClickListener) {
        listener = cBlockAddZxgClickListener;
    }

    @Override
    public final void run() {
        if (listener.owner.cxgpButton != null) {
            listener.owner.cxgpButton.performClick();
        }
    }
}
