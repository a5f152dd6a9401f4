/*
 * On any focus change of the password field, gained or lost, it moves the cursor to the end of the
 * text when there is text.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

final class LoginPasswordFocusListener implements View.OnFocusChangeListener {
	final YCBlockLogin login;

	LoginPasswordFocusListener(YCBlockLogin login2) {
		login = login2;
	}

	@Override
	public final void onFocusChange(View v, boolean b) {
		String s = login.passwordEdit.getText().toString();
		if (s != null && s.length() > 0) {
			login.passwordEdit.setSelection(s.length());
		}
	}
}
