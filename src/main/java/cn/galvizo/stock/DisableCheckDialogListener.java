/*
 * Dialog button handler that dismisses the dialog, switches push off in AppConfig and returns
 * CStock to its home screen.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;

import cn.galvizo.AppConfig;

final class DisableCheckDialogListener implements DialogInterface.OnClickListener {
	private final CStock stock;
	DisableCheckDialogListener(CStock activity) {
		stock = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
		AppConfig.pushOn = false;
		stock.showHome();
	}
}
