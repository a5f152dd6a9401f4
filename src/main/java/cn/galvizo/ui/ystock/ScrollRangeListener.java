/*
 * Bridges offset changes to ScrollHandler by packing the two values into a message with what 0, so
 * the scroll work runs on the handler's thread.
 */
package cn.galvizo.ui.ystock;

import android.os.Message;

import cn.galvizo.ctrl.OnOffsetListener;

final class ScrollRangeListener implements OnOffsetListener {

	ScrollRangeListener(C_YStockGrid c_ystockgrid) {
		super();
		grid = c_ystockgrid;
	}

	@Override
	public final void onOffsetChanged(int i, int j) {
		Message message = new Message();
		message.what = 0;
		message.arg1 = i;
		message.arg2 = j;
		grid.scrollHandler.sendMessage(message);
	}

	final C_YStockGrid grid;
}
