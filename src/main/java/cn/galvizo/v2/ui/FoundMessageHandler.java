/*
 * Handler that feeds task results into a FoundView and closes any showing progress dialog before
 * each message. Code 1 stores the found list, clears the static loading flag and shows the items.
 * Code 2 stores the selected ChildInfo and requests its module ad. Code 3 attaches the returned
 * brief stocks to that selection and opens a MyStockDescView for it. Code 3 reads selectedItem, so
 * it relies on an earlier code 2 message having set it.
 */
package cn.galvizo.v2.ui;

import android.os.Message;
import android.view.View;

import cn.galvizo.PageManager;
import cn.galvizo.stock.R;
import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.util.BaseHandler;

import java.util.ArrayList;

final class FoundMessageHandler extends BaseHandler {

	FoundMessageHandler(FoundView foundview) {
		foundView = foundview;
	}

	@Override
	public final void handleMessage(Message message) {
		// Dismissal runs for every message code, unknown ones included.
		if (foundView.progressDialog != null
				&& foundView.progressDialog.isShowing())
			foundView.progressDialog.dismiss();

		switch (message.what) {
		case 1:
			FoundView.loading = false;
			foundView.items = (ArrayList) message.getData().getSerializable(
					"found_list");
			foundView.showItems();

			break;
		case 2:
			foundView.selectedItem = (ChildInfo) message.getData()
					.getSerializable("childinfo");
			if (foundView.selectedItem != null)
				foundView.requestModuleAd(
						foundView.selectedItem);
			break;
		case 3:
			foundView.list = (ArrayList) message.getData().getSerializable(
					"briefstock_list");
			if (foundView.list != null) {
				foundView.selectedItem
						.setIncomeStocks(foundView.list);
				MyStockDescView descView = (MyStockDescView) FoundView
						.inflateBlock(R.layout.v2_ui_mystockdesc);

				descView.setStockDesc(foundView.selectedItem);
				// parentBlock defaults to the FoundView's host block and is replaced by the page
				// manager's current block whenever a PageManager instance exists.
				descView.parentBlock = foundView.hostBlock;

				if (PageManager.instance != null)
					descView.parentBlock = PageManager.instance.currentBlock;

				FoundView.showBlock(descView);
				descView.title = foundView.selectedItem.getModule()
						.getName();
				// The description page hides its "more" text when opened from here.
				descView.getMoreText().setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	final FoundView foundView;
}
