/*
 * Holds the context, database name and table name so one RecordStore can be reopened on demand.
 * The constructor opens the store at once. reload closes it, opens a fresh one with the same names
 * and reads one key.
 */
package cn.galvizo.model;

import android.content.Context;

/**
 * 记录存储容器；<br>
 */
public final class RecordStoreHolder {

    private Context context = null;
    private RecordStore store = null;
    private String dbName = null;

    private String tableName = null;

    public RecordStoreHolder(Context context, String dbName, String tableName) {
        this.context = context;
        this.dbName = dbName;
        this.tableName = tableName;
        store = RecordStore.open(context, dbName, tableName);
    }

    public final RecordStore getStore() {
        return store;
    }

    /**
     * Returns null without reopening when no store is held; otherwise the old store is closed
     * before the new one opens, so the two never share a handle.
     */
    public final byte[] reload(String key) {
        byte[] value = null;
        if (store != null) {
            store.close();
            store = null;

            store = RecordStore.open(context, dbName, tableName);
            value = store.load(key);
        }

        return value;
    }

    /**
     * Closes the store but keeps the reference, so a later reload still reopens it.
     */
    public final void close() {
        if (store != null) {
            store.close();
        }
    }
}
