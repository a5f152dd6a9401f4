/*
 * Dialog button listener with no action of its own; an AlertDialog still dismisses itself after
 * the click.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class CBlockNoopClickListener implements DialogInterface.OnClickListener {
	final CBlock block;

	CBlockNoopClickListener(CBlock block) {
		this.block = block;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		// 不需要执行操作
	}
}
