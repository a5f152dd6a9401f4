/*
 * Switches the grid to the index futures page: resets its state, reconfigures with block type 19
 * under its parent block, reloads and marks the tapped tab selected.
 */
package cn.galvizo.ui;

import android.view.View;

final class GridOptionsClickListener implements View.OnClickListener {
    GridOptionsClickListener(CBlockGrid cblockgrid) {
        grid = cblockgrid;
    }

    final CBlockGrid grid;

    @Override
    public final void onClick(View view) {
        CBlockGrid.resetGridState(grid);
        grid.scheduleRefresh();
        CBlockGrid cblockgrid = grid;
        cblockgrid.configure(grid.parentBlock, "股指期货", (short) 19, "", (short) 0, 0);
        cblockgrid.setOrientation(1);
        cblockgrid.requestLoad();
        grid.subTitleBar.selectView(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();
        // Set after requestLoad, so code run during configure or load still sees the previous
        // pageKind.
        grid.pageKind = 4;
    }
}
