/*
 * Reuses DmaIndicator2's final two-color label row and line drawing for the AR and BR series.
 * After the parent constructor runs, it replaces only the selector, title and labels, and it saves
 * its selected codes.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class BrarIndicator2 extends DmaIndicator2 {
   final CBlockPicHis owner;

   BrarIndicator2(CBlockPicHis chart) {
      super(chart);
      this.owner = chart;
      this.customRange = true;
      // count stays at 2 because the inherited drawSeries indexes a two-entry color array by
      // series.
      this.count = 2;
      this.selector = 12;
      StringBuilder builder = (new StringBuilder("BRAR(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
      this.labels[0] = "AR=";
      this.labels[1] = "BR=";
   }

   @Override
   final void writeState(DataOutputStream stream) {
      try {
         writeShorts(stream, this.getSelectedCodes());
      } catch (Exception ignored) {
      }
   }

   @Override
   final void initLabels() {
      StringBuilder builder = (new StringBuilder("BRAR(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
   }
}
