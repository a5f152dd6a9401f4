package cn.galvizo.ui;

import android.view.View;

final class GridSettingsClickListener implements View.OnClickListener {

    final CBlockGrid grid;

    GridSettingsClickListener(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void onClick(View view) {
        // onStopUpdate runs first, as in the other tab handlers, then the watch-list editor opens.
        CBlockGrid.access$400(grid);
        grid.showAddZxgPage();
    }
}
