/*
 * Shows EMV and EMVA through DmaIndicator2's final two-color label row and lines. After the parent
 * constructor runs, it replaces the selector, title and labels, and it saves its selected codes.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class EmvIndicator2 extends DmaIndicator2 {
   final CBlockPicHis owner;

   EmvIndicator2(CBlockPicHis chart) {
      super(chart);
      this.owner = chart;
      this.customRange = true;
      // count stays at 2 to fit the inherited two-entry color array.
      this.count = 2;
      this.selector = 14;
      StringBuilder builder = (new StringBuilder("EMV(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
      this.labels[0] = "EMV=";
      this.labels[1] = "EMVA=";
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
      StringBuilder builder = (new StringBuilder("EMV(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
   }
}
