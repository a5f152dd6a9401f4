/*
 * Applies the stock-list reply to the local database on a worker thread. run parses the reply as a
 * JSON array of objects with name "n", code "c", type "t" and flag "f". It builds a StockEntry for
 * each, including a comma-joined pinyin string from PinyinHelper, and sorts the entries into add,
 * update and delete lists by flag. All three lists are then written through the service's dbHelper
 * in one transaction. The missing, empty and finished cases each send what = 0 to the service's
 * handler, which sets these messages apart from StockBKTask's what = 1.
 */
package cn.galvizo.search.service;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import cn.galvizo.request.TextRequest;
import cn.galvizo.search.db.StockEntry;
import cn.galvizo.search.pinyin.PinyinHelper;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StockListTask implements Runnable {
		final StockBKUpdateService service;
		private final TextRequest request;

		StockListTask(StockBKUpdateService stockBKUpdateService, TextRequest r) {
			service = stockBKUpdateService;
			request = r;
		}

		@Override
		public final void run() {
			// A missing request or result is reported with the same what = 0 message as a finished
			// update, and nothing is written.
			if (request == null || request.getResult() == null) {
				// 接口访问失败处理
				Message msg = new Message();
				msg.what = 0;
				service.handler.sendMessage(msg);
				return;
			}

			String sCacheKey = (String) request.getResult();

			// 数据结构分类
			Vector vDel = new Vector();
			Vector vAdd = new Vector();
			Vector vUp = new Vector();
			try {
				if (sCacheKey == null || sCacheKey.length() == 0) {
					Message msg = new Message();
					msg.what = 0;
					service.handler.sendMessage(msg);
					return;
				}

				JSONArray list = new JSONArray(sCacheKey);
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);

					StockEntry en = new StockEntry();
					if (obj.has("n")) {
						// 去除空格
						en.name = obj.getString("n").replaceAll(" ", "");
						// 去除全角空格
						en.name = en.name.replaceAll("　", "");
					}
					if (obj.has("c")) {
						en.code = obj.getString("c").trim();
					}
					if (obj.has("t")) {
						en.type = Integer.parseInt(obj.getString("t").trim());
					}

					// 转换拼音，多音字以逗号分隔
					String[] pa = PinyinHelper.toPinyinArray(en.name);
					en.pinyin = "";
					for (int j = 0; j < pa.length; j++) {
						if (j == pa.length - 1)
							en.pinyin += pa[j];
						else
							en.pinyin += pa[j] + ",";
					}

					String sFlag = null;
					if (obj.has("f")) {
						sFlag = obj.getString("f").trim();
					}
					// Flags other than "add", "update" and "delete", or no flag, leave the entry
					// out of all three lists.
					if ("add".equals(sFlag)) {
						vAdd.add(en);
					} else if ("update".equals(sFlag)) {
						vUp.add(en);
					} else if ("delete".equals(sFlag)) {
						vDel.add(en);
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
			db.beginTransaction(); // 开始事务
			// Within the transaction the order is insert, then delete, then update, and all three
			// run even when parsing stopped early.
			service.dbHelper.insertStocks(db, vAdd);
			service.dbHelper.deleteStocks(db, vDel);
			service.dbHelper.updateStocks(db, vUp);
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			db.endTransaction(); // 处理完成
			// 完成更新，消息通知
			Message msg = new Message();
			msg.what = 0;
			service.handler.sendMessage(msg);

		}
	}
