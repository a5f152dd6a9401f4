/*
 * One-series VR indicator labelled by its first selected code plus '=', with the selected codes as
 * its saved state. getSelectedCodes must hold at least one code.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class VrIndicator2 extends IndicatorBase
{
	final CBlockPicHis chart;

	VrIndicator2(CBlockPicHis chart2)
	{
		super(chart2);
		chart = chart2;
		count = 1;
		selector = 6;
		label = "VR ";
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

	// 显示指标用的标签
	@Override
	final void initLabels()
	{
		labels[0] = String.valueOf(getSelectedCodes()[0]) + '=';
	}
}
