/*
 * Handles taps on a stock row's price button: with no user logged in, it stores the tapped module,
 * taken from the button tag, in CBlock's static fields and shows a login page whose parent is the
 * adapter's block; when a user is logged in, the tap does nothing here.
 */
package cn.galvizo.v2.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.ystock.YCBlockLogin;
import cn.galvizo.v2.YSApplication;
import cn.galvizo.v2.model.ModuleInfo;

/**
 * 股票Item-按钮监听
 *
 */
final class StockClickListener implements View.OnClickListener {
	final StockListAdapter adapter;

	StockClickListener(StockListAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View paramView) {
		ModuleInfo module = (ModuleInfo) paramView.getTag();
		if (!YSApplication.getInstance().isLoggedIn()) {
			// 如果没有登陆 跳转登录页面
			CBlock.isAdLogin = true;
			CBlock.adColumn = module;
			YCBlockLogin loginBlock = (YCBlockLogin) adapter.block.inflateFrame(R.layout.ystock_login_page);
			loginBlock.parentBlock = adapter.block;
			CBlock.showInContainer((ViewGroup) loginBlock);
		}
	}
}
