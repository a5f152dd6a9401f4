/*
 * Handles a market switch toggle by setting the Command's active flag and saving it to the
 * "markSetting" shared preferences, keyed by the command's text.
 */
package cn.galvizo.ui.ystock;

import android.content.SharedPreferences;

import cn.galvizo.ctrl.BooleanCallback;
import cn.galvizo.stock.CStock;
import cn.galvizo.model2.Command;

final class MarketSwitchListener implements BooleanCallback {
	
	final MarketSwitchAdapter adapter;
	private final Command param;
	
	MarketSwitchListener(MarketSwitchAdapter adapter, Command param) {
		this.adapter = adapter;
		this.param = param;
	}

	@Override
	public final void onSwitchChanged(boolean isChecked) {
		param.active = isChecked;
		CStock stock = CStock.instance;
		boolean active = param.active;
		String text = param.text;
		// Persist the market switch state under the item's text
		SharedPreferences.Editor editor = stock.getSharedPreferences("markSetting", 0).edit();
		// Two entries per market: "<text>state" holds the boolean, and the text is also stored
		// under itself as a key; commit writes synchronously before returning.
		editor.putBoolean(String.valueOf(text) + "state", active);
		editor.putString(text, text);
		editor.commit();
	}
}
