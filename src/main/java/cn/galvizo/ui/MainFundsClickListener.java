/*
 * Reloads the grid's current block type and title in display mode 4 with sub type 5, then sorts by
 * field 24 and starts the load.
 */
package cn.galvizo.ui;

import android.view.View;

final class MainFundsClickListener implements View.OnClickListener {

    final CBlockGrid grid;

    MainFundsClickListener(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void onClick(View view) {
        grid.scheduleRefresh();

        grid.displayMode = 4;
        grid.subType = 5;
        grid.loadBlock(null, "主力资金", grid.blockType, grid.title, (short) 0, 1);
        // The sort field is set after loadBlock, so this value replaces any sort that loadBlock
        // applies.
        grid.sortField = 24;
        grid.setOrientation(1);
        grid.onResumeRefresh();
        grid.requestLoad();
        grid.subTitleBar.selectItem(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();
    }
}
