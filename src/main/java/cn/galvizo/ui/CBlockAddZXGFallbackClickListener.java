/*
 * Asks the block to defer a ReloadRunnable; when deferAction returns false nothing was deferred,
 * and the page goes back at once through PageManager.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.PageManager;

final class CBlockAddZXGFallbackClickListener implements View.OnClickListener {
	final CBlockAddZXG zxg;

	CBlockAddZXGFallbackClickListener(CBlockAddZXG zxg) {
		this.zxg = zxg;
	}

	@Override
	public final void onClick(View v) {
		if (!zxg.deferAction(new ReloadRunnable(this))) {
			PageManager.instance.goBack();
		}

	}
}
