/*
 * Loads block type 13 and selects the tapped tab. Unlike the market tabs, it keeps the current
 * pending list, orientation and marketTab.
 */
package cn.galvizo.ui;

import android.view.View;

final class RecentBrowseClickListener implements View.OnClickListener {

    final CBlockGrid grid;

    RecentBrowseClickListener(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void onClick(View view) {
        CBlockGrid.access$400(grid);

        grid.loadBlock(null, "最近浏览", (short) 13, "", (short) 0, 0);
        grid.onResumeRefresh();
        grid.requestLoad();

        grid.subTitleBar.selectItem(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();
    }
}
