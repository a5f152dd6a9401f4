/*
 * Dismisses the dialog and clears the block's dialogShowing flag, so the block records that no
 * dialog is open.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.PageManager;

final class CBlockDialogClickListener implements DialogInterface.OnClickListener {
	final CBlock block;
	private final boolean reloadOnClick;

	CBlockDialogClickListener(CBlock block) {
		this.block = block;
		this.reloadOnClick = false;
	}

	@Override
	public final void onClick(DialogInterface dialog, int arg1) {
		// With a null dialog, dialogShowing stays as it was.
		if (dialog != null) {
			dialog.dismiss();
			block.dialogShowing = false;
		}
		if (this.reloadOnClick) {
			PageManager.instance.goBack();
		}
	}
}
