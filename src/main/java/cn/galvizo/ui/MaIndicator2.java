/*
 * Reads moving-average values straight from the chart: getSample takes counts[series] from each
 * bar's SeriesBuffer, valueAt reads chart.upperIndex, and toPixelY delegates to chart.valueToY.
 * count equals the number of selected codes, and each code becomes one label.
 */
package cn.galvizo.ui;

import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

final class MaIndicator2 extends IndicatorBase {
   final CBlockPicHis chart;

   MaIndicator2(CBlockPicHis chart) {
      super(chart);
      this.chart = chart;
      this.selector = 0;
      this.count = this.getSelectedCodes().length;
      this.initLabels();
   }

   @Override
   final float toPixelY(long value) {
      // The long is narrowed to int before mapping, so values outside the int range wrap.
      return this.chart.valueToY((int)value);
   }

   @Override
   final int valueAt(int series) {
      int result;
      // Any series outside upperIndex yields 0, which a non-negative check treats as present.
      if(series < this.chart.upperIndex.length && series >= 0) {
         result = this.chart.upperIndex[series];
      } else {
         result = 0;
      }

      return result;
   }

   @Override
   final long getSample(int bar, int series) {
      return ((SeriesBuffer)this.chart.bars.elementAt(bar)).counts[series];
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
      this.label = "MA ";
      short[] codes = this.getSelectedCodes();

      for(int position = 0; position < codes.length; ++position) {
         if(position < this.labels.length) {
            // For example, codes {5, 10} give the labels "5=" and "10="; codes at or beyond
            // labels.length get no label.
            this.labels[position] = (new StringBuilder(String.valueOf(String.valueOf(codes[position])))).append('=').toString();
         }
      }

   }
}
