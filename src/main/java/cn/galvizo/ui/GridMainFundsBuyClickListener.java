/*
 * Shows the main-funds buy view: mainFundsKind 1, subType 2 and sort field 20, keeping the grid's
 * block type and title, then refreshes, reloads and selects the tapped tab.
 */
package cn.galvizo.ui;

import android.view.View;

final class GridMainFundsBuyClickListener implements View.OnClickListener {
    GridMainFundsBuyClickListener(CBlockGrid cblockgrid) {
        grid = cblockgrid;
    }

    final CBlockGrid grid;

    @Override
    public final void onClick(View view) {
        grid.scheduleRefresh();
        grid.mainFundsKind = 1;
        CBlockGrid cblockgrid = grid;
        grid.subType = 2;
        cblockgrid.configure(null, "主力资金", grid.blockType, grid.title, (short) 0, 1);
        // Assigned after configure, so this value replaces any sort field configure sets.
        grid.sortField = 20;
        cblockgrid.setOrientation(1);
        cblockgrid.onResumeRefresh();
        cblockgrid.requestLoad();
        grid.subTitleBar.selectView(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();
    }
}
