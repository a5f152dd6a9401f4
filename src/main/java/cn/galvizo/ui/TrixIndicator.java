/*
 * Two-series TRIX indicator, with a second TRMA series, drawn by DmaIndicator; it writes its
 * parameter shorts and rebuilds its label from them in init.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class TrixIndicator extends DmaIndicator {
	final CBlockHisChart chart22;
	
	TrixIndicator(CBlockHisChart chart) {
		super(chart);
		chart22 = chart;
		dirty = true;
		count = 2;
		index = 11;
		label = "TRIX(" + joinValues(toShortArray()) + ")";
		seriesLabels[0] = "TRIX=";
		seriesLabels[1] = "TRMA=";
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
		label = "TRIX(" + joinValues(toShortArray()) + ")";
	}
}
