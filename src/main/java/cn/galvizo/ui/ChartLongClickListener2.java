/*
 * Turns a long press into a call to the chart's onKeyDown with key code 0 and a null event, and
 * reports the press as consumed.
 */
package cn.galvizo.ui;

import android.view.View;

public final class ChartLongClickListener2 implements View.OnLongClickListener {
	final CBlockHisChart chart;
	protected ChartLongClickListener2(CBlockHisChart chart) {
		this.chart = chart;
	}
	@Override
	public final boolean onLongClick(View view) {
		
		chart.onKeyDown(0, null);
		return true;
	}
}
