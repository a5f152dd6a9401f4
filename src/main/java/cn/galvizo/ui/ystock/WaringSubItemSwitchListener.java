/*
 * Copies a switch state into the bound node's checked flag and sets
 * C_YStockSettingWaring.needsRefresh, but only when the value differs, so a repeat of the same
 * state marks nothing.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.ctrl.BooleanCallback;
import cn.galvizo.model2.Node;

final class WaringSubItemSwitchListener implements BooleanCallback {
	final C_YStockSettingWaringSub page;
	private final Node item;
	
	WaringSubItemSwitchListener(C_YStockSettingWaringSub page, Node item) {
		this.page = page;
		this.item = item;
	}

	@Override
	public final void onSwitchChanged(boolean isChecked) {
		if(item.checked != isChecked) {
			item.checked = isChecked;
			C_YStockSettingWaring.needsRefresh = true;
        }
    }
}
