/*
 * When the pager's current page is a C_YStockPicHis, this listener clicks the third child of that
 * page's sub title bar. Any other page, a null bar, or a bar without exactly three children leaves
 * the click without effect.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.ui.C_YStockPicHis;

final class PicHisNavClickListener implements View.OnClickListener {
   final C_YStockPager pager;

   PicHisNavClickListener(C_YStockPager pager) {
      this.pager = pager;
   }

   @Override
   public final void onClick(View view) {
      View currentPage = this.pager.getCurrentPage();
      if(currentPage instanceof C_YStockPicHis) {
         CSubTitleBar titleBar = ((C_YStockPicHis)currentPage).infoGroup.subTitleBar;
         if(titleBar != null && titleBar.getChildCount() == 3) {
            titleBar.getChildAt(2).performClick();
         }
      }

   }
}
