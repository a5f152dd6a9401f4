/*
 * One-series VR indicator labelled by its first parameter, so 26 gives "26="; it writes its
 * parameter shorts.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class VrIndicator extends ChartIndicator {
	final CBlockHisChart chart25;
	
	VrIndicator(CBlockHisChart chart) {
		super(chart);
		chart25 = chart;
		count = 1;
		index = 6;
		label = "VR ";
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
	final void init() {
		seriesLabels[0] = (toShortArray()[0]) + "=";
	}
}
