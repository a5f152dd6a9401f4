/*
 * Draws a sub-chart on a CBlockPicHis. Series 0 is drawn as bars split at the zero line, and
 * series 1 and 2 as lines. Above them runs a label row that prints each series' value at one
 * chosen bar. The constructor and initLabels build the title from the selected codes, so the title
 * shows the codes present when either last ran. Drawing reads shared chart state (bars, refTime,
 * expired, barWidth, spacing, textPaint), and the text, rects and zero lines here all go through
 * the chart's single textPaint. FundAverageIndicator extends this class to reuse drawFlowBars.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

class BigRatioIndicator extends IndicatorBase {
   final CBlockPicHis chart;

   BigRatioIndicator(CBlockPicHis chart) {
      super(chart);
      this.chart = chart;
      this.customRange = true;
      this.count = 3;
      this.selector = 8;
      // The title is the fixed prefix followed by the selected codes, joined by joinShorts, inside
      // parentheses; initLabels repeats the same build.
      StringBuilder builder = (new StringBuilder("大单比率(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
      // Series 0 has an empty label, so its entry in the row shows only the formatted value.
      this.labels[0] = "";
      this.labels[1] = "MA1=";
      this.labels[2] = "MA2=";
   }

   @Override
   public int getCount() {
      return 2;
   }

   @Override
   void drawLabelRow(Canvas canvas, float x, float y, int index, short style) {
      AppConfig.drawTextAndMeasure(canvas, this.label, x, y, Paint.Align.LEFT, AppConfig.goldColor, 12.0F, this.chart.textPaint);
      // The first series entry starts after the title plus half the chart spacing; each later
      // entry moves right by its own measured width plus the same half spacing.
      float textX = x + (this.chart.textPaint.measureText(this.label) + this.chart.spacing / 2.0F);
      HisTextPainter painter = new HisTextPainter(this.chart.textPaint);
      painter.textSize = 1;
      painter.goodsCode = this.chart.stock.code;
      painter.style = style;
      int barCount = this.chart.bars.size();

      for(int series = 0; series < this.count; ++series) {
         String text = this.labels[series];
         // A value is appended only when valueAt reports a non-negative result for the series;
         // otherwise the bare label is drawn.
         if(this.valueAt(series) >= 0) {
            // An index outside the loaded bars formats a value of 0 instead of calling getSample.
            if(index >= 0 && index < barCount) {
               painter.value = this.getSample(index, series);
            } else {
               painter.value = 0L;
            }

            text = new StringBuilder(String.valueOf(text)).append(painter.text()).toString();
         }

         AppConfig.drawTextAndMeasure(canvas, text, textX, y, Paint.Align.LEFT, AppConfig.colorPaletteF[series], 12.0F, this.chart.textPaint);
         textX += this.chart.textPaint.measureText(text) + this.chart.spacing / 2.0F;
      }

   }

   @Override
   void drawSeries(Canvas canvas, int from, int to) {
      // Bars are painted first so the two lines sit on top, and the expired notice comes last so
      // it covers both.
      this.drawFlowBars(canvas, from, to);
      this.drawLines(canvas, 1, from, to, AppConfig.colorPaletteF[1]);
      this.drawLines(canvas, 2, from, to, AppConfig.colorPaletteF[2]);
      if(this.chart.expired) {
         this.drawExpiredNotice(canvas, from, to);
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
   void initLabels() {
      StringBuilder builder = (new StringBuilder("大单比率(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
   }

   final void drawFlowBars(Canvas canvas, int from, int to) {
      if(this.valueAt(0) >= 0) {
         // For example, barWidth 9 gives halfWidth 3, so each rect spans from x-3 to x+4.
         int halfWidth = this.chart.barWidth / 2 - 1;
         // baseY is the pixel row for value 0, shared by both bar directions and the flat zero
         // mark.
         float baseY = this.toPixelY(0L);

         // Positive values are drawn above the zero line, negative below, zero as a flat line.
         for(int bar = from; bar < to; ++bar) {
            long sample = this.getSample(bar, 0);
            // Nonzero samples are always drawn. A zero sample is skipped only when refTime is
            // positive and the bar's pos is later than refTime.
            if(sample != 0L || ((SeriesBuffer)this.chart.bars.elementAt(bar)).pos <= this.chart.refTime || this.chart.refTime <= 0) {
               float x = this.chart.indexToValue(bar - from);
               float sampleY = this.toPixelY(sample);
               if(sample > 0L) {
                  // The extra pixel on the right and bottom edges keeps the rect at least one row
                  // tall even when sampleY equals baseY.
                  AppConfig.fillRect(canvas, x - halfWidth, sampleY, 1.0F + (x + halfWidth), baseY + 1.0F, AppConfig.amberColor, this.chart.textPaint);
               } else if(sample < 0L) {
                  AppConfig.fillRect(canvas, x - halfWidth, baseY, 1.0F + (x + halfWidth), sampleY + 1.0F, AppConfig.violetColor, this.chart.textPaint);
               } else {
                  this.chart.textPaint.setColor(AppConfig.neutralColor);
                  // Anti-aliasing is turned off only for this one-pixel line and switched back on,
                  // because textPaint is shared with all the other drawing.
                  this.chart.textPaint.setAntiAlias(false);
                  canvas.drawLine(x - halfWidth, baseY, x + halfWidth, baseY, this.chart.textPaint);
                  this.chart.textPaint.setAntiAlias(true);
               }
            }
         }
      }

   }
}
