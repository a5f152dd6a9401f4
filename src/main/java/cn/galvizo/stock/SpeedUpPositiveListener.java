/*
 * Dialog button handler that inflates the speed-up settings subpage, parents it on the current
 * block and shows it in the block container.
 */
package cn.galvizo.stock;

import android.content.DialogInterface;
import android.view.ViewGroup;

import cn.galvizo.BlockManager;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.ystock.C_YStockSettingSpeedUpSub;

final class SpeedUpPositiveListener implements DialogInterface.OnClickListener {
    private final CStock stock;
    SpeedUpPositiveListener(CStock activity) {
	stock = activity;
    }
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        CBlock currentBlock = BlockManager.instance.currentBlock;
        // The layout's root must be a C_YStockSettingSpeedUpSub that is also a ViewGroup, or the
        // casts here and below throw.
        C_YStockSettingSpeedUpSub speedupPage = (C_YStockSettingSpeedUpSub) CBlock.inflateFrame(R.layout.ystock_setting_speedup_subpage);
        speedupPage.parentBlock = BlockManager.instance.currentBlock;
        CBlock.showInContainer((ViewGroup) speedupPage);
	}
}
