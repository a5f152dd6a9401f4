package cn.galvizo.ui;

import android.view.View;

final class RecentBrowseClickListener implements View.OnClickListener {

    final CBlockGrid grid;

    RecentBrowseClickListener(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void onClick(View view) {
        grid.onStopUpdate();

        // Same steps as the synced branch of MyStockClickListener, with block type 13 and no sync
        // check.
        grid.setup(null, "最近浏览", (short) 13, "", (short) 0, 0);
        grid.onResumeRefresh();
        grid.onDataLoaded();

        grid.subTitleBar.selectView(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();
    }
}
