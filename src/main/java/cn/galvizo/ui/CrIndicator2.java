/*
 * Shows CR with three moving-average lines through DmiIndicator2's final four-color label row and
 * line drawing, and saves its selected codes. Unlike the parent, its initLabels rebuilds both the
 * title and all four series labels.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class CrIndicator2 extends DmiIndicator2 {
   final CBlockPicHis owner;

   CrIndicator2(CBlockPicHis chart) {
      super(chart);
      this.owner = chart;
      this.customRange = true;
      // count is 4, matching the four colors the inherited label row passes and the four labels
      // set below.
      this.count = 4;
      this.selector = 13;
      StringBuilder builder = (new StringBuilder("CR(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
      this.labels[0] = "CR";
      this.labels[1] = "MA1";
      this.labels[2] = "MA2";
      this.labels[3] = "MA3";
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
      StringBuilder builder = (new StringBuilder("CR(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
      this.labels[0] = "CR";
      this.labels[1] = "MA1";
      this.labels[2] = "MA2";
      this.labels[3] = "MA3";
   }
}
