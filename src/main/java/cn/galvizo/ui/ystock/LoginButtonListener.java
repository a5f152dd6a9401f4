/*
 * Click handler that leaves the login page by moving the page manager back one page.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.PageManager;

final class LoginButtonListener implements View.OnClickListener {
	final YCBlockLogin login;

	LoginButtonListener(YCBlockLogin login2) {
		login = login2;
	}

	@Override
	public final void onClick(View v) {
		PageManager.instance.goBack();
	}
}
