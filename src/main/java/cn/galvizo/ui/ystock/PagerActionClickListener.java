/*
 * When the attached view is clicked, this listener asks its C_YStockPager to refresh the current
 * goods.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class PagerActionClickListener implements View.OnClickListener {
   final C_YStockPager pager;

   PagerActionClickListener(C_YStockPager pager) {
      this.pager = pager;
   }

   @Override
   public final void onClick(View view) {
      this.pager.refreshCurrentGoods();
   }
}
