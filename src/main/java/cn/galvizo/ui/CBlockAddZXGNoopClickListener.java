/*
 * Dialog button listener with no action of its own; an AlertDialog still dismisses itself after
 * the click.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class CBlockAddZXGNoopClickListener implements DialogInterface.OnClickListener {
	final CBlockAddZXG zxg;

	CBlockAddZXGNoopClickListener(CBlockAddZXG zxg) {
		this.zxg = zxg;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		// 不需要执行操作
	}
}
