/*
 * Supplies a five-line indicator for a CBlockPicHis chart: each line's start bar comes from the
 * chart's stateIndex, its samples from each bar's amounts, and the state it writes is the code
 * list for selector 21.
 */
package cn.galvizo.ui;

import cn.galvizo.model.SeriesBuffer;

import java.io.DataOutputStream;

final class AbjbIndicator2 extends IndicatorBase {
	final CBlockPicHis picHis;

	AbjbIndicator2(CBlockPicHis picHis) {
		super(picHis);
		this.picHis = picHis;
		this.selector = 21;
		this.count = 5;
		this.initLabels();
	}

	@Override
	final int valueAt(int line) {
		// An index outside stateIndex gives start bar 0, so that line is treated as starting at
		// the first bar.
		return line < this.picHis.stateIndex.length && line >= 0 ? this.picHis.stateIndex[line]
				: 0;
	}

	@Override
	final long getSample(int bar, int line) {
		return ((SeriesBuffer) this.picHis.bars.elementAt(bar)).amounts[line];
	}

	@Override
	final void writeState(DataOutputStream stream) {
		try {
			writeShorts(stream, this.getSelectedCodes());
		} catch (Exception e) {
			return;
		}
	}

	@Override
	final int byteSize() {
		return this.getSelectedCodes().length * 2 + 1;
	}

	@Override
	final void initLabels() {
		int i = 0;
		this.label = "ABJB";

		for (String[] names = new String[] { "\u73b0", "\u9876", "\u5356", "\u4e70",
				"\u5e95" }; i < 5; ++i) {
			if (i < this.labels.length) {
				this.labels[i] = new StringBuilder(String.valueOf(names[i]))
						.append('=').toString();
			}
		}

	}
}
