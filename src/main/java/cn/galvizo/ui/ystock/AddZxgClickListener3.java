package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.BlockManager;

final class AddZxgClickListener3 implements View.OnClickListener {
	
	final C_YStockAddZXG page;
	
	AddZxgClickListener3(C_YStockAddZXG page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		// When deferAction returns false, the page goes back immediately.
		if(!page.deferAction(new DeferredInitTask(this))) {
            BlockManager.instance.back();
        }
	}
}
