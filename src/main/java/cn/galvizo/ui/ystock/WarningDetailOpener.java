/*
 * Opens a warning detail page. The page is handed the adapter's full record list and the tapped
 * position, and the list page becomes its parent before it is shown.
 */
package cn.galvizo.ui.ystock;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.stock.R;

final class WarningDetailOpener implements View.OnClickListener {
	final WarningRecordAdapter adapter;

	WarningDetailOpener(WarningRecordAdapter adapter2, int position2) {
		adapter = adapter2;
		position = position2;
	}

	@Override
	public final void onClick(View v) {
		YCBlockWarningDetail detail = (YCBlockWarningDetail) C_YStockWaringList
				.createPage(R.layout.ystock_warningdetail_page);

		detail.parentBlock = adapter.owner;
		// The list is passed as the adapter holds it, including any group items expanded at that
		// moment.
		detail.setWarnings(adapter.records, position);

		C_YStockWaringList.showPage((ViewGroup) detail);
	}

	private final int position;
}
