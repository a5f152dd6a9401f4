/*
 * Watches the search box. It mirrors the text into the static CBlock.inputText, cut to six
 * characters, and submits the box through performOk as soon as the text matches one of the lengths
 * and checks below.
 */
package cn.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.ymEditBox;

final class CBlockSearchTextWatcher implements TextWatcher {
	final CBlock block;
	private final ymEditBox editBox;

	CBlockSearchTextWatcher(CBlock block, ymEditBox editBox) {
		this.block = block;
		this.editBox = editBox;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String code = s.toString();
		// For example, "6000001" is stored as "600000"; text of six or fewer characters is stored
		// as it is.
		if (code != null && code.length() > 6) {
			code = code.substring(0, 6);
			CBlock.inputText = code;
		} else {
			CBlock.inputText = s.toString();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Auto-submit fires for four characters passing AppConfig.isAlphabetic, five passing
		// isNumeric, or more than six whose first six pass isNumeric; exactly six never submits
		// here. Android calls onTextChanged before afterTextChanged, so when performOk runs,
		// inputText still holds the text from before this edit.
		if (s.toString() != null && s.toString().length() == 4) {
			if (AppConfig.isAlphabetic(s.toString())) {
				this.editBox.performOk();
			}
		} else if (s.toString() != null && s.toString().length() == 5) {
			if (AppConfig.isNumeric(s.toString())) {
				this.editBox.performOk();
			}
		} else if (s.toString() != null && s.toString().length() > 6 && AppConfig.isNumeric(s.toString().substring(0, 6))) {
			this.editBox.performOk();
		}
	}
}
