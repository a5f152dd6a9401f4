/*
 * Stores news warning items in the waringInfo table of the YStockWaring database, keyed by newsid,
 * and reads them back as WarningRecord lists. upsertWarings writes each NewsItem's toString() text
 * into responseString. The loaders rebuild items by parsing that text as a JSONObject, so it must
 * be JSON. markRead sets a row's read flag, which the loaders copy into WarningRecord.read and
 * countTodayUnreadByBkid counts. Each method opens its own database handle and closes it when
 * done, and SQL or parsing failures inside the methods are caught rather than thrown.
 */
package app.stock.db.warning;

import app.stock.db.BaseDbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.galvizo.model2.WarningRecord;
import cn.galvizo.stock.model.response.NewsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public final class WaringInfoStore extends BaseDbHelper {
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public WaringInfoStore(Context context) {
		super(context, "YStockWaring", (byte) 0);
	}
	
	/**
	 * 保存/更新资讯列表
	 * @return 更新的条数
	 */
	public synchronized int upsertWarings(NewsItem[] array) {
		SQLiteDatabase db = getWritableDatabase();
		// Counts only rows that already existed and were updated, not new inserts: three items
		// with one already stored return 1.
		int updateCount = 0;
		ContentValues values = new ContentValues();
		try {
			// One transaction covers the whole array, so a failure on any item rolls back every
			// insert and update from this call.
			db.beginTransaction();

			int arrayLen = array.length;
			for (int i = 0; i < arrayLen; ++i) {
				NewsItem item = array[i];
				String sql = "SELECT COUNT(*) FROM waringInfo where newsid = ? ";
				// This existence check by newsid decides between insert and update; COUNT(*)
				// always yields one row, even when the count is zero.
				Cursor countCursor = db.rawQuery(sql, new String[]{item.newsId});
				countCursor.moveToFirst();
				int count = countCursor.getInt(0);
				countCursor.close();
				if (count == 0) {
					// 啥都不说了，直接插
					String[] cols1 = new String[] { "newsid", "bkid", "time", 
							"modsec", "top", "read", "readtime", "responseString", "frompush" };

					values.clear();
					values.put(cols1[0], item.newsId);
					values.put(cols1[1], item.blockId);
					values.put(cols1[2], item.time);
					values.put(cols1[3], item.modSection);
					values.put(cols1[4], item.top);
					// A new row starts unread with readtime -1; markRead later sets read to 1 and
					// readtime to epoch milliseconds.
					values.put(cols1[5], 0);
					values.put(cols1[6], -1);
					values.put(cols1[7], item.toString());
					values.put(cols1[8], 0);
					db.insert("waringInfo", null, values);
					System.out.println("------>insert one WaringInfo[" + item.newsId + "]");
				} else {
					// The update path leaves read and readtime untouched, so an item already
					// marked read stays read after it is refreshed.
					String where2 = "newsid = ?";
					String[] whereArgs2 = { item.newsId };
					values.clear();
					values.put("bkid", item.blockId);
					values.put("time", item.time);
					values.put("modsec", item.modSection);
					values.put("top", item.top);
					values.put("responseString", item.toString());
					values.put("frompush", 0);
					db.update("waringInfo", values, where2, whereArgs2);
					updateCount++;
					System.out.println("------>update one WaringInfo[" + item.newsId + "]");
				}
			}

			// Without this call, endTransaction rolls everything back, which is what happens after
			// any exception.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// A failed batch, including a null array, reports zero updates because nothing was
			// committed.
			updateCount = 0;
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		// The handle is closed only when no transaction is still open on it.
		if (!db.inTransaction()) {
			db.close();
		}
		return updateCount;
	}
	
	/**
	 * 
	 * @param bkid
	 * @return 该板块今日已读的条数
	 */
	public int countTodayUnreadByBkid(String bkid) {
		int count = 0;
		SQLiteDatabase db = getReadableDatabase();

		// Any query failure leaves count at 0, since the catch block is empty.
		try {
			// The window is from the start of today up to, but not including, the start of
			// tomorrow, taken from SQLite's 'now', which is UTC; only rows with read = 1 are
			// counted.
			String sql ="SELECT count(*) ct FROM waringInfo WHERE time >= (datetime('now','start of day')) "
					+ "	and time < (datetime('now', '+1 day', 'start of day')) "
					+ "	and bkid = ? and read = 1";
			Cursor cursor = db.rawQuery(sql, new String[]{bkid});
			if (cursor != null && cursor.moveToFirst()) {
				int idx = cursor.getColumnIndex("ct");
				count = cursor.getInt(idx);
				System.out.println("   " + count);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return count;
	}
	
	public int countTodayByBkid(String bkid) {
		int count = 0;
		SQLiteDatabase db = getReadableDatabase();
		
		try {
			// Uses the same today window as countTodayUnreadByBkid but counts every row of the
			// block, whatever its read value.
			String sql ="SELECT count(*) ct FROM waringInfo WHERE time >= (datetime('now','start of day')) "
					+ "	and time < (datetime('now', '+1 day', 'start of day')) "
					+ "	and bkid = ?";
			Cursor cursor = db.rawQuery(sql, new String[]{bkid});
    		if (cursor != null && cursor.moveToFirst()) {
    			int idx = cursor.getColumnIndex("ct");
    			count = cursor.getInt(idx);
    			System.out.println("   " + count);
    		}
    		if (cursor != null) {
    			cursor.close();
    		}
    	} catch (Exception e) {
    	} finally {
			db.close();
		}
    	return count;
    }
	
	/**
	 * 列出某板块的哪几条
	 * @param bkid
	 * @return ArrayList<WarningRecord>
	 */
	public synchronized ArrayList loadWarnings(String bkid, boolean grouped) {
		ArrayList ary = new ArrayList();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		String lastJson = "";
		try {
			String sql = "";
			String[] whereArgs;
			// Grouped mode ranks rows into bands through orderid: 0 for times from tomorrow
			// onward, 1 for today's top = 1 rows, 2 for today's other rows and anything before
			// today. Results sort by band, then newest first.
			if (grouped) {
				if (bkid == null) {
					sql = "SELECT "
						+ "	newsid,bkid,time,modsec,top,read,"
						+ "	readtime,responseString,frompush, "
						+ "	0 as orderid "
						+ "FROM "
						+ "	waringInfo "
						+ "WHERE "
						+ "	time >= (datetime('now', '+1 day', 'start of day')) ";
					sql += "UNION ";
					sql += "SELECT "
						+ "	newsid,bkid,time,modsec,top,read,"
						+ "	readtime,responseString,frompush, "
						+ "	1 as orderid "
						+ "FROM "
						+ "	waringInfo "
						+ "WHERE "
						+ "	time >= (datetime('now','start of day')) "
						+ "	and time < (datetime('now', '+1 day', 'start of day')) "
						+ "	and top = 1 ";
					sql += "UNION ";
					sql += "SELECT "
						+ "	newsid,bkid,time,modsec,top,read,"
						+ "	readtime,responseString,frompush, "
						+ "	2 as orderid "
						+ "FROM "
						+ "	waringInfo "
						+ "WHERE "
						+ "	(time >= (datetime('now','start of day')) "
							+ "		and time < (datetime('now', '+1 day', 'start of day')) "
							+ "		and top <> 1 "
						+ ")"
						+ "	or time < (datetime('now', 'start of day')) ";
					sql += "ORDER BY ";
					sql += "	orderid, time desc LIMIT ?,?";
					// LIMIT 0,20 caps the result at the first 20 rows after sorting.
					whereArgs = new String[]{"0", "20"};
				} else {
					// The union is wrapped in a subquery so the bkid filter applies to all three
					// bands at once.
					sql = "SELECT * FROM ("
						+ "SELECT "
						+ "	newsid,bkid,time,modsec,top,read,"
						+ "	readtime,responseString,frompush, "
						+ "	0 as orderid "
						+ "FROM "
						+ "	waringInfo "
						+ "WHERE "
						+ "	time >= (datetime('now', '+1 day', 'start of day')) ";
					sql += "UNION ";
					sql += "SELECT "
						+ "	newsid,bkid,time,modsec,top,read,"
						+ "	readtime,responseString,frompush, "
						+ "	1 as orderid "
						+ "FROM "
						+ "	waringInfo "
						+ "WHERE "
						+ "	time >= (datetime('now','start of day')) "
						+ "	and time < (datetime('now', '+1 day', 'start of day')) "
						+ "	and top = 1 ";
					sql += "UNION ";
					sql += "SELECT "
						+ "	newsid,bkid,time,modsec,top,read,"
						+ "	readtime,responseString,frompush, "
						+ "	2 as orderid "
						+ "FROM "
						+ "	waringInfo "
						+ "WHERE "
						+ "	(time >= (datetime('now','start of day')) "
							+ "		and time < (datetime('now', '+1 day', 'start of day')) "
							+ "		and top <> 1 "
						+ ")"
						+ "	or time < (datetime('now', 'start of day')) ";
					sql += ") AS tp WHERE ";
					sql += "	bkid = ? ";
					sql += "ORDER BY ";
					sql += "	orderid, time desc LIMIT ?,?";
					whereArgs = new String[]{bkid, "0", "20"};
				}
			} else {
				// Ungrouped mode returns the newest 20 rows, optionally limited to one block.
				if (bkid == null) {
					sql = "SELECT * FROM waringInfo ORDER BY time DESC LIMIT ?,?";
					whereArgs = new String[]{"0", "20"};
				} else {
					sql = "SELECT * FROM waringInfo WHERE bkid = ? ORDER BY time DESC LIMIT ?,?";
					whereArgs = new String[]{bkid, "0", "20"};
				}
			}
			
			System.out.println(sql);
			cursor = db.rawQuery(sql, whereArgs);
			// An empty result returns the empty list; finally still closes the cursor and the
			// database.
			if ((cursor == null) || (!cursor.moveToFirst())) {
				return ary;
			}
			
			do {
				final int idx2 = cursor.getColumnIndex("responseString");
				String responseString = cursor.getString(idx2);
				// Kept so the catch block can print the JSON text that failed to parse.
				lastJson = responseString;
				
				final int idx3 = cursor.getColumnIndex("read");
				int bRead = cursor.getInt(idx3);
				
				WarningRecord record = new WarningRecord(new NewsItem(new JSONObject(responseString)));
				// Any nonzero read value counts as read.
				record.read = bRead == 0 ? false : true;
				ary.add(record);
			} while (cursor.moveToNext());
		} catch (Exception e) {
			// A parse failure ends the loop, so the returned list holds only the records read
			// before the bad row.
			System.out.println("error json:" + lastJson);
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		
		return ary;
	}

	/**
	 * 列出某条之前（不含该条）的最多20条
	 * @param bkid
	 * @return ArrayList<WarningRecord>
	 */
	public synchronized ArrayList loadRelatedWarnings(String bkid, String newsid) {
		ArrayList ary = new ArrayList();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;

		try {
			// If the newsid is absent, the subquery yields NULL, the comparison is never true, and
			// the list comes back empty.
			String sql = "SELECT * FROM waringInfo WHERE time <= "
					+ "(SELECT time FROM waringInfo where newsid = ?) ";
			String[] whereArgs;
			if (bkid != null) {
				// Rows sharing the anchor's exact time are still included; only the anchor row
				// itself is excluded.
				sql += "	and newsid <> ? ";
				sql += "and bkid = ? ";
				sql += "ORDER BY time DESC LIMIT 0,? ";
				// Argument order follows the placeholders: subquery newsid, excluded newsid, bkid,
				// then the limit.
				whereArgs = new String[]{newsid, newsid, bkid, "20"};
			} else {
				sql += "	and newsid <> ? ";
				sql += "ORDER BY time DESC LIMIT 0,? ";
				whereArgs = new String[]{newsid ,newsid, "20"}; 
			}

			cursor = db.rawQuery(sql, whereArgs);
			if ((cursor == null) || (!cursor.moveToFirst())) {
				return ary;
			}
			do {
				final int idx = cursor.getColumnIndex("responseString");
				String responseString = cursor.getString(idx);
				final int idx3 = cursor.getColumnIndex("read");
				int bRead = cursor.getInt(idx3);
				
				WarningRecord record = new WarningRecord(new NewsItem(new JSONObject(responseString)));
				record.read = bRead == 0 ? false : true;
				ary.add(record);
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return ary;
	}
	
	public synchronized void markRead(String nid) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		String sql = "SELECT COUNT(*) FROM waringInfo  where newsid = ? ";
		try {
			Cursor countCursor = db.rawQuery(sql, new String[]{nid});
			countCursor.moveToFirst();
			int count = countCursor.getInt(0);
			countCursor.close();
			// Only an existing row is updated; an unknown nid is a silent no-op.
			if (count != 0) {
				String where2 = "newsid = ?";
				String[] whereArgs2 = {nid};
				values.put("read", 1);
				// readtime holds milliseconds since the epoch, unlike the -1 set on insert.
				values.put("readtime", new Date().getTime());
				db.update("waringInfo", values, where2, whereArgs2);
				System.out.println("------>update one WaringInfo[" + nid + "]");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
}
