/*
 * Handler that applies GoodStockDescView task results by message code. Code 1 stores and binds the
 * ModuleInfo. Code 2 gives that stored ModuleInfo its brief-stock list and repopulates the list,
 * so it expects code 1 to have come first. Code 3 handles a subscribe reply, where result code 1
 * shows "订阅成功" and calls onSubscribed.
 */
package cn.galvizo.v2.ui;

import android.os.Message;

import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.SingleToast;

import java.util.ArrayList;

final class GoodStockDescMessageHandler extends BaseHandler {

	GoodStockDescMessageHandler(GoodStockDescView goodstockdescview) {
		view = goodstockdescview;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case -1:
			break;
		case 1:
			view.stock = (ModuleInfo) message.getData().getSerializable(
					"goodstock");
			view.bindData();
			if (view.progressDialog.isShowing())
				view.progressDialog.dismiss();
			return;
		case 2:
			ArrayList list = (ArrayList) message.getData().getSerializable(
					"briefstock_list");
			view.stock.setStocks(list);
			view.populateList();
			return;
		case 3:
			if (view.progressDialog.isShowing())
				view.progressDialog.dismiss();

			switch (message.getData().getInt("code")) {
			case 1: // 订阅成功
				SingleToast.getInstance(view.context).showMessage("订阅成功");
				view.onSubscribed();
				break;
			default:
				break;
			}

			break;
		default:
			return;
		}

		// Only codes -1 and 3 reach this shared tail, which dismisses the dialog and shows
		// BaseHandler.tag; codes 1, 2 and unknown codes return earlier.
		if (view.progressDialog != null && view.progressDialog.isShowing())
			view.progressDialog.dismiss();

		SingleToast.getInstance(view.context).showMessage(BaseHandler.tag);
	}

	final GoodStockDescView view;
}
