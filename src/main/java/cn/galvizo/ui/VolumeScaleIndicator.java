/*
 * Volume panel variant that reads values from each buffer's volumes array and first indices from
 * the chart's slotExtras, and scales into volTop..volBottom by valueRangeBackup.
 */
package cn.galvizo.ui;

import cn.galvizo.model.SeriesBuffer;

final class VolumeScaleIndicator extends VolumeIndicator {
	final CBlockHisChart chart24;
	
	VolumeScaleIndicator(CBlockHisChart chart) {
		super(chart);
		chart24 = chart;
	}
	@Override
	final float scale(long volume) {
		// Linear map: valueRangeBackup[0] lands on volTop and valueRangeBackup[2] on volBottom.
		float x2 = (volume - chart24.valueRangeBackup[2]) * chart24.volTop;
		float x1 = (chart24.valueRangeBackup[0] - volume) * chart24.volBottom;
		float x = x2 + x1;
		float center = 0;
		// A zero span puts nonzero volumes at volTop and zero at volBottom. Otherwise, with
		// valueRangeBackup[0] 1000, valueRangeBackup[2] 0, volTop 10 and volBottom 110, a volume
		// of 500 gives (5000 + 55000) / 1000 = 60.
		if(chart24.valueRangeBackup[0] - chart24.valueRangeBackup[2] == 0) {
			center = (float)(volume != 0 ? chart24.volTop : chart24.volBottom);
		} else {
			center = (float) x
					/ (chart24.valueRangeBackup[0] - chart24.valueRangeBackup[2]);
		}
		// Results are clamped to volTop..volBottom.
		return (center < chart24.volTop ? chart24.volTop : 
			(center > chart24.volBottom ? chart24.volBottom : center));
	}
	@Override
	final int getLimit(int lineIndex) {
		return chart24.slotExtras[lineIndex];
	}
	@Override
	final long getValue(int index, int lineIndex) {
		SeriesBuffer pBuf = (SeriesBuffer) chart24.dataList.elementAt(index);
		return pBuf.volumes[lineIndex];
	}
}
