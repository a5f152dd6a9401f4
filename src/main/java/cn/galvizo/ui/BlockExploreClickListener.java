/*
 * Opens the explore block from a menu click, but does nothing when this block's explore menu item
 * is already selected.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;
import cn.galvizo.v2.ui.ExploreView;

final class BlockExploreClickListener implements View.OnClickListener {
	final CBlock block;

	BlockExploreClickListener(CBlock block) {
		this.block = block;
	}

	@Override
	public final void onClick(View view) {
		if (!this.block.exploreMenuItem.isSelected()) {
			// The inflated layout is cast straight to ExploreView, so that layout must produce
			// one.
			ExploreView explore = (ExploreView) CBlock
					.createBlock(R.layout.v2_ui_explore);
			explore.title = "好   股";
			CBlock.showBlock((ViewGroup) explore);
			explore.selectMenuItem((View) explore.exploreMenuItem);
			// The clicked view's pressed look is cleared only after the new block is shown.
			view.setPressed(false);
		}
	}
}
