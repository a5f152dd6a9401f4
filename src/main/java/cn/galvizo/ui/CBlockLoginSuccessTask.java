package cn.galvizo.ui;

import android.widget.Toast;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.CStock;

/**
 * Runs the post-login sequence on the owner block: it closes progress, refreshes upgrade and
 * remote data, optionally clears the cache in the background, updates login state, and then
 * reports the result code.
 */
final class CBlockLoginSuccessTask implements Runnable {
    private final String detail;
    private final int errorCode;
    private final String errorMessage;
    private final short level;
    final CBlock owner;

    CBlockLoginSuccessTask(CBlock block, int errorCode2, String errorMessage2, short level2, String detail2) {
        this.owner = block;
        this.errorCode = errorCode2;
        this.errorMessage = errorMessage2;
        this.level = level2;
        this.detail = detail2;
    }

    @Override
    public final void run() {
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
        }
        CStock.instance.onUpgradeInfoRequest();
        CStock.instance.loadRemoteData();
        // The pending-sync flag is read here and again by updateLoginState before it is cleared on
        // the last line, so both calls see the same value.
        if (AppConfig.syncPending) {
            // The cache is cleared on a separate thread, so this run does not wait for it.
            new CBlockSyncThread(this.owner).start();
        }
        CBlock.refreshAfterLogin();
        CBlock.updateLoginState(this.owner, AppConfig.syncPending);
        // The success toast appears only on first run and only when the login level is non-zero.
        if (AppConfig.isFirstRun && AppConfig.loginLevel != 0) {
            Toast.makeText(this.owner.getContext(), "您已实名登录成功", Toast.LENGTH_LONG).show();
        }
        // handleError is always called, even on success, so that method decides what the code and
        // message mean.
        this.owner.handleError(this.errorCode, this.errorMessage);
        AppConfig.syncPending = false;
    }
}
