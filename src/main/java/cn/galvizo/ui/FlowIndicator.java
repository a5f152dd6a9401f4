/*
 * Draws a money-flow panel on a CBlockPicHis. Series 0 appears as bars above or below the zero
 * line, and series 1 as a line when count is 2, with a label row giving the values at one bar.
 * writeState saves the selected codes and then resets count from the first code, so the line and
 * its label entry appear or disappear only after state is written. Drawing shares the chart's
 * textPaint, bars, refTime and expired flag.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

final class FlowIndicator extends IndicatorBase {
   final CBlockPicHis chart;

   FlowIndicator(CBlockPicHis chart) {
      super(chart);
      this.chart = chart;
      this.customRange = true;
      this.count = 2;
      this.selector = 7;
      StringBuilder builder = (new StringBuilder("资金流变(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
      this.labels[0] = "净流=";
      this.labels[1] = "累计=";
   }

   @Override
   public final int getCount() {
      return 2;
   }

   @Override
   final void drawLabelRow(Canvas canvas, float x, float y, int index, short style) {
      AppConfig.drawTextAndMeasure(canvas, this.label, x, y, Paint.Align.LEFT, AppConfig.goldColor, 13.0F, this.chart.textPaint);
      // Entries begin half the chart spacing after the title; each entry then moves right by its
      // measured width plus that half spacing.
      float textX = x + (this.chart.textPaint.measureText(this.label) + this.chart.spacing / 2.0F);
      HisTextPainter painter = new HisTextPainter(this.chart.textPaint);
      painter.textSize = 1;
      painter.goodsCode = this.chart.stock.code;
      painter.style = style;
      int barCount = this.chart.bars.size();

      for(int series = 0; series < this.count; ++series) {
         String text = this.labels[series];
         // A series shows a value only when valueAt is non-negative; otherwise just its label is
         // drawn.
         if(this.valueAt(series) >= 0) {
            // An index outside the loaded bars formats a value of 0 rather than reading a sample.
            if(index >= 0 && index < barCount) {
               painter.value = this.getSample(index, series);
            } else {
               painter.value = 0L;
            }

            text = new StringBuilder(String.valueOf(text)).append(painter.text()).toString();
         }

         // Text here is 13 units, and colors come from colorPaletteF by series index, the same
         // palette used for the series 1 line.
         AppConfig.drawTextAndMeasure(canvas, text, textX, y, Paint.Align.LEFT, AppConfig.colorPaletteF[series], 13.0F, this.chart.textPaint);
         textX += this.chart.textPaint.measureText(text) + this.chart.spacing / 2.0F;
      }

   }

   @Override
   final void drawSeries(Canvas canvas, int from, int to) {
      if(this.valueAt(0) >= 0) {
         // For example, barWidth 9 gives halfWidth 3, so each bar spans x-3 to x+4; baseY marks
         // value 0.
         int halfWidth = this.chart.barWidth / 2 - 1;
         float baseY = this.toPixelY(0L);

         // Positive values are drawn above the zero line, negative below, zero as a flat line.
         for(int bar = from; bar < to; ++bar) {
            long sample = this.getSample(bar, 0);
            // Nonzero samples are always drawn. A zero sample is skipped only when refTime is
            // positive and the bar's pos lies after it.
            if(sample != 0L || ((SeriesBuffer)this.chart.bars.elementAt(bar)).pos <= this.chart.refTime || this.chart.refTime <= 0) {
               float x = this.chart.indexToValue(bar - from);
               float sampleY = this.toPixelY(sample);
               if(sample > 0L) {
                  // The one-pixel extension on the right and bottom keeps a bar visible even when
                  // sampleY equals baseY.
                  AppConfig.fillRect(canvas, x - halfWidth, sampleY, 1.0F + (x + halfWidth), baseY + 1.0F, AppConfig.redColor, this.chart.textPaint);
               } else if(sample < 0L) {
                  AppConfig.fillRect(canvas, x - halfWidth, baseY, 1.0F + (x + halfWidth), sampleY + 1.0F, AppConfig.greenColor, this.chart.textPaint);
               } else {
                  this.chart.textPaint.setColor(AppConfig.neutralColor);
                  // Anti-aliasing is off only for this flat line and is restored, because
                  // textPaint is shared with the text drawing.
                  this.chart.textPaint.setAntiAlias(false);
                  canvas.drawLine(x - halfWidth, baseY, x + halfWidth, baseY, this.chart.textPaint);
                  this.chart.textPaint.setAntiAlias(true);
               }
            }
         }
      }

      // count is 2 only when writeState last saw a nonzero first code, or when it has not yet
      // changed the constructor value.
      if(this.count == 2) {
         this.drawLines(canvas, 1, from, to, AppConfig.colorPaletteF[1]);
      }

      // The expired notice is drawn last so it lies over the bars and the line.
      if(this.chart.expired) {
         this.drawExpiredNotice(canvas, from, to);
      }

   }

   @Override
   final void writeState(DataOutputStream stream) {
      try {
         writeShorts(stream, this.getSelectedCodes());
         // After writing, a first code of 0 drops count to 1, hiding series 1 in both drawSeries
         // and the label row; any other code sets count to 2. With an empty code array, an
         // exception leaves count unchanged.
         short[] codes = this.getSelectedCodes();
         if(codes[0] == 0) {
            this.count = 1;
         } else {
            this.count = 2;
         }
      } catch (Exception ignored) {
      }
   }

   @Override
   final void initLabels() {
      // Only the title is rebuilt; the series labels keep their constructor values.
      StringBuilder builder = (new StringBuilder("资金流变(")).append(joinShorts(this.getSelectedCodes())).append(")");
      this.label = builder.toString();
   }
}
