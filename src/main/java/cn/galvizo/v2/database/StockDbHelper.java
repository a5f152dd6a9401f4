/*
 * SQLite helper for the v2_stock.db file, version 1, that creates the child and module tables and
 * opens one writable handle in its constructor; the handle is exposed to subclasses through the
 * public database field. Opening the handle triggers onCreate when the file does not yet exist; if
 * opening fails, the error is printed and database stays null.
 */
package cn.galvizo.v2.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StockDbHelper extends SQLiteOpenHelper {
	public SQLiteDatabase database;

	public StockDbHelper(Context context) {
		super(context, "v2_stock.db", null, 1);
		try {
			database = getWritableDatabase();
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2= --- OK to getWritableDatabase!  ")
							.append(toString()).toString());
			return;
		} catch (SQLException e) {
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2= --- Fail to getWritableDatabase. err: ")
							.append(e.toString()).toString());
		} catch (Exception e) {
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2= --- Fail to getWritableDatabase. err: ")
							.append(e.toString()).toString());
		}
	}

	/**
	 * 创建表
	 */
	public void onCreate(SQLiteDatabase db) {
		try {
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2= --- to create table: child, module  ")
							.append(toString()).toString());
			// child_id and code are UNIQUE, so inserting an existing id fails; IF NOT EXISTS lets
			// these statements run against a file that already has the tables.
			String sql = "CREATE TABLE IF NOT EXISTS child (id INTEGER PRIMARY KEY AUTOINCREMENT,  father_id VARCHAR NOT NULL,  child_id VARCHAR NOT NULL UNIQUE,  modTime INTEGER NOT NULL,  saveDate INTEGER NOT NULL,  child BLOB);";
			db.execSQL(sql);
			sql = "CREATE TABLE IF NOT EXISTS module (id INTEGER PRIMARY KEY AUTOINCREMENT,  code VARCHAR NOT NULL UNIQUE,  looked VARCHAR NOT NULL,  modTime INTEGER NOT NULL,  saveDate INTEGER NOT NULL,  module BLOB);";
			db.execSQL(sql);
			System.out
					.println("yc=db-v2= --- create table ok!");
			return;
		} catch (SQLException e) {
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2= --- Fail to create table . err: ")
							.append(e.toString()).toString());
		} catch (Exception e) {
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2= --- Fail to create table . err: ")
							.append(e.toString()).toString());
		}
	}

	/**
	 * SQLiteOpenHelper calls this only when the version passed to the constructor is above the
	 * file's stored version; it does nothing.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
