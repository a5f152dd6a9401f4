package cn.galvizo.ui;

import android.view.View;

final class GridSettingsClickListener implements View.OnClickListener {

    final CBlockGrid grid;

    GridSettingsClickListener(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void onClick(View view) {
        // access$400 runs first, as in the other tab handlers, then settings open.
        CBlockGrid.access$400(grid);
        grid.openSettings();
    }
}
