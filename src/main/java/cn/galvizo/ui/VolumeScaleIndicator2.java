package cn.galvizo.ui;

final class VolumeScaleIndicator2 extends VolumeIndicator2
{
	final CBlockPicHis scaleChart;

	VolumeScaleIndicator2(CBlockPicHis chart2)
	{
		super(chart2);
		scaleChart = chart2;
	}

	/**
	 * Maps valueRangeBackup[0] to volTop and valueRangeBackup[2] to volBottom, clamped inside that band. A
	 * flat range puts nonzero values at the top and zero at the bottom.
	 */
	@Override
	final float toPixelY(long x)
	{
		float y = (scaleChart.valueRangeBackup[0] - x) * scaleChart.volBottom + (x - scaleChart.valueRangeBackup[2]) * scaleChart.volTop;
		if ((scaleChart.valueRangeBackup[0] - scaleChart.valueRangeBackup[2]) == 0) 
		{
			if (x != 0) 
				y = scaleChart.volTop;
			else y = scaleChart.volBottom;
		}
		else 
			y = y / (scaleChart.valueRangeBackup[0] - scaleChart.valueRangeBackup[2]);
		
		if (y < scaleChart.volTop) y = scaleChart.volTop;
		else if (y > scaleChart.volBottom) y = scaleChart.volBottom;
		
		return y;
	}

	

	@Override
	final int valueAt(int idx)
	{
		return scaleChart.lowerIndex[idx];
	}

	/**
	 * Samples are read from each bar's volumes array.
	 */
	@Override
	final long getSample(int idx, int j)
	{
		return scaleChart.bars.elementAt(idx).volumes[j];
	}
}
