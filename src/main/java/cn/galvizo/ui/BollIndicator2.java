/*
 * Draws three lines (MID, UPPER, LOWER) on a CBlockPicHis chart, coloring each label and its line
 * from the same three-entry color list, and saves its selected codes.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

final class BollIndicator2 extends IndicatorBase {
   final CBlockPicHis chart;

   BollIndicator2(CBlockPicHis chart) {
      super(chart);
      this.chart = chart;
      this.count = 3;
      this.selector = 20;
      this.label = "BOLL ";
      this.labels[0] = "MID";
      this.labels[1] = "UPPER";
      this.labels[2] = "LOWER";
   }

   @Override
   final void drawLabelRow(Canvas canvas, float x, float y, int index, short style) {
      // The colors are packed ARGB ints in series order. This list and the one in drawSeries must
      // stay identical.
      this.drawLabelRowColored(canvas, x, y, index, style, new int[]{-1, -256, -40705});
   }

   @Override
   final void drawSeries(Canvas canvas, int from, int to) {
      int[] colors = new int[]{-1, -256, -40705};

      // colors is indexed by series, so count must stay at or below its three entries.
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
}
