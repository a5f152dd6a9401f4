/*
 * Dialog button handler that only dismisses the dialog. The null check lets it be called directly
 * with no dialog.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private final CStock stock;
	DismissDialogListener(CStock activity) {
		stock = activity;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
        	dialog.dismiss();
        }
    }
}
