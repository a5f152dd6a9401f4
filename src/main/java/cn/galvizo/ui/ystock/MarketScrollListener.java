/*
 * Records the first visible row position into the market settings page's selectedIndex each time
 * the list's scroll state changes; the per-frame onScroll callback does nothing.
 */
package cn.galvizo.ui.ystock;

import android.widget.AbsListView;

final class MarketScrollListener implements AbsListView.OnScrollListener {

    final C_YStockSettingMarket market;
    
    MarketScrollListener(C_YStockSettingMarket market) {
		this.market = market;
	}


	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
			
        }

        @Override
        public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        	market.selectedIndex = absListView.getFirstVisiblePosition();
        }
}
