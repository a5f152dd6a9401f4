/*
 * Key/value persistence over an Android SQLite database. Each instance opens or creates one
 * database and ensures one table with a text key column and a blob value column. save writes a
 * value (update if the key exists, insert if not), load reads it, and remove deletes it. Construct
 * through open, and call close when finished: close nulls the names and the handle, so afterwards
 * save returns false, load returns null and remove does nothing.
 */
package cn.galvizo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 持久化的实现；<br>
 */
public final class RecordStore {

    protected static int MAX_SIZE = 1024 * 128;
    protected Context context = null;

    protected SQLiteDatabase database = null;
    protected String dbName = "ystock.db";
    protected String tableName = null;

    private boolean opened = false;

    protected RecordStore() {
    }

    /**
     * Opens the database in private mode; an exception is swallowed, so database stays null and
     * later calls fail quietly instead of throwing.
     */
    private RecordStore(Context cxt, String dbName) {
        this();
        this.context = cxt;
        this.dbName = dbName;

        if (this.dbName != null && this.dbName.length() != 0 && !opened) {
            try {
                this.database = this.context.openOrCreateDatabase(this.dbName, Context.MODE_PRIVATE, null);
                opened = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates the table only when the database opened; the table name goes straight into the SQL
     * text, unlike the bound key values elsewhere.
     */
    private RecordStore(Context cxt, String dbName, String tableName) {
        this(cxt, dbName);

        this.tableName = null;
        this.tableName = tableName;
        // Create Table.
        if (this.database != null) {
            String strSQL = "create table if not exists " + tableName + //
                    " (record_name text not null, record_value blob);";
            this.database.execSQL(strSQL);
        }
    }

    public static RecordStore open(Context cxt, String strDBName,
            String strTableName) {
        return new RecordStore(cxt, strDBName, strTableName);
    }

    /**
     * Searches the app's database list for an exact name match; returns false for an empty name, a
     * null context or an empty list.
     */
    public static boolean hasDatabase(Context context, String strName) {
        if (strName.length() == 0 || context == null) {
            return false;
        }

        String[] strs = context.databaseList();
        if (strs == null || strs.length == 0)
            return false;
        else {
            for (int i = 0; i < strs.length; i++) {
                if (strName.equals(strs[i])) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns the value of the first row whose record_name equals strKey, or null if there is no
     * such row or any argument is null or empty.
     */
    private static byte[] queryRecord(SQLiteDatabase sqlDB, String strDB,
            String strTable, String strKey) {
        if (strKey == null || sqlDB == null || strDB == null || strTable == null
                || strKey.length() == 0 || strTable.length() == 0 || strDB.length() == 0) {
            return null;
        }

        byte[] value = null;
        // A null column list selects every column in table order (record_name, record_value), so
        // blob index 1 below is record_value.
        Cursor c = sqlDB.query(strTable, null, "record_name=?",//
                new String[] { strKey }, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                value = c.getBlob(1);
            }
            c.close();
        }

        return value;
    }

    /**
     * Clears names and state before closing, so the instance cannot be reused even if the close
     * itself throws.
     */
    public final void close() {
        SQLiteDatabase sqlDB = this.database;

        if (dbName != null)
            dbName = null;

        if (tableName != null)
            tableName = null;

        opened = false;

        try {
            if (sqlDB != null) {
                if (this.database.equals(sqlDB)) {
                    this.database.close();
                    this.database = null;
                } else {
                    sqlDB.close();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Upsert: looks the key up first and then updates or inserts, which keeps one row per key when
     * every write goes through here. Returns true even if the insert or update itself fails.
     */
    public final boolean save(String strKey, byte[] value) {
        if (database == null || dbName == null
                || value == null || strKey == null) {
            return false;
        }

        SQLiteDatabase sqlDB = this.database;
        String strDB = dbName;
        String strTable = tableName;

        // This second check catches a null tableName, which the first check does not cover.
        if (strKey == null || sqlDB == null || value == null || strDB == null
                || strTable == null)
            return false;

        ContentValues values = new ContentValues();
        values.put("record_name", strKey);
        values.put("record_value", value);

        byte[] valueOld = queryRecord(sqlDB, strDB, strTable, strKey);
        if (valueOld == null) {
            sqlDB.insert(strTable, null, values);
        } else {
            sqlDB.update(strTable, values, //
                    "record_name=?", new String[] { strKey });
        }

        return true;
    }

    /**
     * Returns null without querying when the key is null or the store has been closed.
     */
    public final byte[] load(String strKey) {
        return (strKey == null
                || this.database == null || this.tableName == null || this.dbName == null) ? null
                : queryRecord(this.database, this.dbName, this.tableName, strKey);
    }

    public final void remove(String strName) {
        if (strName == null || strName.length() == 0  || this.database == null) {
            return;
        }

        SQLiteDatabase sqlDB = this.database;
        String strDB = this.dbName;
        String strTable = this.tableName;
        if (sqlDB == null || strTable == null || strDB == null || strName == null
                || strDB.length() == 0 || strTable.length() == 0 || strName.length() == 0) {
            return;
        }

        sqlDB.delete(strTable, "record_name=?", new String[] { strName });
    }

    /**
     * Deletes the single row keyed by strName through remove; the table itself stays.
     */
    public final void deleteTable(String strName) {
        remove(strName);
    }
}
