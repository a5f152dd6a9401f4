/*
 * Dialog button handler that exits the app through CStock. It stops the upgrade service only when
 * the given check box is unchecked.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import cn.galvizo.upgrade.service.UpgradeService;

final class StopUpgradeServiceListener implements DialogInterface.OnClickListener {
	private final CStock stock;
	private final CheckBox stopServiceCheck;

	StopUpgradeServiceListener(CStock stock, CheckBox stopServiceCheck) {
		this.stock = stock;
		this.stopServiceCheck = stopServiceCheck;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CStock.exit();
		// Checking the box keeps the upgrade service running after exit.
		if (!stopServiceCheck.isChecked()) {
			stock.stopService(new Intent(stock, UpgradeService.class));
		}
	}
}
