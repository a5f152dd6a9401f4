/*
 * Shows SWL and SWS through DmaIndicator2's two-color drawing. It keeps the selector DmaIndicator2
 * set, stores no codes, and writes a single zero byte, which byteSize counts.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class FslIndicator2 extends DmaIndicator2 {
   final CBlockPicHis owner;

   FslIndicator2(CBlockPicHis chart) {
      super(chart);
      this.owner = chart;
      this.customRange = true;
      this.count = 2;
      this.label = "FSL ";
      this.labels[0] = "SWL=";
      this.labels[1] = "SWS=";
   }

   @Override
   final void writeState(DataOutputStream stream) {
      try {
         stream.writeByte(0);
      } catch (Exception ignored) {
      }
   }

   @Override
   final int byteSize() {
      return 1;
   }

   @Override
   final void initLabels() {
      this.label = "FSL ";
   }
}
