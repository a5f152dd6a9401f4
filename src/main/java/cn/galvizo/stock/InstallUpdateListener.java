/*
 * Dialog button handler that installs the file named "yStock.apk", resolved through CStock's
 * storage file lookup.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;

final class InstallUpdateListener implements DialogInterface.OnClickListener {
	private final CStock stock;
	InstallUpdateListener(CStock activity) {
		stock = activity;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        stock.installApk(stock.getStorageFile("yStock.apk"));
    }
}
