/*
 * Two-series ROC indicator labelled ROC and ROCMA that inherits the rest of its behaviour from
 * DmaIndicator2. The title lists the selected codes, which writeState also saves.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

final class RocIndicator2 extends DmaIndicator2
{
	final CBlockPicHis rocChart;

	RocIndicator2(CBlockPicHis chart2)
	{
		super(chart2);
		rocChart = chart2;
		initialized = true;
		count = 2;
		selector = 16;
		label = "ROC(" + formatCodes(getSelectedCodes()) + ")";
		labels[0] = "ROC=";
		labels[1] = "ROCMA=";
	}

	

	// 显示指标用的标签
	@Override
	final void initLabels()
	{
		label = "ROC(" + formatCodes(getSelectedCodes()) + ")";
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
