package cn.galvizo.search.service;

import android.os.Handler;
import android.os.Message;

/**
 * what 0: the stock list update is over; what 1: the board update is over. The service stops once
 * both are.
 */
final class UpdateHandler extends Handler {
	final StockBKUpdateService service;
	private boolean listDone = false;
	private boolean bkDone = false;

	UpdateHandler(StockBKUpdateService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			listDone = true;
		} else if (msg.what == 1) {
			bkDone = true;
		}
		if (listDone && bkDone) {
			service.stopSelf();
		}
	}
}
