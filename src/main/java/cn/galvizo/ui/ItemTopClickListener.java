/*
 * Handles a row's top button by passing the row position and 0 to the owner's drag-drop callback.
 */
package cn.galvizo.ui;

import android.view.View;

final class ItemTopClickListener implements View.OnClickListener {
    ItemTopClickListener(ZxgListAdapter zxglistadapter, int i) {
        this.adapter = zxglistadapter;
        this.position = i;
    }

    final ZxgListAdapter adapter;
    private final int position;

    @Override
    public final void onClick(View view) {
        this.adapter.owner.dragDropCallback.onScrollChanged(this.position, 0);
        // A tap on row 0 leaves the modified flag unchanged.
        if(this.position != 0)
            this.adapter.owner.modified = true;
    }
}
