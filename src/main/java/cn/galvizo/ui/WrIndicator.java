/*
 * One-series WR indicator labelled by its first parameter; it writes its parameter shorts.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class WrIndicator extends ChartIndicator {
	final CBlockHisChart chart26;
	
	WrIndicator(CBlockHisChart chart) {
		super(chart);
		chart26 = chart;
		count = 1;
		index = 5;
		label = "WR ";
		seriesLabels[0] = (toShortArray()[0]) + "=";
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
		// The range is fixed with maxValue 0 and minValue 100000, ignoring the data, and dirty is
		// set to true.
		dirty = true;
		maxValue = 0;
		minValue = 100000;
	}
	@Override
	final void init() {
		seriesLabels[0] = (toShortArray()[0]) + "=";
	}
}
