/*
 * Handles a button press in a CBlockAddZXG dialog. It closes the dialog, queues the block's
 * onSubmit callback on its handler when one is set, and then resets the block.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.PageManager;

final class CBlockAddZXGDialogClickListener implements DialogInterface.OnClickListener {
	final CBlockAddZXG zxg;
	private final boolean reloadOnClick;

	CBlockAddZXGDialogClickListener(CBlockAddZXG zxg) {
		this.zxg = zxg;
		this.reloadOnClick = false;
	}

	@Override
	public final void onClick(DialogInterface dialog, int arg1) {
		// dialogShowing is cleared only when a dialog object is passed in; with null the flag
		// keeps its value.
		if (dialog != null) {
			dialog.dismiss();
			zxg.dialogShowing = false;
		}
		if (this.reloadOnClick) {
			PageManager.instance.goBack();
		}
		if (zxg.onSubmit != null) {
			// post queues onSubmit instead of running it here, so when this click arrives on the
			// handler's own thread, reset() below runs first.
			zxg.handler.post(zxg.onSubmit);
		}
		this.zxg.reset();
	}
}
