/*
 * Singleton store for ChildInfo objects in the child table: each object is serialized into a BLOB
 * column beside its father id, child id and modification time. saveChild inserts a row, then reads
 * the latest modification time and reads the row back by id, both only for logging; getChildById
 * deserializes the first matching row. The shared database handle comes from StockDbHelper and is
 * opened again in this constructor.
 */
package cn.galvizo.v2.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import cn.galvizo.v2.model.ChildInfo;
import cn.galvizo.v2.util.SerializationUtil;

/**
 * 子项数据库
 *
 */
public final class ChildDatabase extends StockDbHelper {
	private static ChildDatabase instance = null;

	private ChildDatabase(Context context) {
		super(context);
		database = getWritableDatabase();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context passed on
	 * later calls is ignored.
	 */
	public static synchronized ChildDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ChildDatabase(context);
		}
		return instance;
	}

	/**
	 * 根据ID查询子项
	 * @param id
	 * @return
	 */
	public final ChildInfo getChildById(String id) {
		System.out
				.println("DBChildImpl--------------------getChildByID: " + id);
		ChildInfo child = null;
		String sql = "select * from child where child_id = ? ";
		String param[] = { id };
		Cursor cursor = database.rawQuery(sql, param);
		// child_id is UNIQUE, so at most one row matches; when no row matches, the method returns
		// null.
		if (cursor.moveToFirst()) {
			child = (ChildInfo) SerializationUtil.deserialize(cursor
					.getBlob(cursor.getColumnIndex("child")));
		}
		cursor.close();
		return child;
	}

	/**
	 * 保存子项
	 * @param child
	 */
	public final void saveChild(ChildInfo child) {
		System.out.println("DBChildImpl--------------------saveChild: " + child);
		if (child != null) {
			String sql = "insert into child (father_id, child_id, modTime, saveDate, child) values(?,?,?,?,?);";
			// Values follow the column order in the SQL; saveDate is the current time in
			// milliseconds, and the whole object is stored serialized.
			Object[] obj = {
					child.getInfo().getFatherId(),
					child.getInfo().getChildId(),
					child.getInfo().getModTime(),
					new Long(System.currentTimeMillis()),
					SerializationUtil.serialize(child) };
			try {
				// Because child_id is UNIQUE, saving an id that already exists throws
				// SQLException, which is printed and leaves the old row in place.
				database.execSQL(sql, obj);
				System.out
						.println("DBChildImpl--------------------save complete");
				getRecentModTime();

				String id = child.getInfo().getChildId();
				ChildInfo temp = getChildById(id);
				StringBuilder sb = new StringBuilder();
				sb.append("DBChildImpl--------------------saved id: ");
				sb.append(id);
				sb.append("  info: ");
				sb.append(temp);
				System.out.println(sb.toString());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取最近一次更新时间
	 * 
	 * @return
	 */
	private long getRecentModTime() {
		String motherId;
		long modTime = 0;

		motherId = null;
		String sql;
		String param[];
		// TextUtils.isEmpty(null) is true, so this always takes the first branch: the maximum
		// covers the whole child table and motherId is logged as empty.
		if (TextUtils.isEmpty(null)) {
			sql = "select MAX(modTime) from child";
			motherId = "";
			param = null;
		} else {
			sql = "select MAX(modTime) from child where father_id = ?";
			param = new String[] { null };
		}

		try {
			Cursor c = database.rawQuery(sql, param);
			if (c.moveToFirst())
				modTime = c.getLong(0);
			c.close();
			System.out.println((new StringBuilder())
					.append("yc=db-v2-DBChildImpl --- getRecentlyModTime (")
					.append(motherId).append(") modTime: ").append(modTime)
					.toString());
		} catch (SQLException e) {
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2-DBChildImpl --- getRecentlyModTime fail. err: ")
							.append(e.toString()).toString());
		} catch (Exception e) {
			System.out
					.println((new StringBuilder())
							.append("yc=db-v2-DBChildImpl --- getRecentlyModTime fail. err: ")
							.append(e.toString()).toString());
		}
		return modTime;
	}
}
