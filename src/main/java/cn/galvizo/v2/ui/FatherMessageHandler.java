/*
 * Handler that writes background-task results straight into a FatherView's fields, chosen by
 * message code. Code 1 stores the father list and loads a page. Code 2 collects one fetched
 * ChildInfo and refreshes the list once every missing item has answered. Code -1 shows the failure
 * toast and closes the progress dialog.
 */
package cn.galvizo.v2.ui;

import android.os.Message;

import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.SingleToast;

import java.util.ArrayList;

final class FatherMessageHandler extends BaseHandler {

	FatherMessageHandler(FatherView fatherview) {
		fatherView = fatherview;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// A null or empty father list only dismisses the progress dialog.
		case 1:
			fatherView.items = (ArrayList) message.getData().getSerializable(
					"fatherinfo_list");

			if (fatherView.items != null && fatherView.items.size() != 0) {
				fatherView.updatePageCount();
				fatherView.loadPage();
			} else if (fatherView.progressDialog != null
					&& fatherView.progressDialog.isShowing()) {
				fatherView.progressDialog.dismiss();
			}
			break;
		case 2:
			ChildInfo info = (ChildInfo) message.getData().getSerializable(
					"childinfo");
			if (info != null) {
				fatherView.fetchedItems.add(info);
			}
			// The counter rises even when the ChildInfo is null, so a failed reply still counts:
			// with 3 missing items, the third message triggers refreshList whatever it carried.
			fatherView.refreshing++;
			// 当所有缺失的信息都已返回时
			if (fatherView.refreshing == fatherView.missingItems.size()) {
				fatherView.refreshList();
			}
			break;
		case -1:
			SingleToast.getInstance(fatherView.context).showMessage(tag); // 执行失败
			if (fatherView.progressDialog != null
					&& fatherView.progressDialog.isShowing()) {
				fatherView.progressDialog.dismiss();
			}
			break;
		}
	}

	final FatherView fatherView;
}
