/*
 * Handler that, on message 0, aligns the horizontal scroll of a range of list children with the
 * grid's shared offset. It then decides whether the floating top subtitle is shown.
 * ScrollRangeListener sends these messages with the range in arg1 and arg2.
 */
package cn.galvizo.ui.ystock;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.galvizo.ctrl.VHorizontalScrollView;
import cn.galvizo.stock.R;

final class ScrollHandler extends Handler {

	ScrollHandler(C_YStockGrid grid) {
		super();
		this.grid = grid;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 0:
			int first = message.arg1;
			int end = message.arg2;
			// Children run from arg1 up to, but not including, arg2; missing children and rows
			// without a scroll view are skipped.
			for (int k = first; k < end; k++) {
				View view = grid.listView.getChildAt(k);
				if (view != null) {
					VHorizontalScrollView vhorizontalscrollview = (VHorizontalScrollView) view
							.findViewById(R.id.item_scrollview);
					if (vhorizontalscrollview != null) {
						vhorizontalscrollview.scrollTo(grid.horizontalOffset,
								vhorizontalscrollview.getScrollY());
					}
				}
			}

			if (grid.blockType != -41 || grid.topSubtitle == null) {
				int listLocation[] = new int[2];
				int subtitleLocation[] = new int[2];
				grid.listView.getLocationInWindow(listLocation);
				grid.subtitleArea.getLocationInWindow(subtitleLocation);
				if (grid.topSubtitle == null) {
					// No floating header to show or hide.
				} else if (subtitleLocation[1] - listLocation[1] <= 0) {
					grid.topSubtitle.setVisibility(0);
				} else {
					grid.topSubtitle.setVisibility(8);
				}
			} else {
				// For block type -41, the subtitle floats only when a tab is chosen and the first
				// index is past the tab row; with tabIndex 3, first 5 shows it and first 4 hides
				// it.
				if (grid.tabIndex != -1 && first > grid.tabIndex + 1) {
					grid.topSubtitle.setVisibility(0);
					TextView textview = (TextView) grid.topSubtitle
							.findViewById(R.id.subtitle_first);
					if (grid.stockAdapter != null) {
						textview.setText(grid.stockAdapter.getSelectedCode());
					}
					textview.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.y_arrow_down, 0, 0, 0);
					// Clicking the floating subtitle clears the tab selection.
					textview.setOnClickListener(new ClearSubtitleClickListener(
							this));
				} else {
					grid.topSubtitle.setVisibility(8);
				}
			}
			break;
		}
		super.handleMessage(message);
	}

	final C_YStockGrid grid;
}
