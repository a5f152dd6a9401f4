/*
 * Closes the block's progress dialog and empties its input field, skipping each step whose view is
 * null. Because it touches views, it has to run on the UI thread, posted through a handler.
 */
package cn.galvizo.ui;

final class CBlockAddZXGDismissRunnable implements Runnable {
	final CBlockAddZXG zxg;
	CBlockAddZXGDismissRunnable(CBlockAddZXG zxg) {
		this.zxg = zxg;
	}

	@Override
	public final void run() {
		if (zxg.progressDialog != null) {
			zxg.progressDialog.dismiss();
		}
		if (zxg.inputEdit != null) {
			zxg.inputEdit.setText("");
		}
	}
}
