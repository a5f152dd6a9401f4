/*
 * Single-series indicator drawn as one white line, with a white legend entry. It serializes as one
 * zero byte, which is why byteSize returns 1.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import java.io.DataOutputStream;

class ObvIndicator extends ChartIndicator {
	final CBlockHisChart chart3;
	
	ObvIndicator(CBlockHisChart chart) {
		super(chart);
		chart3 = chart;
		// Subclasses run this constructor first, then overwrite count, index and the labels.
		dirty = true;
		count = 1;
		label = "OBV ";
		seriesLabels[0] = "OBV=";
	}
	@Override
	void drawHeader(Canvas canvas, float x, float y, int end, short precision) {
		drawLegend(canvas, x, y, end, precision, new int[] {
				0xFFFFFFFF
		});
	}
	@Override
	void drawAll(Canvas canvas, int start, int end) {
		drawLine(canvas, 0, start, end, 0xFFFFFFFF);
	}
	@Override
	void write(DataOutputStream dout) {
		try {
			dout.writeByte(0);
		} catch (Exception e) {
		}
	}
	@Override
	int byteSize() {
		return 1;
	}
}
