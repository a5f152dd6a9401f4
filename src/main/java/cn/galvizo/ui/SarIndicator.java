package cn.galvizo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.galvizo.AppConfig;
import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

final class SarIndicator extends ChartIndicator {
	final CBlockHisChart chart21;
	SarIndicator(CBlockHisChart chart) {
		super(chart);
		chart21 = chart;
		count = 1;
		index = 19;
		label = "SAR(" + joinValues(toShortArray()) + ")";
		seriesLabels[0] = "BB=";
	}
	@Override
	final void drawAll(Canvas canvas, int lower, int upper) {
		int limit = getLimit(0);
		if(limit < 0) {
			return;
		}
		chart21.paint.setAntiAlias(false);
		float x1, y1, x2, y2;
		x1 = y1 = x2 = y2 = -1;
		long val0, val1;
		int color = 0;
		// Dots are drawn as outlines; FILL is restored at the end for the shared paint.
		chart21.paint.setStyle(Paint.Style.STROKE);
		for(int i = lower ; i < upper ; i ++) {
			
			if(i < limit) {
				continue;
			}
			x2 = chart21.indexToValue(i - lower);
			val0 = getValue(i, 0);
			val1 = getValue(i, 1);
			// Colour follows the sign of series 1: positive red, negative green, zero light.
			color = (val1 > 0) ? AppConfig.redColor : (val1 < 0) ? AppConfig.greenColor : AppConfig.lightColor;
			if(val0 == 0 && ((SeriesBuffer)chart21.dataList.elementAt(i)).pos > chart21.markerTime &&
					chart21.markerTime > 0) {
				continue;
			}
			y2 = scale(val0);			
			if(x1 < 0 || y1 < 0) {
				if((i - lower) > 0 && i > limit) {
					x1 = chart21.indexToValue(i - lower - 1);
					y1 = scale(((SeriesBuffer)chart21.dataList.elementAt(i - 1)).amounts[0]);
				}
			}
			// Radius is half the bar width minus one, but at least 1. For example, width 9 gives
			// 3.
			int r = chart21.barWidth / 2 - 1;
			r = r > 0 ? r : 1;
			
			// Dots that would cross curveTop or areaBottom are clamped to that edge, offset by r.
			if(y2 - r < chart21.subTop) {
				y2 = chart21.subTop + r;
			} else if(y2 + r > chart21.subBottom) {
				y2 = chart21.subBottom - r;
			}
			chart21.paint.setColor(color);
			// The centre is r above y2, so the dot rests on the value.
			canvas.drawCircle(x2, y2 - r, r, chart21.paint);
			x1 = x2;
			y1 = y2;
		}
		chart21.paint.setStyle(Paint.Style.FILL);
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
