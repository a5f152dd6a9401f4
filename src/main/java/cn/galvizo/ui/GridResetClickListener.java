/*
 * Only calls scheduleRefresh on the grid; it loads nothing and changes no tab.
 */
package cn.galvizo.ui;

import android.view.View;

final class GridResetClickListener implements View.OnClickListener {

    final CBlockGrid grid;

    GridResetClickListener(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void onClick(View view) {
        grid.scheduleRefresh();
    }
}
