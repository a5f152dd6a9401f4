package cn.galvizo.ui;

import android.widget.RadioGroup;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.R;

/**
 * Applies each radio choice in the proxy dialog immediately: it sets the global proxy flag and
 * server URL and records the choice's index on the owner for the confirm button to compare.
 */
final class CBlockProxyRadioListener implements RadioGroup.OnCheckedChangeListener {
    final CBlockProxyDialogTask dialogTask;

    CBlockProxyRadioListener(CBlockProxyDialogTask proxyDialogTask) {
        dialogTask = proxyDialogTask;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // ctwap, cmwap and uniwap each set useProxy 0 and a proxy server URL, with cmwap and
        // uniwap sharing one URL. cmnet sets useProxy 1 and an empty URL.
        if (i == R.id.radio_network_uniwap) {
            AppConfig.useProxy = 0;
            AppConfig.serverUrl = "http://10.0.0.172:80";
            dialogTask.owner.networkType = 3;
        } else if (i == R.id.radio_network_cmwap) {
            AppConfig.useProxy = 0;
            AppConfig.serverUrl = "http://10.0.0.172:80";
            dialogTask.owner.networkType = 1;
        } else if (i == R.id.radio_network_ctwap) {
            AppConfig.useProxy = 0;
            AppConfig.serverUrl = "http://10.0.0.200:80";
            dialogTask.owner.networkType = 0;
        } else if (i == R.id.radio_network_cmnet) {
            // Any id other than these four leaves every value as it was.
            AppConfig.useProxy = 1;
            AppConfig.serverUrl = "";
            dialogTask.owner.networkType = 2;
        }
    }
}
