/*
 * Draws four lines on a CBlockPicHis on top of ObvIndicator2. A fixed four-color list serves both
 * the label row and the lines, and the title is empty so the row starts with the first series
 * label. It saves its selected codes, and byteSize counts two bytes per code plus one.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

final class FourColorIndicator extends ObvIndicator2 {
   final CBlockPicHis owner;

   FourColorIndicator(CBlockPicHis chart) {
      super(chart);
      this.owner = chart;
      this.customRange = true;
      this.count = 4;
      this.selector = 22;
      // Labels are set through initLabels, which the constructor calls after count is in place.
      this.initLabels();
   }

   @Override
   final void drawLabelRow(Canvas canvas, float x, float y, int index, short style) {
      this.drawLabelRowColored(canvas, x, y, index, style, new int[]{-1, -16711936, -256, -65536});
   }

   @Override
   final void drawSeries(Canvas canvas, int from, int to) {
      // Packed ARGB ints in series order, identical to the label row's list; count must not exceed
      // its four entries.
      int[] colors = new int[]{-1, -16711936, -256, -65536};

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
      // For example, 2 selected codes give 2 * 2 + 1 = 5.
      return this.getSelectedCodes().length * 2 + 1;
   }

   @Override
   final void initLabels() {
      this.label = "";
      this.labels[0] = "龙腾四海=";
      this.labels[1] = "海=";
      this.labels[2] = "海天=";
      this.labels[3] = "天=";
   }
}
