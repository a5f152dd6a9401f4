/*
 * Click handler that only asks the grid to schedule a refresh, without changing what it shows.
 */
package cn.galvizo.ui;

import android.view.View;

final class GridClickListener implements View.OnClickListener {
    GridClickListener(CBlockGrid cblockgrid) {
        grid = cblockgrid;
    }

    final CBlockGrid grid;

    @Override
    public final void onClick(View view) {
        grid.scheduleRefresh();
    }
}
