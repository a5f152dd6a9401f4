/*
 * When the scrolling text view is tapped after it has finished scrolling, it copies the notice at
 * noticeCursor. A CBlockAddZXG block may instead defer the tap, which is later replayed on its
 * more button.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.ctrl.CScrollTextView;
import cn.galvizo.model.Report;

final class CBlockScrollTextClickListener implements View.OnClickListener {
	final CBlock block;

	CBlockScrollTextClickListener(CBlock block) {
		this.block = block;
	}

	@Override
	public final void onClick(View v) {
		// The cursor must index into the static noticeList; a null or empty list or an
		// out-of-range cursor ignores the tap.
		if (CBlock.noticeList != null && CBlock.noticeList.size() != 0 && CBlock.noticeCursor < CBlock.noticeList.size()
				&& CBlock.noticeCursor >= 0) {
			// The listener must be set on a CScrollTextView, or this cast throws.
			CScrollTextView tv = (CScrollTextView) v;
			if (tv.finished) {
				// 自选页面若已交由延后处理则不再复制
				if (!(block instanceof CBlockAddZXG) || !block.deferAction(new CBlockScrollClickRunnable(this))) {
					tv.stop();
					Report tip = (Report) CBlock.noticeList.elementAt(CBlock.noticeCursor);
					tip.copy();
				}
			}
		}
	}
}
