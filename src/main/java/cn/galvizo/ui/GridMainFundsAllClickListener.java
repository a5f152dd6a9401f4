/*
 * Shows the main-funds list with mainFundsKind 0 and subType 1, keeping the grid's block type and
 * title, then refreshes, reloads and selects the tapped tab.
 */
package cn.galvizo.ui;

import android.view.View;

final class GridMainFundsAllClickListener implements View.OnClickListener {
    GridMainFundsAllClickListener(CBlockGrid cblockgrid) {
        grid = cblockgrid;
    }

    final CBlockGrid grid;

    @Override
    public final void onClick(View view) {
        grid.scheduleRefresh();
        grid.mainFundsKind = 0;
        CBlockGrid cblockgrid = grid;
        grid.subType = 1;
        // Unlike the buy, sell and net tabs, no sortField is set here, so the previous sort field
        // carries over.
        cblockgrid.configure(null, "主力资金", grid.blockType, grid.title, (short) 0, 1);
        cblockgrid.setOrientation(1);
        cblockgrid.onResumeRefresh();
        cblockgrid.requestLoad();
        grid.subTitleBar.selectView(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();
    }
}
