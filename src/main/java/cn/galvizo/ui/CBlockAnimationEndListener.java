/*
 * Makes the block's edit box visible only once the animation has ended, and only when that box
 * exists; start and repeat events are ignored.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.animation.Animation;

final class CBlockAnimationEndListener implements Animation.AnimationListener {
	final CBlock block;

	CBlockAnimationEndListener(CBlock block) {
		this.block = block;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (block.editBoxView != null) block.editBoxView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
