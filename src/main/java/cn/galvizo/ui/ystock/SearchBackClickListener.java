/*
 * Leaves the search page through PageManager's back navigation. When the search block sits inside
 * a pager, the activity's orientation is set back to sensor-driven first.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.PageManager;
import cn.galvizo.stock.CStock;
import cn.galvizo.ui.CBlockPager;

/** 返回按钮点击 */
final class SearchBackClickListener implements View.OnClickListener {
	final YCBlockSearchZXG searchBlock;

	SearchBackClickListener(YCBlockSearchZXG searchBlock) {
		this.searchBlock = searchBlock;
	}

	public final void onClick(View view) {
		// Orientation value 4 is the platform's sensor orientation mode.
		if (this.searchBlock.parentBlock instanceof CBlockPager) {
			((CStock) this.searchBlock.getContext()).setRequestedOrientation(4);
		}

		PageManager.instance.goBack();
	}
}
