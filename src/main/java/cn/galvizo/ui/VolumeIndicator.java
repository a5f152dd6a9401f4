/*
 * Draws a volume panel: series 0 appears as bars and each later series as a line, one per
 * parameter. The legend formats each series' value at a given bar. init derives the series count
 * and labels from the parameter shorts, and computeExtremes pins the floor of the range at 0.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;

import java.io.DataOutputStream;

class VolumeIndicator extends ChartIndicator {
	final CBlockHisChart chart;
	
	VolumeIndicator(CBlockHisChart chart) {
		super(chart);
		this.chart = chart;
		index = 1;
		init();
	}
	@Override
	public final int lineCount() {
		// Reports two lines whatever count holds.
		return 2;
	}
	@Override
	final void drawLegend(Canvas canvas, float x, float y, int end,
			short precision, int[] colors) {
		
		AppConfig.drawTextAndMeasure(canvas, label, x, y, Paint.Align.LEFT,
				AppConfig.titleColor, 10, chart.paint);
		float width = x + chart.paint.measureText(label);
		
		HisTextPainter painter = new HisTextPainter(chart.paint);
		painter.textSize = 10;
		painter.goodsCode = chart.stock.code;
		painter.precision = chart.stock.decimals;
		painter.fieldType = precision;
		
		String text = null;
		
		int plen = chart.dataList.size();
		
		for(int i = 0 ; i < count ; i ++) {
			int limit = getLimit(i);
			// Nothing is shown before the series' first index; a negative limit shows the bare
			// label, e.g. "VOL=".
			if(end >= limit) {
				text = seriesLabels[i];
				if(limit >= 0) {
					// An end bar outside the data shows 0 instead of reading past the list.
					if(end >= 0 && end < plen) {
						painter.value = getValue(end, i);
					} else {
						painter.value = 0;
					}
					text = text + painter.format();
				}
				if(text != null) {
					AppConfig.drawTextAndMeasure(canvas, text, width, y, Paint.Align.LEFT,
							colors[i], 10, chart.paint);
					// Each entry moves the next one right by its own width plus a space.
					width += chart.paint.measureText(text + " ");
				}
			}
		}
	}
	@Override
	final void drawAll(Canvas canvas, int lower, int upper) {
		// Lines start at series 1, and series 0 is left to drawBars, which runs after the lines.
		for(int i = 1 ; i < count ; i ++) {
			drawLine(canvas, i, lower, upper, AppConfig.colorPaletteF[i]);
		}
		drawBars(canvas, lower, upper);
	}
	@Override
	final void write(DataOutputStream dout) {
		try {
			writeShorts(dout, toShortArray());
		} catch (Exception e) {
		}
	}
	@Override
	final void computeExtremes(int lower, int upper) {
		super.computeExtremes(lower, upper);
		minValue = 0;
	}
	@Override
	final void init() {
		label = "";
		short[] volumes = toShortArray();
		// One series per parameter plus the volume itself: parameters 5 and 10 give count 3 and
		// the labels "VOL=", "5=" and "10=".
		count = volumes.length + 1;
		seriesLabels[0] = "VOL=";
		for(int i = 0 ; i < volumes.length ; i ++) {
			
			seriesLabels[i + 1] = toShortArray()[i] + "=";
		}
	}
}
