/*
 * Two-series RSI indicator whose labels are the first two selected codes, each followed by '='.
 * Its range is fixed at 0 to 100000 whatever the data, and its saved state is the selected codes.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class RsiIndicator2 extends IndicatorBase
{
	final CBlockPicHis chart;

	RsiIndicator2(CBlockPicHis chart2)
	{
		super(chart2);
		chart = chart2;
		count = 2;
		selector = 4;
		label = "RSI ";
		for (int i = 0; i < count; i++)
		{
			// getSelectedCodes must hold at least count entries, or this indexing throws.
			labels[i] = String.valueOf(getSelectedCodes()[i]) + '=';
		}
	}

	@Override
	final void writeState(DataOutputStream dos)
	{
		try
		{
			writeShorts(dos, getSelectedCodes());
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	final void computeRange(int lo, int hi)
	{
		initialized = true;
		max = 100000;
		min = 0;
	}

	// 显示指标用的标签
	@Override
	final void initLabels()
	{
		for (int i = 0; i < 2; i++)
		{
			labels[i] = String.valueOf(getSelectedCodes()[i]) + '=';
		}
	}
}
