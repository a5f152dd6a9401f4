/*
 * Dialog button handler that dismisses the dialog and returns CStock to its home screen.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;

final class ReloadDialogListener implements DialogInterface.OnClickListener {
	private final CStock stock;
	ReloadDialogListener(CStock activity) {
		stock = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
		stock.showHome();
	}
}
