/*
 * Switches the grid to block type 11 with a new pending list, then starts the load, selects the
 * tapped tab and sets marketTab to 0. Unlike the monitor and custom tabs, it replaces the pending
 * list before calling scheduleRefresh.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.ctrl.PendingListFactory;

final class MarketAnalysisClickListener implements View.OnClickListener {

    final CBlockGrid grid;

    MarketAnalysisClickListener(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void onClick(View view) {
        CBlockGrid.access$400(grid);

        grid.pendingList = PendingListFactory.create();
        grid.scheduleRefresh();

        grid.loadBlock(null, "大盘分析", (short) 11, "", (short) 0, 0);
        grid.setOrientation(1);
        grid.onResumeRefresh();
        grid.requestLoad();
        grid.subTitleBar.selectItem(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();

        grid.marketTab = 0;
    }
}
