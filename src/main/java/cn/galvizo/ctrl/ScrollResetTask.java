package cn.galvizo.ctrl;

/** Restarts the ticker with the next text after its pause. */
final class ScrollResetTask implements Runnable {
	final CScrollTextView view;

	ScrollResetTask(CScrollTextView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		CScrollTextView.resetVerticalOffset(view);
		view.refreshText();
		view.start();
	}
}
