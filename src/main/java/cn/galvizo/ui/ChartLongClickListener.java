/*
 * Long-press handler that sends the chart a key-down with code 0 and no event; returning true
 * consumes the press, so no click follows.
 */
package cn.galvizo.ui;

import android.view.View;

public final class ChartLongClickListener implements View.OnLongClickListener {
    protected ChartLongClickListener(CBlockCurChart cblockcurchart) {
        this.chart = cblockcurchart;
    }

    final CBlockCurChart chart;

    @Override
    public final boolean onLongClick(View view) {
        this.chart.onKeyDown(0, null);
        return true;
    }
}
