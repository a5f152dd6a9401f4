/*
 * Finishes a C_YStockReadZXG read. It hides progress and shows the grid again if one exists. When
 * a refresh is pending and the user is not logged in, it runs checkAndShow(true). It then shows a
 * toast with the time of completion.
 */
package cn.galvizo.ui.ystock;

import android.widget.Toast;

import cn.galvizo.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ZxgSyncDoneRunnable implements Runnable {
   final C_YStockReadZXG zxg;

   ZxgSyncDoneRunnable(C_YStockReadZXG zxg) {
      this.zxg = zxg;
   }

   @Override
   public final void run() {
      this.zxg.hideProgress();
      // The grid opened before the read shows the list just read.
      if (this.zxg.yStockGrid != null) {
         this.zxg.showZxgGrid();
      }
      if(this.zxg.needRefresh && !AppConfig.isLoggedIn()) {
         this.zxg.checkAndShow(true);
      }

      // Duration 1 is Toast.LENGTH_LONG. The time is formatted in the device's default time zone
      // and locale.
      Toast.makeText(this.zxg.getContext(), "自选股已完成同步\n" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()), 1).show();
   }
}
