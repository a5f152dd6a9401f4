package cn.galvizo.ctrl;

import android.view.View;
import android.view.ViewGroup;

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
		ViewGroup page = (ViewGroup) CBlock.inflateFrame(R.layout.ystock_system_page);
		if (page != null)
			PageManager.instance.showContainer(page);
	}
}
