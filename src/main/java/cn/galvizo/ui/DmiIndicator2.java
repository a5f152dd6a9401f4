/*
 * Draws four lines (PDI, MDI, ADX, ADXR) and is the parent of CrIndicator2, which inherits its
 * final label row and line drawing. Labels take colors from a fixed four-entry list, while lines
 * take colorPaletteC by series index. writeState and initLabels stay open to override.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.AppConfig;

import java.io.DataOutputStream;

class DmiIndicator2 extends IndicatorBase {
   final CBlockPicHis chart;

   DmiIndicator2(CBlockPicHis chart) {
      super(chart);
      this.chart = chart;
      this.customRange = true;
      this.count = 4;
      this.selector = 9;
      StringBuilder builder = (new StringBuilder("DMI(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
      this.labels[0] = "PDI";
      this.labels[1] = "MDI";
      this.labels[2] = "ADX";
      this.labels[3] = "ADXR";
   }

   @Override
   final void drawLabelRow(Canvas canvas, float x, float y, int index, short style) {
      // Four packed ARGB ints, one per series in order; the label loop needs at least count
      // entries.
      this.drawLabelRowColored(canvas, x, y, index, style, new int[]{-1, -256, -40705, -40864});
   }

   @Override
   final void drawSeries(Canvas canvas, int from, int to) {
      for(int series = 0; series < this.count; ++series) {
         // count must not exceed the length of colorPaletteC.
         this.drawLines(canvas, series, from, to, AppConfig.colorPaletteC[series]);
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
      // Only the title is rebuilt; the four series labels keep the values set in the constructor.
      StringBuilder builder = (new StringBuilder("DMI(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
   }
}
