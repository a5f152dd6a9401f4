/*
 * Copies the switch state to the sub-page's selectedItem checked flag; with no selected item it
 * does nothing, and needsRefresh is never touched here.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.ctrl.BooleanCallback;

final class WaringSubSwitchListener implements BooleanCallback {
	
	final C_YStockSettingWaringSub page;
	
	WaringSubSwitchListener(C_YStockSettingWaringSub page) {
		this.page = page;
	}

	@Override
	public final void onSwitchChanged(boolean isChecked) {
		if(page.selectedItem != null) {
        	page.selectedItem.checked = isChecked;
        }
    }
}
