/*
 * Keeps the login page's savedPassword field in step with the password box by copying the whole
 * current text after every edit. The other two TextWatcher callbacks do nothing.
 */
package cn.galvizo.ui.ystock;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginPasswordTextWatcher implements TextWatcher {
	final YCBlockLogin login;

	LoginPasswordTextWatcher(YCBlockLogin login2) {
		login = login2;
	}

	@Override
	public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		login.savedPassword = s.toString();
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
