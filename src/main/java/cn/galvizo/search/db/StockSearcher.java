/*
 * Keeps a local SQLite database of stocks and boards for search. Callers pass the database to the
 * insert, update and delete methods, which stamp each row with the current unix second.
 * getMaxBkTime reads back the largest board stamp. The two search methods match stocks by code
 * prefix or by name and initials, and turn each row into a Notice.
 */
package cn.galvizo.search.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.galvizo.model.Notice;
import cn.galvizo.v2.util.CodeUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 本地股票、板块搜索库。StockBKUpdateService keeps it up to date; time is the unix second at which
 * a row was written, and the update requests ask for the changes after the largest one.
 */
public class StockSearcher extends SQLiteOpenHelper {

	public StockSearcher(Context context) {
		super(context, "stock_search.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither table has a key, so inserting the same code twice leaves two rows.
		db.execSQL("create table stocklist (code TEXT, name TEXT, type INTEGER, pinyin TEXT, time INTEGER)");
		db.execSQL("create table stockbk (code TEXT, name TEXT, type INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public int getMaxBkTime() {
		int time = 0;
		// An aggregate query yields a single row, whose value is NULL on an empty table. The
		// initial 0 covers a cursor with no row.
		Cursor c = getReadableDatabase().rawQuery("select max(time) from stockbk", null);
		if (c.moveToFirst()) {
			time = c.getInt(0);
		}
		c.close();
		return time;
	}

	private static long now() {
		// The current time in whole seconds; every row written in the same second gets the same
		// stamp.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Each entry must be a StockEntry, or the cast throws. Each entry runs its own statement on
	 * the database the caller passes in.
	 */
	public void insertStocks(SQLiteDatabase db, Vector entries) {
		for (int i = 0; i < entries.size(); i++) {
			StockEntry en = (StockEntry) entries.get(i);
			db.execSQL("insert into stocklist (code, name, type, pinyin, time) values (?,?,?,?,?)",
					new Object[] { en.code, en.name, en.type, en.pinyin, now() });
		}
	}

	public void deleteStocks(SQLiteDatabase db, Vector entries) {
		for (int i = 0; i < entries.size(); i++) {
			// Deletes every row with that code, duplicates included.
			db.execSQL("delete from stocklist where code = ?", new Object[] { ((StockEntry) entries.get(i)).code });
		}
	}

	public void updateStocks(SQLiteDatabase db, Vector entries) {
		for (int i = 0; i < entries.size(); i++) {
			StockEntry en = (StockEntry) entries.get(i);
			// Updates every row with that code. If no row has the code, nothing changes and no row
			// is added.
			db.execSQL("update stocklist set name = ?, type = ?, pinyin = ?, time = ? where code = ?",
					new Object[] { en.name, en.type, en.pinyin, now(), en.code });
		}
	}

	public void insertBks(SQLiteDatabase db, Vector entries) {
		for (int i = 0; i < entries.size(); i++) {
			BkEntry en = (BkEntry) entries.get(i);
			db.execSQL("insert into stockbk (code, name, type, time) values (?,?,?,?)",
					new Object[] { en.code, en.name, en.type, now() });
		}
	}

	public void deleteBks(SQLiteDatabase db, Vector entries) {
		for (int i = 0; i < entries.size(); i++) {
			db.execSQL("delete from stockbk where code = ?", new Object[] { ((BkEntry) entries.get(i)).code });
		}
	}

	/** Stocks whose code starts with the given digits. */
	public ArrayList searchByCode(String code) {
		// A prefix match through LIKE: "600" finds "600000" and "600519" but not "000600".
		return search("select code, name from stocklist where code like ? order by code",
				new String[] { code + "%" });
	}

	/** Stocks whose name or initials contain the given text. */
	public ArrayList searchByName(String name) {
		// Matches the text anywhere in the name, or its lowercased form anywhere in the initials.
		// "PF" becomes the initials pattern "%pf%", which finds "pf".
		return search("select code, name from stocklist where name like ? or pinyin like ? order by code",
				new String[] { "%" + name + "%", "%" + name.toLowerCase() + "%" });
	}

	private ArrayList search(String sql, String[] args) {
		ArrayList list = new ArrayList();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			// Column 0 is the code and column 1 the name, in the select order of both search
			// queries.
			list.add(new Notice(CodeUtil.parseCode(c.getString(0)), c.getString(1)));
		}
		c.close();
		return list;
	}
}
