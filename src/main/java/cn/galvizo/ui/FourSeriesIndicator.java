/*
 * Draws four lines on a CBlockPicHis chart, coloring each from colorPaletteB in both the label row
 * and the plot. When the chart is expired, it adds the expired notice on top. It keeps no selected
 * codes: writeState writes a single zero byte, and byteSize reports that one byte.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;

import java.io.DataOutputStream;

final class FourSeriesIndicator extends IndicatorBase {
   final CBlockPicHis chart;

   FourSeriesIndicator(CBlockPicHis chart) {
      super(chart);
      this.chart = chart;
      this.customRange = true;
      this.count = 4;
      this.selector = -1;
      this.label = "\u8d44\u91d1\u535a\u5f08";
      this.labels[0] = "\u8d85=";
      this.labels[1] = "\u5927=";
      this.labels[2] = "\u4e2d=";
      this.labels[3] = "\u6563=";
   }

   @Override
   final void drawLabelRow(Canvas canvas, float x, float y, int index, short style) {
      AppConfig.drawTextAndMeasure(canvas, this.label, x, y, Paint.Align.LEFT, AppConfig.goldColor, 12.0F, this.chart.textPaint);
      // Unlike the sibling label rows, the first series entry starts right after the title with no
      // half-spacing gap.
      float textX = x + this.chart.textPaint.measureText(this.label);
      HisTextPainter painter = new HisTextPainter(this.chart.textPaint);
      // textSize is set to 12 here, while the sibling label rows set it to 1.
      painter.textSize = 12;
      painter.goodsCode = this.chart.stock.code;
      painter.style = style;
      int barCount = this.chart.bars.size();

      for(int series = 0; series < this.count; ++series) {
         String text = this.labels[series];
         // Only series for which valueAt is non-negative get a formatted value; an index outside
         // the loaded bars formats 0.
         if(this.valueAt(series) >= 0) {
            if(index >= 0 && index < barCount) {
               painter.value = this.getSample(index, series);
            } else {
               painter.value = 0L;
            }

            text = new StringBuilder(String.valueOf(text)).append(painter.text()).toString();
         }

         // Using colorPaletteB here and in drawSeries keeps each label the same color as its line;
         // count must not exceed that palette.
         AppConfig.drawTextAndMeasure(canvas, text, textX, y, Paint.Align.LEFT, AppConfig.colorPaletteB[series], 12.0F, this.chart.textPaint);
         textX += this.chart.textPaint.measureText(text) + this.chart.spacing / 2.0F;
      }

   }

   @Override
   final void writeState(DataOutputStream stream) {
      try {
         // One zero byte is written, which matches the size returned by byteSize.
         stream.writeByte(0);
      } catch (Exception ignored) {
      }
   }

   @Override
   final int byteSize() {
      return 1;
   }

   @Override
   final void drawSeries(Canvas canvas, int from, int to) {
      for(int series = 0; series < this.count; ++series) {
         this.drawLines(canvas, series, from, to, AppConfig.colorPaletteB[series]);
      }

      if(this.chart.expired) {
         this.drawExpiredNotice(canvas, from, to);
      }

   }
}
