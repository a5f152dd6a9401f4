/*
 * When its radio button becomes checked, passes the bound key-value item and button to the
 * speed-up page's selectItem. Unchecking is ignored, so only the newly chosen option triggers a
 * selection.
 */
package cn.galvizo.ui.ystock;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.galvizo.model2.KeyValue;

final class SpeedUpCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final C_YStockSettingSpeedUpSub page;
	private final KeyValue item;
	private final RadioButton button;
	
	SpeedUpCheckedListener(C_YStockSettingSpeedUpSub page, KeyValue item, RadioButton button) {
		this.page = page;
		this.item = item;
		this.button = button;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
        	page.selectItem(item, button);  
        }
    }
};
