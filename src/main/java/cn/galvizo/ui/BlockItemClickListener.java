/*
 * Handles a tap on one entry of a block's sub-page list. It switches the grid to that sub-page and
 * takes the sub type and block type from parallel arrays at the stored index. It then reloads the
 * block and refreshes titles and data. The labels and types arrays must hold an entry at index,
 * while values may be null, which gives sub type -1.
 */
package cn.galvizo.ui;

import android.view.View;

final class BlockItemClickListener implements View.OnClickListener {

    final CBlockGrid grid;
    private final String title;
    private final short[] values;
    private final short[] types;
    private final String[] labels;
    private final int index;
    private final int style;

    BlockItemClickListener(CBlockGrid gridVal, int indexVal, String[] labelValuesVal, short[] labelIdsVal, short[] blockTypesVal, String titleVal, int styleVal) {
        this.grid = gridVal;
        this.index = indexVal;
        this.labels = labelValuesVal;
        this.values = labelIdsVal;
        this.types = blockTypesVal;
        this.title = titleVal;
        this.style = styleVal;
    }

    @Override
    public final void onClick(View view) {
        grid.setSubPage(this.index);

        String itemLabel = this.labels[this.index];
        // Text from the first "(" onward is cut, so "Foo(12)" becomes "Foo". A label that starts
        // with "(" stays whole because idx must be above 0.
        int idx = itemLabel.indexOf("(");
        if (idx > 0) {
            itemLabel = itemLabel.substring(0, idx);
        }

        if (values != null) {
            grid.subType = values[this.index];
        } else {
            grid.subType = -1;
        }

        // The sort field is captured before loadBlock so that the access$600 check below can put
        // it back.
        short originalSortId = grid.sortField;

        grid.items = null;
        String tabLabel = itemLabel;
        short paramSubtType = types[this.index];
        // Types -14 and -41 replace the tab label with fixed text, empty for -14. Every other type
        // keeps the trimmed item label.
        if (types[this.index] == -14) {
            tabLabel = "";
        } else if (types[this.index] == -41) {
            tabLabel = "常用";
        } else {
            short[] storedValues = types;
            int storedIndex = this.index;
        }
        grid.loadBlock(null, title, paramSubtType, tabLabel, (short) 0, style);

        // Restore the previous sort field when the grid asks for it
        if (CBlockGrid.access$600(grid)) {
            grid.sortField = originalSortId;
        }

        grid.onPageChanged((int) paramSubtType);
        grid.updateTitleViews();
        grid.requestLoad();
    }
}
