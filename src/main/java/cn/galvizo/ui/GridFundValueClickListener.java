/*
 * Switches the grid to the fund net value page: resets its state, reconfigures with block type 17
 * under its parent block, reloads and marks the tapped tab selected.
 */
package cn.galvizo.ui;

import android.view.View;

final class GridFundValueClickListener implements View.OnClickListener {
    GridFundValueClickListener(CBlockGrid cblockgrid) {
        grid = cblockgrid;
    }

    final CBlockGrid grid;

    @Override
    public final void onClick(View view) {
        CBlockGrid.resetGridState(grid);
        grid.scheduleRefresh();
        CBlockGrid cblockgrid = grid;
        cblockgrid.configure(grid.parentBlock, "基金净值",(short) 17, "", (short) 0, 0);
        cblockgrid.setOrientation(1);
        cblockgrid.requestLoad();
        grid.subTitleBar.selectView(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();
        // Set after requestLoad, so code run during configure or load still sees the previous
        // pageKind.
        grid.pageKind = 3;
    }
}
