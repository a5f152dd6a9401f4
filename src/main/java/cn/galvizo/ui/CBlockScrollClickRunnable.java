/*
 * Replays a click on the block's more button, reached through the listener that created it, and
 * does nothing once that button is gone.
 */
package cn.galvizo.ui;

final class CBlockScrollClickRunnable implements Runnable {
	final CBlockScrollTextClickListener clickListener;

	CBlockScrollClickRunnable(CBlockScrollTextClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void run() {
		if (clickListener.block.moreButton != null) {
			clickListener.block.moreButton.performClick();
		}
	}
}
