/*
 * Switch callback that copies the switch's new state straight into the global
 * AppConfig.showNoticeFlag setting.
 */
package cn.galvizo.ui.ystock;

import cn.galvizo.AppConfig;
import cn.galvizo.ctrl.BooleanCallback;

final class LoginFlagRListener implements BooleanCallback {
	final YCBlockLogin login;

	LoginFlagRListener(YCBlockLogin login2) {
		login = login2;
	}

	@Override
	public final void onSwitchChanged(boolean b) {
		AppConfig.showNoticeFlag = b;
	}
}
