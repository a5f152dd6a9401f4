/*
 * On cancel, dismisses the dialog passed in when it is non-null, then the block's own dialog when
 * it is set.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class BlockCancelListener implements DialogInterface.OnCancelListener {
	final CBlock block;
	BlockCancelListener(CBlock block) {
		this.block = block;
	}
	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		if(dialogInterface != null) {
			dialogInterface.dismiss();
		}
		if(block.dialog != null) {
			block.dialog.dismiss();
		}
	}
}
