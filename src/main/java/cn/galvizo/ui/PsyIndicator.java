/*
 * Single-series PSY indicator that keeps ObvIndicator's white line but writes its parameter shorts
 * and builds its label from them.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class PsyIndicator extends ObvIndicator {
	final CBlockHisChart chart17;
	
	PsyIndicator(CBlockHisChart chart) {
		super(chart);
		chart17 = chart;
		dirty = true;
		count = 1;
		index = 18;
		label = "PSY(" + joinValues(toShortArray()) + ")";
		seriesLabels[0] = "PSY=";
	}
	@Override
	final void write(DataOutputStream dout) {
		try {
			writeShorts(dout, toShortArray());
		} catch (Exception e) {
		}
	}
	@Override
	final int byteSize() {
		// Two bytes per parameter plus one, so three parameters give 7.
		return (toShortArray().length) * 2 + 1;
	}
	@Override
	final void init() {
		label = "PSY(" + joinValues(toShortArray()) + ")";
	}
}
