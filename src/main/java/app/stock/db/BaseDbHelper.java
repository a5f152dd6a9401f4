package app.stock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's warning database and creates the waringInfo table that the stores query.
 * The store keeps one row per newsid itself, so the table has no key constraint.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {
	protected final byte kind;

	public BaseDbHelper(Context context, String name, byte kind) {
		super(context, name, null, 1);
		this.kind = kind;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS waringInfo (newsid TEXT, bkid TEXT, time TEXT, "
				+ "modsec INTEGER, top INTEGER, read INTEGER, readtime INTEGER, responseString TEXT, frompush INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
