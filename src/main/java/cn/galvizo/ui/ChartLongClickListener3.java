/*
 * Forwards a long press on the chart to its onKeyDown with key code 0 and no event, and consumes
 * the press.
 */
package cn.galvizo.ui;

import android.view.View;

public final class ChartLongClickListener3 implements View.OnLongClickListener
{
	final CBlockPicHis chart;

	protected ChartLongClickListener3(CBlockPicHis chart2)
	{
		this.chart = chart2;
	}

	@Override
	public final boolean onLongClick(View v)
	{
		this.chart.onKeyDown(0, null);
		return true;
	}
}
