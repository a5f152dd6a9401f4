package cn.galvizo.ui;

final class CBlockPerformClickRunnable implements Runnable {
	final CBlockAddZXGClickListener clickHandler;

	CBlockPerformClickRunnable(CBlockAddZXGClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public final void run() {
		// Replays the deferred click on the share button if that button still exists.
		if (clickHandler.block.shareButton != null) {
			clickHandler.block.shareButton.performClick();
		}
	}
}
