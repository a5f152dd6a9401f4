package cn.galvizo.v2.ui;

import android.os.Message;

import cn.galvizo.v2.util.BaseHandler;
import cn.galvizo.v2.util.SingleToast;

import java.util.ArrayList;

final class GoodStockMessageHandler extends BaseHandler {

	GoodStockMessageHandler(GoodStockView goodstockview) {
		goodStockView = goodstockview;
	}

	@Override
	public final void handleMessage(Message message) {
		// Ads and stocks arrive separately; the stock reply or a failure closes the progress dialog,
		// and a failure also shows a toast.
		switch (message.what) {
		case 2:
			goodStockView.adList = (ArrayList) message.getData()
					.getSerializable("advertisement_list");
			goodStockView.bindAds();
			break;
		case 1:
			goodStockView.loadStocks();
			if (goodStockView.progressDialog.isShowing())
				goodStockView.progressDialog.dismiss();
			break;
		case -1:
			if (goodStockView.progressDialog != null && goodStockView.progressDialog.isShowing())
				goodStockView.progressDialog.dismiss();
			SingleToast.getInstance(goodStockView.context).showMessage(tag);
		}
	}

	final GoodStockView goodStockView;
}
