/*
 * Draws the CCI series and two further lines on a CBlockPicHis, replacing ObvIndicator2's drawing
 * with its own three-color label row and line loop. writeState saves the selected codes, and
 * byteSize reports two bytes per code plus one. initLabels resets the title and all three series
 * labels together.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

final class CciIndicator2 extends ObvIndicator2 {
   final CBlockPicHis owner;

   CciIndicator2(CBlockPicHis chart) {
      super(chart);
      this.owner = chart;
      this.customRange = true;
      this.count = 3;
      this.selector = 15;
      StringBuilder builder = (new StringBuilder("CCI(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
      this.labels[0] = "CCI=";
      this.labels[1] = "A=";
      this.labels[2] = "B=";
   }

   @Override
   final void drawLabelRow(Canvas canvas, float x, float y, int index, short style) {
      // The colors are packed ARGB ints by series index. This list must match the one in
      // drawSeries and hold at least count entries.
      this.drawLabelRowColored(canvas, x, y, index, style, new int[]{-1, -65536, -16711936});
   }

   @Override
   final void drawSeries(Canvas canvas, int from, int to) {
      int[] colors = new int[]{-1, -65536, -16711936};

      for(int series = 0; series < this.count; ++series) {
         this.drawLines(canvas, series, from, to, colors[series]);
      }

   }

   @Override
   final void writeState(DataOutputStream stream) {
      try {
         writeShorts(stream, this.getSelectedCodes());
      } catch (Exception ignored) {
      }
   }

   @Override
   final int byteSize() {
      // For example, 3 selected codes give 3 * 2 + 1 = 7.
      return this.getSelectedCodes().length * 2 + 1;
   }

   @Override
   final void initLabels() {
      StringBuilder builder = (new StringBuilder("CCI(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
      this.labels[0] = "CCI=";
      this.labels[1] = "A=";
      this.labels[2] = "B=";
   }
}
