/*
 * Handler that, on message code 1, calls openFather on the MyStockDescView with its current
 * stockDesc; other codes are ignored.
 */
package cn.galvizo.v2.ui;

import android.os.Message;

import cn.galvizo.v2.util.BaseHandler;

final class MyStockDescMessageHandler extends BaseHandler {

	MyStockDescMessageHandler(MyStockDescView mystockdescview) {
		stockDescView = mystockdescview;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			stockDescView.openFather(stockDescView.stockDesc);
			break;
		default:
			break;
		}
	}

	final MyStockDescView stockDescView;
}
