/*
 * Shows the main-funds net view: mainFundsKind 3, subType 4 and sort field 22, keeping the grid's
 * block type and title, then refreshes, reloads and selects the tapped tab.
 */
package cn.galvizo.ui;

import android.view.View;

final class GridMainFundsNetClickListener implements View.OnClickListener {
    GridMainFundsNetClickListener(CBlockGrid cblockgrid) {
        grid = cblockgrid;
    }

    final CBlockGrid grid;

    @Override
    public final void onClick(View view) {
        grid.scheduleRefresh();
        grid.mainFundsKind = 3;
        CBlockGrid cblockgrid = grid;
        grid.subType = 4;
        cblockgrid.configure(null, "主力资金", grid.blockType, grid.title, (short) 0, 1);
        // Assigned after configure, so this value replaces any sort field configure sets.
        grid.sortField = 22;
        cblockgrid.setOrientation(1);
        cblockgrid.onResumeRefresh();
        cblockgrid.requestLoad();
        grid.subTitleBar.selectView(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();
    }
}
