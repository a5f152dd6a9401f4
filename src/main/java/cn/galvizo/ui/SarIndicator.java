/*
 * Draws the SAR series as one dot per bar, colored by the sign of series 1: red above zero, green
 * below, light at zero. The dots sit inside subTop..subBottom and use the chart's shared paint,
 * which is stroked while drawing.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

final class SarIndicator extends ChartIndicator {
	final CBlockHisChart chart;
	SarIndicator(CBlockHisChart chart) {
		super(chart);
		this.chart = chart;
		count = 1;
		index = 19;
		label = "SAR(" + joinValues(toShortArray()) + ")";
		seriesLabels[0] = "BB=";
	}
	@Override
	final void drawAll(Canvas canvas, int lower, int upper) {
		int limit = getLimit(0);
		// A negative first index means the series has nothing to draw.
		if(limit < 0) {
			return;
		}
		chart.paint.setAntiAlias(false);
		float x1, y1, x2, y2;
		x1 = y1 = x2 = y2 = -1;
		long val0, val1;
		int color = 0;
		chart.paint.setStyle(Paint.Style.STROKE);
		for(int i = lower ; i < upper ; i ++) {
			
			// Bars before the series' first index are skipped.
			if(i < limit) {
				continue;
			}
			x2 = chart.indexToValue(i - lower);
			val0 = getValue(i, 0);
			val1 = getValue(i, 1);
			color = (val1 > 0) ? AppConfig.redColor : (val1 < 0) ? AppConfig.greenColor : AppConfig.lightColor;
			// Zero values on bars after a positive markerTime are left out.
			if(val0 == 0 && ((SeriesBuffer)chart.dataList.elementAt(i)).pos > chart.markerTime &&
					chart.markerTime > 0) {
				continue;
			}
			y2 = scale(val0);			
			if(x1 < 0 || y1 < 0) {
				if((i - lower) > 0 && i > limit) {
					x1 = chart.indexToValue(i - lower - 1);
					y1 = scale(((SeriesBuffer)chart.dataList.elementAt(i - 1)).amounts[0]);
				}
			}
			// The radius is half the bar width minus one, but at least 1: barWidth 7 gives 2 and
			// barWidth 2 gives 1.
			int r = chart.barWidth / 2 - 1;
			r = r > 0 ? r : 1;
			
			// Dots that would cross subTop or subBottom are clamped to that edge, offset by r.
			if(y2 - r < chart.subTop) {
				y2 = chart.subTop + r;
			} else if(y2 + r > chart.subBottom) {
				y2 = chart.subBottom - r;
			}
			chart.paint.setColor(color);
			// The circle's center is r above y2, so its lower edge rests on y2.
			canvas.drawCircle(x2, y2 - r, r, chart.paint);
			x1 = x2;
			y1 = y2;
		}
		// Puts the shared paint back to FILL after the stroked dots.
		chart.paint.setStyle(Paint.Style.FILL);
	}
	@Override
	final void write(DataOutputStream dout) {
		try {
			writeShorts(dout, toShortArray());
		} catch (Exception e) {
		}
	}
	@Override
	final void init() {
		label = "SAR(" + joinValues(toShortArray()) + ")";
	}
}
