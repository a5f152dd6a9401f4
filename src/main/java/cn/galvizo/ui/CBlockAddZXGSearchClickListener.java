/*
 * Opens the search block from CBlockAddZXG. It builds the block from the ycstock_add_search_zxg
 * layout, clears its earlier state, links it back to this block and shows it.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;
import cn.galvizo.ui.ystock.YCBlockSearchZXG;

final class CBlockAddZXGSearchClickListener implements View.OnClickListener {
	final CBlockAddZXG zxg;

	CBlockAddZXGSearchClickListener(CBlockAddZXG zxg) {
		this.zxg = zxg;
	}

	@Override
	public final void onClick(View v) {
		// The cast needs that layout's root to be a YCBlockSearchZXG; any other root throws
		// ClassCastException on click.
		YCBlockSearchZXG ptr = (YCBlockSearchZXG) zxg.createBlock(R.layout.ycstock_add_search_zxg);
		ptr.clearState();
		ptr.parentBlock = zxg;
		ptr.fromAddZxg = true;
		zxg.showBlock((ViewGroup) ptr);
	}
}
