/*
 * Listener that shows or hides a label as the button is toggled and stores the guide preference in
 * AppConfig.
 */
package cn.galvizo.stock;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.galvizo.AppConfig;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final CStock stock;
	private final TextView toggleLabel;
	private final CheckBox checkBox;

	CheckedChangeListener(CStock activity, TextView textView, CheckBox checkButton) {
		stock = activity;
		toggleLabel = textView;
		checkBox = checkButton;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton arg0, boolean arg1) {
    	if (toggleLabel != null) {
    		// Checked shows the label. Unchecked uses GONE, so the label also gives up its layout
    		// space.
    		if (arg1) {
    			toggleLabel.setVisibility(View.VISIBLE);
    		} else {
    			toggleLabel.setVisibility(View.GONE);
    		}
    	}
    	// showGuide follows the check box passed in at construction, not the button that fired,
    	// and is true when that box is unchecked.
    	AppConfig.showGuide = !(checkBox.isChecked());
	}
}
