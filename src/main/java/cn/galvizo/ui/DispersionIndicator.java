/*
 * A variant of FundAverageIndicator with two series. Series 0 is drawn as zero-line bars by the
 * inherited drawFlowBars, and series 1 as a single line from colorPaletteF. The inherited label
 * row switches to colorPaletteE for this class.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.AppConfig;

final class DispersionIndicator extends FundAverageIndicator {
   final CBlockPicHis host;

   DispersionIndicator(CBlockPicHis chart) {
      super(chart);
      this.host = chart;
      this.customRange = true;
      this.count = 2;
      // initLabels runs last, so its title and labels replace the ones set by the parent
      // constructors.
      this.initLabels();
   }

   @Override
   public final int getCount() {
      return 2;
   }

   @Override
   final void drawSeries(Canvas canvas, int from, int to) {
      this.drawFlowBars(canvas, from, to);
      this.drawLines(canvas, 1, from, to, AppConfig.colorPaletteF[1]);
      if(this.host.expired) {
         this.drawExpiredNotice(canvas, from, to);
      }

   }

   @Override
   final void initLabels() {
      this.label = "筹码聚散";
      this.labels[0] = "\u3000聚散程度";
      this.labels[1] = "聚散方向";
   }
}
