/*
 * Moves one entry of C_YStockSettingMarket from index from to index to in both items2 and
 * dataList, so the two lists keep the same order. It then refreshes marketAdapter.
 */
package cn.galvizo.ui.ystock;

import java.util.HashMap;

import cn.galvizo.ctrl.OnScrollChangeListener;
import cn.galvizo.model2.Command;

final class MarketItemMoveListener implements OnScrollChangeListener {
   final C_YStockSettingMarket market;

   MarketItemMoveListener(C_YStockSettingMarket market) {
      this.market = market;
   }

   @Override
   public final void onScrollChanged(int from, int to) {
      int size = this.market.items2.size();
      // Out-of-range indices, a null dataList, or from equal to to leave both lists unchanged. The
      // bounds are checked only against items2's size.
      if(from >= 0 && from < size && to >= 0 && to < size && this.market.dataList != null && from != to) {
         Command moved = (Command)this.market.items2.remove(from);
         this.market.items2.insertElementAt(moved, to);
         HashMap movedData = (HashMap)this.market.dataList.remove(from);
         this.market.dataList.add(to, movedData);
         this.market.marketAdapter.notifyDataSetChanged();
      }

   }
}
