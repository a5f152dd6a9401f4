/*
 * One-series WR indicator labelled by its first selected code plus '=', with the selected codes as
 * its saved state. computeRange fixes max at 0 and min at 100000, the reverse of RsiIndicator2's
 * range.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class WrIndicator2 extends IndicatorBase
{
	final CBlockPicHis chart;

	WrIndicator2(CBlockPicHis chart2)
	{
		super(chart2);
		chart = chart2;
		count = 1;
		selector = 5;
		label = "WR ";
		labels[0] = String.valueOf(getSelectedCodes()[0]) + '=';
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
		max = 0;
		min = 100000;
	}

	// 显示指标用的标签
	@Override
	final void initLabels()
	{
	
		labels[0] = String.valueOf(getSelectedCodes()[0]) + '=';
	}
}
