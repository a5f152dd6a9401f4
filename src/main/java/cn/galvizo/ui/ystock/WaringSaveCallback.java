/*
 * When the request succeeds, passes the page's endDate to AppConfig.applySelectedGroups and clears
 * the static needsRefresh flag. The flag stays cleared until a warning switch changes it again.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;

import cn.galvizo.AppConfig;
import cn.galvizo.push.request.SuccessCallback;

final class WaringSaveCallback implements SuccessCallback {

	final C_YStockSettingWaring page;
	
	WaringSaveCallback(C_YStockSettingWaring page) {
		this.page = page;
	}

    @Override
    public final void onRequestSuccess() {
        Context context = page.getContext();
        String context2 = page.startDate;
        AppConfig.applySelectedGroups(context, page.endDate);  
        C_YStockSettingWaring.needsRefresh = false;
    }
}
