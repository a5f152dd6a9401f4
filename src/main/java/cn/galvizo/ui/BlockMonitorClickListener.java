/*
 * Switches the grid to block type 18 with a new pending list, starts the load, selects the tapped
 * tab and refreshes the title views.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.ctrl.PendingListFactory;

final class BlockMonitorClickListener implements View.OnClickListener {

    final CBlockGrid grid;

    BlockMonitorClickListener(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void onClick(View view) {
        CBlockGrid.access$400(grid);
        grid.scheduleRefresh();
        grid.pendingList = PendingListFactory.create();

        grid.loadBlock(null, "板块监测", (short) 18, "", (short) 0, 0);
        grid.setOrientation(1);
        grid.onResumeRefresh();
        grid.requestLoad();
        grid.subTitleBar.selectItem(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();

        // marketTab is only changed after the load and title updates have already run.
        grid.marketTab = 2;
    }
}
