/*
 * Calls the block's handleClick on every click, then clears the view's pressed state.
 */
package cn.galvizo.ui;

import android.view.View;

final class CBlockViewClickListener implements View.OnClickListener {
	final CBlock block;

	CBlockViewClickListener(CBlock block) {
		this.block = block;
	}

	@Override
	public final void onClick(View v) {
		block.handleClick();
		// 确保每次点击后都释放状态
		v.setPressed(false);
	}
}
