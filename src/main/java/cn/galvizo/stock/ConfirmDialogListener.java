/*
 * Dialog button handler that dismisses the dialog and then either installs the given APK file or
 * starts the upgrade. The flag passed in at construction picks which.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;

import java.io.File;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	private final CStock stock;
	private final boolean installNow;
	private final File apkFile;

	ConfirmDialogListener(CStock activity, boolean b, File file) {
		stock = activity;
		installNow = b;
		apkFile = file;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
        	dialog.dismiss();
        }
        // When false, apkFile is ignored.
        if (installNow) {
        	stock.installApk(apkFile);
    	} else {
    		stock.startUpgrade();
    	}
	}
}
