/*
 * Records the first visible row position into the parameter settings page's selectedIndex each
 * time the list's scroll state changes; the per-frame onScroll callback does nothing.
 */
package cn.galvizo.ui.ystock;

import android.widget.AbsListView;

final class ParamScrollListener implements AbsListView.OnScrollListener {

    final C_YStockSettingMarketParam param;
    
    ParamScrollListener(C_YStockSettingMarketParam param) {
		this.param = param;
	}


	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
			
        }

        @Override
        public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        	param.selectedIndex = absListView.getFirstVisiblePosition();
        }
}
