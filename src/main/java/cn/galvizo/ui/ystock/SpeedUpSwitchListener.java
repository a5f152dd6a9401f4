/*
 * Turns the network check on or off from a switch by storing the state in
 * AppConfig.networkCheckEnabled and calling updateNetworkFlag. It then makes every row in the
 * page's itemViews, and the radio button inside it, clickable only while the check is enabled.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.widget.RadioButton;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.BooleanCallback;
import cn.galvizo.stock.R;

import java.util.Collection;

final class SpeedUpSwitchListener implements BooleanCallback {

    final C_YStockSettingSpeedUpSub page;

    SpeedUpSwitchListener(C_YStockSettingSpeedUpSub page) {
        this.page = page;
    }

    @Override
    public final void onSwitchChanged(boolean isChecked) {
        AppConfig.networkCheckEnabled = isChecked;
        AppConfig.updateNetworkFlag();
        for (View layout : (Collection<View>) page.itemViews.values()) {
            final RadioButton radioButton = (RadioButton) layout.findViewById(R.id.ystock_setting_item_rb);
            radioButton.setClickable(AppConfig.networkCheckEnabled);
            layout.setClickable(AppConfig.networkCheckEnabled);
        }
    }
}
