/*
 * Turns the BK update reply into database changes on a worker thread. run parses the reply as a
 * JSON array whose objects carry code "s", name "b", type "t" and flag "f". It sorts the entries
 * flagged "add" or "delete" into two lists, then inserts and deletes them through the service's
 * dbHelper inside one transaction. The missing, empty and finished cases each send a message with
 * what = 1 to the service's handler.
 */
package cn.galvizo.search.service;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import cn.galvizo.request.TextRequest;
import cn.galvizo.search.db.BkEntry;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StockBKTask implements Runnable {
		final StockBKUpdateService service;
		private final TextRequest request;

		StockBKTask(StockBKUpdateService stockBKUpdateService, TextRequest r) {
			service = stockBKUpdateService;
			request = r;
		}

		@Override
		public final void run() {
			// A missing request or result is reported with the same what = 1 message as a finished
			// update, and nothing is written.
			if (request == null || request.getResult() == null) {
				// 接口访问失败处理
				Message msg = new Message();
				msg.what = 1;
				service.handler.sendMessage(msg);
				return;
			}

			String sCacheKey = (String) request.getResult();
			Vector vAddBk = new Vector();
			Vector vDelBk = new Vector();
			try {
				if (sCacheKey == null || sCacheKey.length() == 0) {
					Message msg = new Message();
					msg.what = 1;
					service.handler.sendMessage(msg);
					return;
				}

				// Only entries whose trimmed "f" is exactly "add" or "delete" are kept; others,
				// and entries without "f", are dropped. A missing "s", "b" or "t" leaves that
				// BkEntry field at its default.
				JSONArray list = new JSONArray(sCacheKey);
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);

					BkEntry en = new BkEntry();
					if (obj.has("s")) {
						en.code = obj.getString("s").trim();
					}
					if (obj.has("b")) {
						en.name = obj.getString("b").trim();
					}
					if (obj.has("t")) {
						en.type = Integer.parseInt(obj.getString("t").trim());
					}

					String sFlag = null;
					if (obj.has("f")) {
						sFlag = obj.getString("f").trim();
					}

					if ("add".equals(sFlag)) {
						vAddBk.add(en);
					} else if ("delete".equals(sFlag)) {
						vDelBk.add(en);
					}
				}
			} catch (JSONException e) {

				// A JSON error stops parsing at the bad element, but the entries collected before
				// it are still written below.
				e.printStackTrace();
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 入库处理
			SQLiteDatabase db = service.dbHelper.getWritableDatabase();
			// Both lists go through one transaction on the writable database, even when they are
			// empty or parsing stopped early.
			db.beginTransaction(); // 开始事务
			service.dbHelper.insertBks(db, vAddBk);
			service.dbHelper.deleteBks(db, vDelBk);

			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			db.endTransaction(); // 处理完成
			// 完成更新，消息通知
			Message msg = new Message();
			msg.what = 1;
			service.handler.sendMessage(msg);
		}

	}
