/*
 * Draws DIF and DEA as lines from colorPaletteF and then adds bars through the base drawBars on a
 * CBlockPicHis. It saves its selected codes.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.AppConfig;

import java.io.DataOutputStream;

final class MacdIndicator2 extends IndicatorBase {
   final CBlockPicHis chart;

   MacdIndicator2(CBlockPicHis chart) {
      super(chart);
      this.chart = chart;
      this.count = 3;
      this.selector = 2;
      this.label = "MACD ";
      this.labels[0] = "DIF=";
      this.labels[1] = "DEA=";
      this.labels[2] = "MACD=";
   }

   @Override
   final void drawSeries(Canvas canvas, int from, int to) {
      this.drawLines(canvas, 0, from, to, AppConfig.colorPaletteF[0]);
      this.drawLines(canvas, 1, from, to, AppConfig.colorPaletteF[1]);
      // Bars are drawn after the lines, so where they overlap the bars are painted over them.
      this.drawBars(canvas, from, to);
   }

   @Override
   final void writeState(DataOutputStream stream) {
      try {
         writeShorts(stream, this.getSelectedCodes());
      } catch (Exception ignored) {
      }
   }
}
