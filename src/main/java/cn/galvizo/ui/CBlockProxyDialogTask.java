package cn.galvizo.ui;

import android.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;

/**
 * Shows the proxy settings dialog for the owner block, building it only once and caching it on the
 * owner. On first build it preselects a radio button, from a code in the subscriber id when no
 * choice was stored, or from the stored lastSessionId otherwise. Radio changes go to
 * CBlockProxyRadioListener, OK goes to CBlockProxyConfirmListener and Cancel goes to
 * CBlockProxyCancelListener. The index kept in lastRequestId and lastSessionId matches the
 * networkType values that the radio listener sets: 0 ctwap, 1 cmwap, 2 cmnet, 3 uniwap.
 */
final class CBlockProxyDialogTask implements Runnable {
    final CBlock owner;

    CBlockProxyDialogTask(CBlock block) {
        owner = block;
    }

    @Override
    public final void run() {
        if (owner.progressDialog != null) {
            owner.progressDialog.cancel();
        }
        LayoutInflater from = LayoutInflater.from(CStock.instance);
        // Later runs reuse the cached dialog, so its radio state persists between showings and the
        // preselection below runs only once.
        if (owner.proxyDialog == null) {
            View inflate = from.inflate(R.layout.radio_network, null);
            RadioGroup radioGroup = (RadioGroup) inflate.findViewById(R.id.radio_network);
            // "00" stays the code whenever the service is missing, the id is short or null, or any
            // exception is swallowed below.
            String str = "00";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) owner.getContext().getSystemService("phone");
                if (telephonyManager != null) {
                    String subscriberId = telephonyManager.getSubscriberId();
                    if (subscriberId == null || subscriberId.length() < 5) {
                        str = "00";
                    } else {
                        // The code is the two characters at indexes 3 and 4.
                        str = telephonyManager.getSubscriberId().substring(3, 5);
                    }
                }
            } catch (Exception e) {
            }
            // Preselection happens only if the inflated layout has nothing checked.
            if (radioGroup.getCheckedRadioButtonId() <= 0) {
                // -1 means no choice has been stored yet.
                if (CBlock.lastSessionId == -1) {
                    // The branches are tested in order. For example, code "01" with useProxy 0
                    // selects cmwap (1), and code "00" or useProxy 1 selects cmnet (2). Any other
                    // code with useProxy 0, or a useProxy value other than 0 or 1 with a code
                    // other than "00", falls through to uniwap (3).
                    if (str.equals("03") && AppConfig.useProxy == 0) {
                        radioGroup.check(R.id.radio_network_ctwap);
                        CBlock.lastRequestId = 0;
                        CBlock.lastSessionId = 0;
                    } else if ((str.equals("02") || str.equals("01")) && AppConfig.useProxy == 0) {
                        radioGroup.check(R.id.radio_network_cmwap);
                        CBlock.lastRequestId = 1;
                        CBlock.lastSessionId = 1;
                    } else if (str.equals("00") || AppConfig.useProxy == 1) {
                        radioGroup.check(R.id.radio_network_cmnet);
                        CBlock.lastRequestId = 2;
                        CBlock.lastSessionId = 2;
                    } else {
                        radioGroup.check(R.id.radio_network_uniwap);
                        CBlock.lastRequestId = 3;
                        CBlock.lastSessionId = 3;
                    }
                } else if (CBlock.lastSessionId == 0) {
                    radioGroup.check(R.id.radio_network_ctwap);
                } else if (CBlock.lastSessionId == 1) {
                    radioGroup.check(R.id.radio_network_cmwap);
                } else if (CBlock.lastSessionId == 2) {
                    radioGroup.check(R.id.radio_network_cmnet);
                } else if (CBlock.lastSessionId == 3) {
                    radioGroup.check(R.id.radio_network_uniwap);
                }
            }
            // The listener is attached after the preselection, so those check calls change neither
            // networkType nor AppConfig.
            radioGroup.setOnCheckedChangeListener(new CBlockProxyRadioListener(this));
            owner.proxyDialog = new AlertDialog.Builder(CStock.instance).setTitle("代理服务器设置").setView(inflate).setPositiveButton("确定", new CBlockProxyConfirmListener(this)).setNegativeButton("取消", new CBlockProxyCancelListener(this)).create();
        }
        owner.proxyDialog.show();
    }
}
