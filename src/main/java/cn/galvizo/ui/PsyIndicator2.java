/*
 * One-series PSY indicator that inherits ObvIndicator2's single white line. Its title lists the
 * selected codes, which are also its saved state. byteSize counts two bytes per code plus one.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class PsyIndicator2 extends ObvIndicator2
{
	final CBlockPicHis psyChart;

	PsyIndicator2(CBlockPicHis chart2)
	{
		super(chart2);
		psyChart = chart2;
		initialized = true;
		count = 1;
		selector = 18;
		// The title is built here and again in initLabels, so it follows any change to the
		// selected codes.
		label = "PSY(" + formatCodes(getSelectedCodes()) + ")";
		labels[0] = "PSY=";
	}

	

	// 显示指标用的标签
	@Override
	final void initLabels()
	{
		label = "PSY(" + formatCodes(getSelectedCodes()) + ")";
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
	final int byteSize()
	{
		return getSelectedCodes().length * 2 + 1;
	}
}
