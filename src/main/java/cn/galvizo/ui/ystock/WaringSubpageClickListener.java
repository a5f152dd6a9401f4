package cn.galvizo.ui.ystock;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;
import cn.galvizo.model2.Node;

final class WaringSubpageClickListener implements View.OnClickListener  {
	
	final C_YStockSettingWaring page;
	private final Node item;
	
	WaringSubpageClickListener(C_YStockSettingWaring page, Node item) {
		this.page = page;
		this.item = item;
	}

    @Override
    public final void onClick(View view) {
        // Opens a sub-page listing this node's children, with the fixed heading on the back button and
        // the node's name as title.
        C_YStockSettingWaringSub  sub = (C_YStockSettingWaringSub ) C_YStockSettingWaring.createBlock(R.layout.ystock_setting_waring_subpage);
        sub.parentBlock = page;
        sub.backText = "预警设置";
        sub.settingsTitle = item.name;   
        sub.items = item.children.toArray();  
        sub.selectedItem = item;
        C_YStockSettingWaring.showBlock((ViewGroup) sub);
    }
}
