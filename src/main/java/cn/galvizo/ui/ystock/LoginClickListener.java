/*
 * Checks the phone number and password typed into the login block. On valid input it stores them
 * in the global AppConfig state, marks the watchlist as unsynced and asks the block to continue
 * through checkAndShow. Saved watchlist tables are removed before the checks run, and invalid
 * input shows a titled dialog instead.
 */
package cn.galvizo.ui.ystock;

import android.view.View;

import cn.galvizo.AppConfig;
import cn.galvizo.Settings;
import cn.galvizo.stock.CStock;
import cn.galvizo.model.RecordStoreHolder;
import cn.galvizo.ui.CBlockReadZXG;

/** 登录按钮点击 */
final class LoginClickListener implements View.OnClickListener {
	final YCBlockLogin login;

	LoginClickListener(YCBlockLogin login) {
		this.login = login;
	}

	public final void onClick(View view) {
		// Only the login button acts; a click on any other view carrying this listener is ignored.
		if (view.equals(this.login.loginButton)) {
			RecordStoreHolder holder = null;

			// Only the number is trimmed before checking; the password is checked as typed and
			// trimmed only when stored.
			String mobile = this.login.usernameEdit.getText().toString().trim();
			try {
				// The saved ZXG and ZXGNAME records are removed only once the input passes the
				// checks below, and any error is swallowed.
				if (mobile.length() == 11 && this.login.passwordEdit.getText().toString().length() != 0) {
					holder = new RecordStoreHolder(this.login.getContext(), "ystock.db", "ystock");
					holder.getStore().deleteTable("ZXG");
					holder.getStore().deleteTable("ZXGNAME");
				}
			} catch (Exception e) {
				// 删除失败时忽略
			} finally {
				if (holder != null) {
					holder.close();
				}

			}

			// Checks run in order: empty number, then any length other than 11 (for example 10
			// digits), then empty password. The first check that fails picks the dialog message.
			int length = mobile.length();
			String message;
			if (length == 0) {
				message = "手机号码不能为空，请输入11位正确的手机号码。";
				this.login.showTitledDialog("温馨提示", message, "确定");
			} else if (length != 11) {
				message = "您输入的手机号码有错误，请重新输入。";
				this.login.showTitledDialog("温馨提示", message, "确定");
			} else if (this.login.passwordEdit.getText().toString().length() == 0) {
				message = "您输入的密码为空，请重新输入。";
				this.login.showTitledDialog("温馨提示", message, "确定");
			} else {
				// accountChanged is raised only when the new number differs from the stored one,
				// and it is one of the conditions for the state clear below.
				AppConfig.forceSendCredentials = true;
				if (!AppConfig.mobileNumber.equals(mobile)) {
					AppConfig.accountChanged = true;
				}

				AppConfig.mobileNumber = mobile;
				AppConfig.accountId = this.login.passwordEdit.getText().toString().trim();
				if (AppConfig.mobileNumber.length() == 0) {
					AppConfig.deviceUid = CStock.getUniqueId(this.login.getContext());
					AppConfig.loginLevel = 0;
				} else if (AppConfig.loginLevel == 0) {
					AppConfig.mobileNumber = mobile;
					AppConfig.accountId = this.login.passwordEdit.getText().toString().trim();
				}

				CBlockReadZXG.isSynced = false;
				AppConfig.isFirstRun = false;
				AppConfig.accessFlags = 0;
				// Existing state is cleared only when all four conditions hold, and clearPending
				// is then reset so that this clear runs once.
				if (CStock.instance != null && Settings.enabled && AppConfig.accountChanged && AppConfig.clearPending) {
					CStock.clearState();
					AppConfig.clearPending = false;
				}

				CStock.instance.hideSoftKeyboard(this.login);
				this.login.checkAndShow(true);
			}
		}

	}
}
