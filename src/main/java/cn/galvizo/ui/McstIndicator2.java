/*
 * A single MCST line drawn through ObvIndicator2. It stores no codes and writes one zero byte,
 * which byteSize reports.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class McstIndicator2 extends ObvIndicator2 {
   final CBlockPicHis owner;

   McstIndicator2(CBlockPicHis chart) {
      super(chart);
      this.owner = chart;
      this.customRange = true;
      this.count = 1;
      this.label = "MCST ";
      this.labels[0] = "MCST=";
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
}
