/*
 * Shows the main-funds sell view: mainFundsKind 2, subType 3 and sort field 21, keeping the grid's
 * block type and title, then refreshes, reloads and selects the tapped tab.
 */
package cn.galvizo.ui;

import android.view.View;

final class GridMainFundsSellClickListener implements View.OnClickListener {
    GridMainFundsSellClickListener(CBlockGrid cblockgrid) {
        grid = cblockgrid;
    }

    final CBlockGrid grid;

    @Override
    public final void onClick(View view) {
        grid.scheduleRefresh();
        grid.mainFundsKind = 2;
        CBlockGrid cblockgrid = grid;
        grid.subType = 3;
        cblockgrid.configure(null, "主力资金", grid.blockType, grid.title, (short) 0, 1);
        // Assigned after configure, so this value replaces any sort field configure sets.
        grid.sortField = 21;
        cblockgrid.setOrientation(1);
        cblockgrid.onResumeRefresh();
        cblockgrid.requestLoad();
        grid.subTitleBar.selectView(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();
    }
}
