/*
 * Lets a tap on a row's label toggle that row's checkbox by replaying the click on it, which also
 * fires the checkbox's own change listener.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {
    CheckBoxClickListener(ZxgListAdapter zxglistadapter, CheckBox checkbox) {
        this.adapter = zxglistadapter;
        this.checkBox = checkbox;
    }

    final ZxgListAdapter adapter;
    private final CheckBox checkBox;

    @Override
    public final void onClick(View view) {
        // With no checkbox the tap does nothing.
        if(this.checkBox != null)
            this.checkBox.performClick();
    }
}
