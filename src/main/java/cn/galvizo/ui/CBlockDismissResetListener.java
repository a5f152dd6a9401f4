/*
 * Empties the static CBlock.inputText, which all blocks share, whenever the dialog closes.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class CBlockDismissResetListener implements DialogInterface.OnDismissListener {
	final CBlock block;

	CBlockDismissResetListener(CBlock block) {
		this.block = block;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		CBlock.inputText = "";
	}
}
