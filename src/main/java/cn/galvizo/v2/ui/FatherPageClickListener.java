/*
 * Click handler that advances the FatherView's page index by one and loads that page.
 */
package cn.galvizo.v2.ui;

import android.view.View;

final class FatherPageClickListener implements View.OnClickListener {

	FatherPageClickListener(FatherView fatherview) {
		fatherView = fatherview;
	}

	@Override
	public final void onClick(View view) {
		fatherView.pageIndex++;
		fatherView.loadPage();
	}

	final FatherView fatherView;
}
