package cn.galvizo.ui;

import android.view.View;

final class MyStockClickListener implements View.OnClickListener {

    final CBlockGrid grid;

    MyStockClickListener(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void onClick(View view) {
        CBlockGrid.access$400(grid);

        // Before the first sync, the click only starts the sync (loadData) and skips setup; the tab is
        // still selected below.
        if (!CBlockReadZXG.isSynced) {
            CBlockReadZXG zxg = new CBlockReadZXG(grid.getContext(), grid);
            zxg.loadData();
        } else {
            grid.loadBlock(null, "我的自选", (short) 12, "", (short) 0, 0);
            grid.onResumeRefresh();
            grid.requestLoad();
        }

        grid.subTitleBar.selectItem(view);
        grid.updateTitleViews();
        grid.updateSubScrollTitle();
    }
}
