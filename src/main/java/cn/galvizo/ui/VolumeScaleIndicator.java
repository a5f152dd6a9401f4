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
		// Linear map: volumeRange[0] lands on volumeTop and volumeRange[2] on volumeBottom.
		float x2 = (volume - chart24.volumeRange[2]) * chart24.volumeTop;
		float x1 = (chart24.volumeRange[0] - volume) * chart24.volumeBottom;
		float x = x2 + x1;
		float center = 0;
		// With a zero-width range, nonzero volumes go to the top and zero to the bottom.
		if(chart24.volumeRange[0] - chart24.volumeRange[2] == 0) {
			center = (float)(volume != 0 ? chart24.volumeTop : chart24.volumeBottom);
		} else {
			center = (float) x
					/ (chart24.volumeRange[0] - chart24.volumeRange[2]);
		}
		// Clamped to the volume area.
		return (center < chart24.volumeTop ? chart24.volumeTop : 
			(center > chart24.volumeBottom ? chart24.volumeBottom : center));
	}
	@Override
	final int getLimit(int lineIndex) {
		return chart24.volumeStarts[lineIndex];
	}
	@Override
	final long getValue(int index, int lineIndex) {
		SeriesBuffer pBuf = (SeriesBuffer) chart24.dataList.elementAt(index);
		return pBuf.volumes[lineIndex];
	}
}
