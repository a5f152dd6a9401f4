/*
 * Click handler that closes CStock's message dialog and resets its state, then opens the system
 * wireless settings. The screen it opens depends on the platform level.
 */
package cn.galvizo.stock;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

final class WirelessSettingsClickListener implements View.OnClickListener {
	private final CStock stock;
	WirelessSettingsClickListener(CStock activity) {
		stock = activity;
	}
	@Override
	public final void onClick(View v) {
		// The flag and state reset only when a dialog exists, unlike CancelClickListener, which
		// always resets them.
		if (stock.messageDialog != null) {
			stock.messageDialog.dismiss();
			stock.messageShown = false;
			stock.clearState();
		}
		// Below API level 8 the settings app's wireless screen is targeted by explicit component;
		// later levels use the public settings action.
		if (Build.VERSION.SDK_INT < 8) {
			Intent wirelessSettings = new Intent("/");
			wirelessSettings.setComponent(new ComponentName(
					"com.android.settings", "com.android.settings.WirelessSettings"));
			wirelessSettings.setAction(Intent.ACTION_VIEW);
			stock.startActivityForResult(wirelessSettings, 0);
		} else {
			// Request code 0 is the value CStock receives in onActivityResult when the user
			// returns from settings.
			stock.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
		}
	}
}
