package cn.galvizo.ui;

final class CBlockPerformClickRunnable implements Runnable {
	final CBlockAddZXGClickListener clickHandler;

	CBlockPerformClickRunnable(CBlockAddZXGClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public final void run() {
		// Replays the deferred click on the action button if that button still exists.
		if (clickHandler.block.actionButton != null) {
			clickHandler.block.actionButton.performClick();
		}
	}
}
