/*
 * Calls getCurrentPageIndex on the C_YStockPager and ignores the returned value.
 */
package cn.galvizo.ui.ystock;

final class PagerRefreshRunnable implements Runnable {
   final C_YStockPager pager;

   PagerRefreshRunnable(C_YStockPager pager) {
      this.pager = pager;
   }

   @Override
   public final void run() {
      this.pager.getCurrentPageIndex();
   }
}
