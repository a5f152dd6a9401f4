/*
 * Shows MTM and MTMMA through DmaIndicator2's final two-color label row and lines, and saves its
 * selected codes. initLabels resets only the fixed title.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class MtmIndicator2 extends DmaIndicator2 {
   final CBlockPicHis owner;

   MtmIndicator2(CBlockPicHis chart) {
      super(chart);
      this.owner = chart;
      this.customRange = true;
      // count stays at 2 to fit the two-entry color array in the inherited drawSeries.
      this.count = 2;
      this.selector = 17;
      this.label = "MTM ";
      this.labels[0] = "MTM=";
      this.labels[1] = "MTMMA=";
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
      this.label = "MTM ";
   }
}
