package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.AppConfig;

/**
 * Positive button of the proxy dialog: it commits the selected network type, flags whether it
 * differs from the preset one, and reloads the owner's data.
 */
final class CBlockProxyConfirmListener implements DialogInterface.OnClickListener {
    final CBlockProxyDialogTask dialogTask;

    CBlockProxyConfirmListener(CBlockProxyDialogTask proxyDialogTask) {
        dialogTask = proxyDialogTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // lastRequestId holds the index preset when the dialog opened, and networkType holds the
        // radio listener's latest choice; a mismatch sets the status text and the global flag.
        if (dialogTask.owner.networkType != CBlock.lastRequestId) {
            dialogTask.owner.statusText = "网络连接被修改,数据请求可能失败...";
            AppConfig.networkChanged = true;
        } else {
            AppConfig.networkChanged = false;
        }
        // lastSessionId is stored before loading, so reopening the dialog pre-checks this choice.
        CBlock.lastSessionId = dialogTask.owner.networkType;
        dialogTask.owner.loadData();
        dialogInterface.dismiss();
    }
}
