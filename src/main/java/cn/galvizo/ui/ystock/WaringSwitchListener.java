/*
 * When the switch state differs from the node's checked flag, sets the static needsRefresh and
 * updates the flag; an unchanged state does nothing.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.ctrl.BooleanCallback;
import cn.galvizo.model2.Node;

final class WaringSwitchListener implements BooleanCallback {

	final C_YStockSettingWaring page;
	private final Node item;
	
	WaringSwitchListener(C_YStockSettingWaring page, Node item) {
		this.page = page;
		this.item = item;
	}

	@Override
	public final void onSwitchChanged(boolean isChecked) {
		if(item.checked != isChecked) {
        	C_YStockSettingWaring.needsRefresh = true;
        	item.checked = isChecked;
        }
    }
}
