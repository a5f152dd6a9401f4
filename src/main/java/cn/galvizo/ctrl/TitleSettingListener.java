package cn.galvizo.ctrl;

import android.view.View;

import cn.galvizo.PageManager;
import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;

/** 标题栏设置按钮: opens the system settings page */
final class TitleSettingListener implements View.OnClickListener {
	final CTitleBar bar;

	TitleSettingListener(CTitleBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onClick(View view) {
		CBlock page = (CBlock) CBlock.inflateFrame(R.layout.ystock_system_page);
		if (page != null) {
			// As every other opener does: BACK returns to the page the button was tapped on.
			page.parentBlock = PageManager.instance.currentBlock;
			PageManager.instance.showContainer(page);
		}
	}
}
