/*
 * Flips subTitleVisible and hides or shows the grid's sub-title bar to match. It also swaps the
 * toggle button's left icon between down_move and down_up.
 */
package cn.galvizo.ui;

import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.stock.R;

final class SubTitleToggleRunnable implements Runnable {

    final CBlockGrid grid;

    SubTitleToggleRunnable(CBlockGrid gridVal) {
        this.grid = gridVal;
    }

    @Override
    public final void run() {
        if (grid.subTitleVisible) {
            grid.subTitleVisible = false;
            // Only the hide branch looks the bar up again by id, so showing it relies on
            // subTitleBar already being set.
            grid.subTitleBar = (CSubTitleBar) grid.findView(R.id.cstock_subtitle);
            if (grid.subTitleBar != null) {
                // 8 and 0 are View.GONE and View.VISIBLE, so a hidden bar takes up no layout
                // space.
                grid.subTitleBar.setVisibility(8);
            }
            if (grid.toggleButton != null) {
                grid.toggleButton.setCompoundDrawablesWithIntrinsicBounds(grid.getResources().getDrawable(R.drawable.down_move), null, null, null);
            }
        } else {
            grid.subTitleVisible = true;
            if (grid.subTitleBar != null) {
                grid.subTitleBar.setVisibility(0);
            }
            if (grid.toggleButton != null) {
                grid.toggleButton.setCompoundDrawablesWithIntrinsicBounds(grid.getResources().getDrawable(R.drawable.down_up), null, null, null);
            }
        }
    }
}
