/*
 * Click handler for a VRefreshListView footer: unless the list's state is 4, it first prepares and
 * then runs a refresh.
 */
package cn.galvizo.ctrl;

import android.view.View;

/** VRefreshListView 的点击监听 */
final class FooterClickListener implements View.OnClickListener {
	final VRefreshListView listView;
	
	FooterClickListener(VRefreshListView listView) {
		this.listView = listView;
	}
	
	// 状态不为4时触发刷新
	@Override
	public final void onClick(View v) {
		if (listView.state != 4) {
			listView.prepareForRefresh();
			listView.doRefresh();
		}
	}

}
