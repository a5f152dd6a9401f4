package cn.galvizo.ui;

import android.view.View;
import android.widget.ViewFlipper;

/**
 * A tab of the stock page's indicator panel (常用/主力): its tag is a CBlockHisChart chart type, which
 * the K-line that the page's flipper shows takes as its sub indicator.
 */
final class KLineParamClickListener implements View.OnClickListener {
	final ViewFlipper flipper;

	KLineParamClickListener(ViewFlipper flipper) {
		this.flipper = flipper;
	}

	@Override
	public final void onClick(View view) {
		View shown = this.flipper.getCurrentView();
		if (shown instanceof CBlockHisChart) {
			((CBlockHisChart) shown).switchChartType((Byte) view.getTag());
		}
	}
}
