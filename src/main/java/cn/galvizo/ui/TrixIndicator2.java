/*
 * Two-series TRIX indicator labelled TRIX and TRMA that inherits the rest of its behaviour from
 * DmaIndicator2. The title lists the selected codes, which writeState also saves.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class TrixIndicator2 extends DmaIndicator2
{
	final CBlockPicHis trixChart;

	TrixIndicator2(CBlockPicHis chart2)
	{
		super(chart2);
		trixChart = chart2;
		initialized = true;
		count = 2;
		selector = 11;
		label = "TRIX(" + formatCodes(getSelectedCodes()) + ")";
		labels[0] = "TRIX=";
		labels[1] = "TRMA=";
	}

	

	// 显示指标用的标签
	@Override
	final void initLabels()
	{
		label = "TRIX(" + formatCodes(getSelectedCodes()) + ")";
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
}
