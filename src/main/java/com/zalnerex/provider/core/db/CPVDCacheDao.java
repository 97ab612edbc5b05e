/*
 * The provider's key/value cache table, one row per key, with text keys and values.
 */
package com.zalnerex.provider.core.db;

import android.database.sqlite.SQLiteDatabase;

import com.zalnerex.provider.constants.CPVDConstants;

/**
 * Key/value cache shared through the platform provider.
 */
public class CPVDCacheDao extends CPVDBaseDao {

    public CPVDCacheDao(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected String getTableName() {
        return CPVDConstants.TABLE_CACHE;
    }

    @Override
    protected String getColumns() {
        // Because cache_key is UNIQUE, inserting an existing key fails and insert returns -1.
        // Changing a value needs update instead.
        return "cache_key TEXT UNIQUE, cache_value TEXT";
    }
}
