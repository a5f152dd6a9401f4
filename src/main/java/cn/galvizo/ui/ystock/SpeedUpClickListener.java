/*
 * Handles a click by first checking the bound radio button and then calling the speed-up page's
 * selectItem with the bound item and button.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.widget.RadioButton;

import cn.galvizo.model2.KeyValue;

final class SpeedUpClickListener implements View.OnClickListener {

	final C_YStockSettingSpeedUpSub page;
	private final RadioButton button;
	private final KeyValue item;

	SpeedUpClickListener(C_YStockSettingSpeedUpSub page, RadioButton button, KeyValue item) {
		this.page = page;
		this.button = button;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		button.setChecked(true);
		page.selectItem(item, button);  
	}
}
