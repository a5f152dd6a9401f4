/*
 * Base for several two-series indicators. It draws count lines from a fixed color list, labels
 * them with those same colors, and saves its selected codes. The label row and line drawing are
 * final, so BrarIndicator2, EmvIndicator2, FslIndicator2 and MtmIndicator2 vary only their
 * constructor values, writeState and initLabels.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

class DmaIndicator2 extends IndicatorBase {
   final CBlockPicHis chart;

   DmaIndicator2(CBlockPicHis chart) {
      super(chart);
      this.chart = chart;
      this.customRange = true;
      this.count = 2;
      this.selector = 10;
      StringBuilder builder = (new StringBuilder("DMA(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
      this.labels[0] = "DDD=";
      this.labels[1] = "AMA=";
   }

   @Override
   final void drawLabelRow(Canvas canvas, float x, float y, int index, short style) {
      this.drawLabelRowColored(canvas, x, y, index, style, new int[]{-1, -256});
   }

   @Override
   final void drawSeries(Canvas canvas, int from, int to) {
      // Only two colors exist, so a count above 2 would index past this array.
      int[] colors = new int[]{-1, -256};

      for(int series = 0; series < this.count; ++series) {
         this.drawLines(canvas, series, from, to, colors[series]);
      }

   }

   @Override
   void writeState(DataOutputStream stream) {
      try {
         writeShorts(stream, this.getSelectedCodes());
      } catch (Exception ignored) {
      }
   }

   @Override
   void initLabels() {
      // Only the title is rebuilt; the series labels keep the values set in the constructor.
      StringBuilder builder = (new StringBuilder("DMA(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
   }
}
