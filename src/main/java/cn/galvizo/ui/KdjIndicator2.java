/*
 * Shows K, D and J as three lines on a CBlockPicHis and saves its selected codes; all drawing is
 * left to IndicatorBase.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class KdjIndicator2 extends IndicatorBase {
   final CBlockPicHis chart;

   KdjIndicator2(CBlockPicHis chart) {
      super(chart);
      this.chart = chart;
      this.count = 3;
      this.selector = 3;
      this.label = "KDJ ";
      this.labels[0] = "K=";
      this.labels[1] = "D=";
      this.labels[2] = "J=";
   }

   @Override
   final void writeState(DataOutputStream stream) {
      try {
         writeShorts(stream, this.getSelectedCodes());
      } catch (Exception ignored) {
      }
   }

   @Override
   final void computeRange(int from, int to) {
      // The vertical range is fixed at 0 to 100000 whatever the bars from..to hold, so the scale
      // never follows the data.
      this.customRange = true;
      this.max = 100000L;
      this.min = 0L;
   }
}
