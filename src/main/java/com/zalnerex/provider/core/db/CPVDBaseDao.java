/*
 * The base for one table of the provider's database. A subclass supplies only the table name and
 * its column definitions. createTable prepends an autoincrement "_id" key to those columns, and
 * the query, insert, update and delete methods all run against that one table on the shared
 * SQLiteDatabase.
 */
package com.zalnerex.provider.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * One table of the platform provider's database.
 */
public abstract class CPVDBaseDao {

    protected final SQLiteDatabase db;

    protected CPVDBaseDao(SQLiteDatabase db) {
        this.db = db;
    }

    protected abstract String getTableName();

    /**
     * Column definitions, without the leading "_id" column.
     */
    protected abstract String getColumns();

    public void createTable() {
        // IF NOT EXISTS makes a repeated call harmless, but it also leaves an existing table's
        // columns unchanged. Changing getColumns therefore needs dropTable first.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getTableName()
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + getColumns() + ")");
    }

    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db.query(getTableName(), projection, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert(getTableName(), null, values);
    }

    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return db.update(getTableName(), values, selection, selectionArgs);
    }

    public int delete(String selection, String[] selectionArgs) {
        // A null selection deletes every row. The same holds for update.
        return db.delete(getTableName(), selection, selectionArgs);
    }
}
