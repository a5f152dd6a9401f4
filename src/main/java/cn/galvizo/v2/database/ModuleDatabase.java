/*
 * Singleton store for ModuleInfo objects in the module table, keyed by the UNIQUE code column;
 * each object is kept serialized in a BLOB next to its looked flag and modification time. Reads
 * deserialize the BLOB column and writes use parameter binding. The looked flag has its own
 * column, so setLooked can set it to "Y" without touching the stored object. All methods use the
 * database handle opened by StockDbHelper's constructor.
 */
package cn.galvizo.v2.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.util.SerializationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块数据库
 *
 */
public final class ModuleDatabase extends StockDbHelper {
	private static ModuleDatabase instance = null;

	/**
	 * No handle is opened here; the database field holds whatever StockDbHelper's constructor
	 * opened.
	 */
	private ModuleDatabase(Context context) {
		super(context);
	}

	public static synchronized ModuleDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ModuleDatabase(context);
		}
		return instance;
	}

	/**
	 * 根据ID查询模块信息
	 * @param id
	 * @return
	 */
	public final ModuleInfo getById(String id) {
		ModuleInfo module = null;
		String sql = "select * from module where code = ? ";
		String param[] = { id };
		System.out
				.println((new StringBuilder())
						.append("DBModuleImpl--------------------getByID: ")
						.append("select * from module").append(" where ")
						.append("code").append(" = ").append(id).toString());
		Cursor cursor = database.rawQuery(sql, param);
		// code is UNIQUE, so at most one row matches; when no row matches, the method returns
		// null.
		if (cursor.moveToFirst()) {
			module = (ModuleInfo) SerializationUtil.deserialize(cursor
					.getBlob(cursor.getColumnIndex("module")));
		} else {
			module = null;
		}
		cursor.close();
		return module;
	}

	/**
	 * 保存模块信息
	 * @param module
	 */
	public final void save(ModuleInfo module) {
		System.out.println("DBModuleImpl--------------------save: " + module);
		if (module != null) {
			String sql = "insert into module (code, looked, modTime, saveDate, module) values(?,?,?,?,?);";
			// Values follow the column order in the SQL; a code that is already stored breaks the
			// UNIQUE constraint, and the SQLException is printed without changing the existing
			// row.
			Object[] obj = { module.getCode(), module.getLooked(), module.getModTime(),
					new Long(System.currentTimeMillis()),
					SerializationUtil.serialize(module) };
			try {
				database.execSQL(sql, obj);
				System.out
						.println("DBModuleImpl--------------------save complete");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否有未看的模块
	 * @return
	 */
	public final boolean hasUnlooked() {
		boolean has = false;
		List list = new ArrayList();
		String sql = "select * from module where looked = ?";
		String param[] = { "N" };
		Cursor cursor = database.rawQuery(sql, param);
		while (cursor.moveToNext()) {
			ModuleInfo module = (ModuleInfo) SerializationUtil
					.deserialize(cursor.getBlob(cursor
							.getColumnIndex("module")));
			// Only rows whose BLOB deserializes to a non-null object count, so rows flagged N that
			// deserialize to null still give false.
			if (module != null) {
				list.add(module);
			}
		}
		cursor.close();
		if (list.size() > 0) {
			has = true;
		}
		return has;
	}

	/**
	 * 获取所有模块
	 * @return
	 */
	public final List getAll() {
		List list = new ArrayList();
		String sql = "select * from module";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			ModuleInfo module = (ModuleInfo) SerializationUtil
					.deserialize(cursor.getBlob(cursor
							.getColumnIndex("module")));
			// Unlike hasUnlooked, null results from deserialization are added here, so the list
			// length equals the row count.
			list.add(module);
		}
		cursor.close();
		System.out.println((new StringBuilder())
				.append("DBModuleImpl--------------------getAll: ")
				.append(list.size()).toString());
		return list;
	}

	/**
	 * 根据ID删除模块
	 * @param id
	 */
	public final void clearById(String id) {
		try {
			String sql = "delete from module where code = ? ";
			String param[] = { id };
			// Deleting a code that is not stored matches no rows and raises no error.
			database.execSQL(sql, param);
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2-DBModuleImpl --- clearByID ok: ")
							.append(id).toString());
		} catch (SQLException e) {
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2-DBModuleImpl --- clearByID fail. err: ")
							.append(e.toString()).toString());
		} catch (Exception e) {
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2-DBModuleImpl --- clearByID fail. err: ")
							.append(e.toString()).toString());
		}
	}

	/**
	 * 获取最近一次更新时间
	 * @return
	 */
	public final long getLatestModTime() {
		long latestModTime = 0;
		String sql = "select MAX(modTime) from module";
		Cursor cursor = database.rawQuery(sql, null);
		// MAX always returns one row, so this reads the largest modTime in the table.
		if (cursor.moveToFirst()) {
			latestModTime = cursor.getLong(0);
		}
		cursor.close();
		return latestModTime;
	}

	/**
	 * 设置模块已看
	 * @param id
	 */
	public final void setLooked(String id) {
		String sql = "update module set looked = ? where code = ?";
		String param[] = { "Y", id };
		System.out
				.println((new StringBuilder())
						.append("DBModuleImpl--------------------setLooked: ")
						.append("update module set looked = Y").append(" where code = ").append(id)
						.toString());
		// Unlike the other writes, this call has no catch, so an SQLException reaches the caller;
		// an unknown code updates no rows.
		database.execSQL(sql, param);
	}

	/**
	 * 获取模块是否已经看
	 * @param id
	 * @return
	 */
	public final String getLooked(String id) {
		try {
			String sql;
			String param[];
			sql = "select * from module where code = ? ";
			param = (new String[] { id });
			Cursor cursor;
			cursor = database.rawQuery(sql, param);
			String looked;
			looked = "N";
			// Defaults to "N" when no row has the code, and the method also returns "N" after any
			// exception.
			if (cursor.moveToFirst())
				looked = cursor.getString(cursor.getColumnIndex("looked"));
			cursor.close();
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2-DBModuleImpl --- getLooked: ")
							.append(id).append(" - ").append(looked).toString());
			return looked;
		} catch (SQLException e) {
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2-DBModuleImpl --- getLooked fail. err: ")
							.append(e.toString()).toString());
		} catch (Exception e) {
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2-DBModuleImpl --- getLooked fail. err: ")
							.append(e.toString()).toString());
		}
		return "N";
	}
}
