/*
 * Runnable that shows a yes/no prompt asking whether to change the data speed-up mode. It is
 * skipped when the speed-up page is already the current block. "Yes" opens that page through
 * SpeedUpPositiveListener, while "no" and cancel do nothing.
 */
package cn.galvizo.stock;

import android.app.AlertDialog;

import cn.galvizo.BlockManager;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.ystock.C_YStockSettingSpeedUpSub;

final class SpeedUpPromptTask implements Runnable {
    private final CStock stock;
    SpeedUpPromptTask(CStock stock) {
	this.stock = stock;
    }
    
    @Override
    public final void run() {
	CBlock currentBlock = BlockManager.instance.currentBlock;
	// This check prevents prompting when the user is already on the speed-up page.
	if (!(currentBlock instanceof C_YStockSettingSpeedUpSub)) {
		// Display speed-up prompt
	    final AlertDialog.Builder builder = new AlertDialog.Builder(stock);
	    builder.setTitle("数据加速提示")
	    .setMessage("网络连接发生变化，您需要更改数据加速模式吗？")
	    .setPositiveButton("是", new SpeedUpPositiveListener(stock))
	    .setNegativeButton("否", new NoOpNegativeListener(stock))
	    .setOnCancelListener(new NoOpCancelListener(stock));
	    AlertDialog alert = builder.create();
	    // This builds and shows a dialog, so it must run on the main thread.
	    alert.show();
	}
    }
}
