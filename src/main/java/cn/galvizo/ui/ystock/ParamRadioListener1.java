/*
 * Makes radio option 1 exclusive among four buttons and saves its state. Checking it unchecks the
 * three other buttons, and every change, whether check or uncheck, is saved through saveKxSetting
 * with index 1.
 */
package cn.galvizo.ui.ystock;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.galvizo.stock.CStock;

/** 单选项1改变：取消其他选项并保存设置 */

final class ParamRadioListener1 implements CompoundButton.OnCheckedChangeListener {
	final YCBlockSetParam setParam;
	private final RadioButton otherButton1;
	private final RadioButton otherButton2;
	private final RadioButton otherButton3;
	private final RadioButton ownButton;

	ParamRadioListener1(YCBlockSetParam setParam, RadioButton otherButton1, RadioButton otherButton2, RadioButton otherButton3, RadioButton ownButton) {
		this.setParam = setParam;
		this.otherButton1 = otherButton1;
		this.otherButton2 = otherButton2;
		this.otherButton3 = otherButton3;
		this.ownButton = ownButton;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Null sibling buttons are skipped, so fewer than three siblings are allowed.
			// setChecked(false) on a sibling also fires any change listener attached to that
			// sibling.
			if ((null != otherButton1) && (otherButton1.isChecked()))
				otherButton1.setChecked(false);
			if ((null != otherButton2) && (otherButton2.isChecked()))
				otherButton2.setChecked(false);
			if ((null != otherButton3) && (otherButton3.isChecked()))
				otherButton3.setChecked(false);
			// Re-asserts the checked state on the button this listener owns, which is not
			// necessarily buttonView.
			ownButton.setChecked(isChecked);
		}

		// Runs for both true and false, so the stored value follows each change of this option.
		CStock.instance.saveKxSetting(isChecked, 1);
	}
}
