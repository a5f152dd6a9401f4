/*
 * Turns a click into a back-key press on the choose-stock web page.
 */
package cn.galvizo.ui.ystock;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyClickListener implements android.view.View.OnClickListener {

	BackKeyClickListener(C_YStockChooseStockWebPage c_ystockchoosestockwebpage) {
		super();
		page = c_ystockchoosestockwebpage;
	}

	@Override
	public final void onClick(View view) {
		// KeyEvent(0, 4) is an ACTION_DOWN of KEYCODE_BACK, and 4 is also passed as the key code,
		// so the page handles it like a hardware back press.
		page.onKeyDown(4, new KeyEvent(0, 4));
	}

	final C_YStockChooseStockWebPage page;
}
