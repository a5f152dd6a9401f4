/*
 * Switch callback that copies the switch's new state straight into the global
 * AppConfig.showNewsFlag setting.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.BooleanCallback;

final class LoginFlagQListener implements BooleanCallback {
	final YCBlockLogin login;

	LoginFlagQListener(YCBlockLogin login2) {
		login = login2;
	}

	@Override
	public final void onSwitchChanged(boolean b) {
		AppConfig.showNewsFlag = b;
	}
}
