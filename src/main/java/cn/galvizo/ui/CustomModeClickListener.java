/*
 * Switches the grid to block type 0 titled with defaultSortName, using a new pending list. It then
 * starts the load, selects the tapped tab, refreshes the titles and sets marketTab to 1.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.ctrl.PendingListFactory;

final class CustomModeClickListener implements View.OnClickListener {

    final CBlockGrid grid;

    CustomModeClickListener(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void onClick(View view) {
        CBlockGrid.access$400(grid);
        grid.scheduleRefresh();
        grid.pendingList = PendingListFactory.create();

        grid.loadBlock(null, grid.defaultSortName, (short) 0, "", (short) 0, 0);
        grid.setOrientation(1);
        grid.onResumeRefresh();
        grid.requestLoad();
        grid.subTitleBar.selectItem(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();

        grid.marketTab = 1;
    }
}
