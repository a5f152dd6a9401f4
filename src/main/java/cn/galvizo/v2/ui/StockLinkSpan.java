/*
 * Clickable text span tied to one BriefStock. A tap calls openLink on the MyStockDescView with
 * that stock, and the span draws in the v2_blue color with no underline.
 */
package cn.galvizo.v2.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.galvizo.stock.R;
import cn.galvizo.v2.model.BriefStock;

final class StockLinkSpan extends ClickableSpan {

	StockLinkSpan(MyStockDescView mystockdescview, BriefStock briefstock) {
		super();
		view = mystockdescview;
		stock = briefstock;
	}

	@Override
	public final void onClick(View widget) {
		view.openLink(stock, view);
	}

	@Override
	public final void updateDrawState(TextPaint textpaint) {
		// super runs first so the color and underline set after it override its defaults.
		super.updateDrawState(textpaint);
		textpaint.setColor(view.context.getResources().getColor(
				R.color.v2_blue));
		textpaint.setUnderlineText(false);
	}

	private BriefStock stock;
	final MyStockDescView view;
}
