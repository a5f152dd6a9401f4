/*
 * Runnable posted by DismissProgressThread that dismisses the choose-stock page's progress dialog.
 */
package cn.galvizo.ui.ystock;

final class DismissProgressRunnable implements Runnable {

	DismissProgressRunnable(DismissProgressThread dismissprogressthread) {
		super();
		thread = dismissprogressthread;
	}

	@Override
	public final void run() {
		// The dialog is created lazily, so it may still be null here.
		if (thread.outer.page.progressDialog != null)
			thread.outer.page.progressDialog.dismiss();
	}

	final DismissProgressThread thread;
}
