/*
 * Two-series ROC indicator, with a second ROCMA series, drawn by DmaIndicator; it writes its
 * parameter shorts and rebuilds the label from them in init.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class RocIndicator extends DmaIndicator {
	final CBlockHisChart chart19;
	
	RocIndicator(CBlockHisChart chart) {
		super(chart);
		chart19 = chart;
		dirty = true;
		count = 2;
		index = 16;
		label = "ROC(" + joinValues(toShortArray()) + ")";
		seriesLabels[0] = "ROC=";
		seriesLabels[1] = "ROCMA=";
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
		label = "ROC(" + joinValues(toShortArray()) + ")";
	}
}
