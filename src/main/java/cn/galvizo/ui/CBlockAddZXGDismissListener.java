/*
 * Runs whenever a CBlockAddZXG dialog closes, however it was closed: it clears the shared input
 * text, queues onSubmit when set and resets the block.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class CBlockAddZXGDismissListener implements DialogInterface.OnDismissListener {
	final CBlockAddZXG zxg;

	CBlockAddZXGDismissListener(CBlockAddZXG zxg) {
		this.zxg = zxg;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// inputText is static, so this empties the pending input for every CBlock, not only this
		// one.
		CBlock.inputText = "";
		if (zxg.onSubmit != null) {
			zxg.handler.post(zxg.onSubmit);
		}
		this.zxg.reset();
	}
}
