/*
 * Hides progress and shows a titled dialog with the given text. It then sets the static isSynced
 * flag and loads the Zxg grid, in that order.
 */
package cn.galvizo.ui.ystock;

final class ZxgSyncRunnable implements Runnable {
   final C_YStockReadZXG zxg;
   private final String code;

   ZxgSyncRunnable(C_YStockReadZXG zxg, String code) {
      this.zxg = zxg;
      this.code = code;
   }

   @Override
   public final void run() {
      this.zxg.hideProgress();
      this.zxg.showTitledDialog("同步自选", this.code, "确定");
      C_YStockReadZXG.isSynced = true;
      this.zxg.loadZxgGrid();
   }
}
