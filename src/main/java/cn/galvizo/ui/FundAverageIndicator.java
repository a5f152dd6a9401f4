package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;

class FundAverageIndicator extends BigRatioIndicator {
   final CBlockPicHis owner;

   FundAverageIndicator(CBlockPicHis chart) {
      super(chart);
      this.owner = chart;
      this.label = "超级资金";
      this.labels[0] = "";
      this.labels[1] = "累";
      this.labels[2] = "均";
   }

   @Override
   public int getCount() {
      return 2;
   }

   @Override
   final void drawLabelRow(Canvas canvas, float x, float y, int index, short style) {
      // Anti-aliasing is set on before any text, since textPaint is shared across all of the
      // chart's drawing.
      this.owner.textPaint.setAntiAlias(true);
      AppConfig.drawTextAndMeasure(canvas, this.label, x, y, Paint.Align.LEFT, AppConfig.goldColor, 12.0F, this.owner.textPaint);
      // Series entries begin right at the end of the title, with no half-spacing gap; later
      // entries are separated by half the spacing.
      float textX = x + this.owner.textPaint.measureText(this.label);
      HisTextPainter painter = new HisTextPainter(this.owner.textPaint);
      painter.textSize = 1;
      painter.goodsCode = this.owner.stock.code;
      painter.style = style;
      int barCount = this.owner.bars.size();

      for(int series = 0; series < this.count; ++series) {
         String text = this.labels[series];
         if(this.valueAt(series) >= 0) {
            if(index >= 0 && index < barCount) {
               painter.value = this.getSample(index, series);
            } else {
               painter.value = 0L;
            }

            // For example, label "累" becomes "累=" followed by the painter's text, and series 0's
            // empty label gives just "=" followed by the value.
            text = new StringBuilder(String.valueOf(text)).append("=").append(painter.text()).toString();
         }

         // DispersionIndicator inherits this final method, so this type check is the only way its
         // label colors differ from the parent's.
         if(this instanceof DispersionIndicator) {
            AppConfig.drawTextAndMeasure(canvas, text, textX, y, Paint.Align.LEFT, AppConfig.colorPaletteE[series], 12.0F, this.owner.textPaint);
         } else {
            AppConfig.drawTextAndMeasure(canvas, text, textX, y, Paint.Align.LEFT, AppConfig.colorPaletteD[series], 12.0F, this.owner.textPaint);
         }

         textX += this.owner.textPaint.measureText(text) + this.owner.spacing / 2.0F;
      }

   }

   @Override
   void drawSeries(Canvas canvas, int from, int to) {
      // Bars are drawn before the two lines so the lines stay visible; the expired notice is drawn
      // last.
      this.drawFlowBars(canvas, from, to);
      this.drawLines(canvas, 1, from, to, AppConfig.colorPaletteD[1]);
      this.drawLines(canvas, 2, from, to, AppConfig.colorPaletteD[2]);
      if(this.owner.expired) {
         this.drawExpiredNotice(canvas, from, to);
      }

   }

   @Override
   void initLabels() {
      this.label = "超级资金";
      this.labels[0] = "";
      this.labels[1] = "累";
      this.labels[2] = "均";
   }
}
