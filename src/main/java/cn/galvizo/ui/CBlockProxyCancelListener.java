package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.AppConfig;

/**
 * Negative button of the proxy dialog: it switches to a direct connection whatever radio button
 * was selected.
 */
final class CBlockProxyCancelListener implements DialogInterface.OnClickListener {
    final CBlockProxyDialogTask dialogTask;

    CBlockProxyCancelListener(CBlockProxyDialogTask proxyDialogTask) {
        dialogTask = proxyDialogTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // These are the same values the cmnet choice sets, but networkType, lastSessionId and data
        // loading are left alone.
        AppConfig.useProxy = 1;
        AppConfig.serverUrl = "";
        dialogInterface.dismiss();
    }
}
