/*
 * Two-series RSI indicator whose labels come from its first two parameters; it writes its
 * parameter shorts.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class RsiIndicator extends ChartIndicator {
	final CBlockHisChart chart20;
	
	RsiIndicator(CBlockHisChart chart) {
		super(chart);
		chart20 = chart;
		count = 2;
		index = 4;
		label = "RSI ";
		for(int i = 0 ; i < 2 ; i ++) {
			
			// Needs at least two parameters; a parameter of 6 gives the label "6=".
			seriesLabels[i] = toShortArray()[i] + "=";
		}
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
		// The range is fixed at 0 to 100000 whatever the data holds, and dirty is set to true.
		dirty = true;
		maxValue = 100000;
		minValue = 0;
	}
	@Override
	final void init() {
		for(int i = 0 ; i < 2 ; i ++) {
			
			seriesLabels[i] = toShortArray()[i] + "=";
		}
	}
}
