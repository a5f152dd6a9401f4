/*
 * Activity-side receiver for connectivity and update-download broadcasts. For connectivity it
 * checks Wi-Fi, then mobile. With no link it disables SocketThread and shows a warning; with one
 * it clears any message dialog, re-enables SocketThread and refreshes the current block unless it
 * is the welcome screen. Download actions update the static version label on the system page, and
 * a finished download opens an install prompt.
 */
package cn.galvizo.stock;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.galvizo.AppConfig;
import cn.galvizo.SocketThread;
import cn.galvizo.ui.CBlockWelcome;
import cn.galvizo.ui.ystock.YCBlockSystemPage;

final class ConnectionChangeReceiver extends BroadcastReceiver {
    final CStock stockActivity;
    final String TAG = "ConnectionChangeReceiver";
    
    ConnectionChangeReceiver(CStock acty) {
        this.stockActivity = acty;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) stockActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean connected = false;

            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Unlike the push receiver, a missing NetworkInfo maps to DISCONNECTED; either way it
            // fails the comparison.
            NetworkInfo.State state = (wifiInfo != null) ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;
            if (NetworkInfo.State.CONNECTED == state) {
                // Wi-Fi sets useProxy to 1 without running detectProxy.
                AppConfig.useProxy = 1;
                connected = true;
            } else {
                //当检测到wifi不可用时，再检测移动网络是否可用
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                state = (mobileInfo != null) ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
                if (NetworkInfo.State.CONNECTED == state) {
                    connected = true;
                    try {
                        // Errors from proxy detection are ignored, and the mobile link still
                        // counts as connected.
                        AppConfig.detectProxy(stockActivity);
                    } catch (Exception e) {
                    }
                }
            }
            if (!connected) {
                SocketThread.enabled = false;
                stockActivity.showMessage("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。");
            } else {
                //当连接成功时或重连成功时清除提示框
                if (stockActivity.messageDialog != null) {
                    stockActivity.messageDialog.dismiss();
                    stockActivity.messageShown = false;
                    CStock.retryLoad(stockActivity);
                }

                SocketThread.enabled = true;
                if (CStock.blockHost != null && CStock.blockHost.currentBlock != null) {
                    // 如果当前block不是启动画面，则刷新当前画面
                    if (!(CStock.blockHost.currentBlock instanceof CBlockWelcome)) {
                        // Pausing and then resuming the block reruns its resume work;
                        // setRefreshing(false) is skipped on the first run.
                        CStock.blockHost.currentBlock.onPause();
                        CStock.blockHost.currentBlock.onResume();
                        if (!AppConfig.isFirstRun)
                            CStock.blockHost.currentBlock.setRefreshing(false);
                    }
                }
            }
            // Clamps useProxy to 0 or 1 on every connectivity broadcast, e.g. 2 becomes 1 while 0
            // stays.
            if (AppConfig.useProxy != 0 && AppConfig.useProxy != 1)
                AppConfig.useProxy = 1;
        }
        else if ("action_download_started".equals(action)) {
            // versionText is static and may be null, so each download branch checks it first.
            if (YCBlockSystemPage.versionText != null) {
                YCBlockSystemPage.versionText.setText("新版下载中");
                YCBlockSystemPage.versionText.setEnabled(false);
            }
        } else if ("action_downloading".equals(action)) {
            // Missing extras read as 0; a missing total makes the percent below 0.
            int current = intent.getIntExtra("extra_download_process_current", 0);
            int total = intent.getIntExtra("extra_download_total", 0);
            // Integer percent, 0 when total is 0, e.g. 512 of 2048 gives 25. The product is
            // computed as long before the division.
            int percent = (total != 0) ? (int) (current * 100L / total) : 0;
            if (YCBlockSystemPage.versionText != null) {
                YCBlockSystemPage.versionText.setText("新版下载中(" + percent + "%" + ")");
                YCBlockSystemPage.versionText.setEnabled(false);
            }
        } else if ("action_download_finished".equals(action)) {
            if (YCBlockSystemPage.versionText != null) {
                YCBlockSystemPage.versionText.setEnabled(true);
                YCBlockSystemPage.versionText.setText("有升级版本");
            }
            // The prompt uses the activity as its context and appears whether or not versionText
            // exists.
            AlertDialog.Builder dialog = new AlertDialog.Builder(stockActivity);
            dialog.setTitle("安装提示").setMessage("好股升级包下载完成，是否立即安装？").setPositiveButton("立即安装", new InstallUpdateListener(stockActivity)).setNegativeButton("下次再说", new NoOpListener(stockActivity));
            dialog.create().show();
        } else if ("action_download_error".equals(action) || "action_download_canceled".equals(action)) {
            if (YCBlockSystemPage.versionText != null) {
                YCBlockSystemPage.versionText.setEnabled(true);
                YCBlockSystemPage.versionText.setText("有升级版本");
            }
        }

    }
}
