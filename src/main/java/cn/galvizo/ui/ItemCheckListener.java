/*
 * Keeps a row's Notice.ok in step with its checkbox and keeps the owner's delete button enabled
 * while any item is checked.
 */
package cn.galvizo.ui;

import android.widget.CompoundButton;

import cn.galvizo.model.Notice;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    ItemCheckListener(ZxgListAdapter zxglistadapter, Notice notice) {
        adapter = zxglistadapter;
        item = notice;
    }

    private final Notice item;
    final ZxgListAdapter adapter;

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        item.ok = flag;
        // Checking always enables; unchecking disables only when hasChecked, which already sees
        // this item cleared, finds no other checked item.
        if(!item.ok && !adapter.owner.hasChecked())
            adapter.owner.deleteButton.setEnabled(false);
        else
            adapter.owner.deleteButton.setEnabled(true);
    }
}
