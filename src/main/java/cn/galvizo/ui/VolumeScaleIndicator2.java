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
	 * Maps lowerRange[0] to lowerTop and lowerRange[2] to lowerBottom, clamped inside that band. A
	 * flat range puts nonzero values at the top and zero at the bottom.
	 */
	@Override
	final float toPixelY(long x)
	{
		float y = (scaleChart.lowerRange[0] - x) * scaleChart.lowerBottom + (x - scaleChart.lowerRange[2]) * scaleChart.lowerTop;
		if ((scaleChart.lowerRange[0] - scaleChart.lowerRange[2]) == 0) 
		{
			if (x != 0) 
				y = scaleChart.lowerTop;
			else y = scaleChart.lowerBottom;
		}
		else 
			y = y / (scaleChart.lowerRange[0] - scaleChart.lowerRange[2]);
		
		if (y < scaleChart.lowerTop) y = scaleChart.lowerTop;
		else if (y > scaleChart.lowerBottom) y = scaleChart.lowerBottom;
		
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
