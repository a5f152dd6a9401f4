/*
 * Dialog button handler with an empty body. Clicking it triggers no action beyond the dialog's own
 * behaviour.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	private final CStock stock;
	NoOpDialogListener(CStock activity) {
		stock = activity;
	}
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	// do nothing
    }
}
