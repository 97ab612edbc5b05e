/*
 * The provider's message table, where each row holds a text content and an integer time.
 */
package com.zalnerex.provider.core.db;

import android.database.sqlite.SQLiteDatabase;

import com.zalnerex.provider.constants.CPVDConstants;

/**
 * Platform messages: content and the time it arrived.
 */
public class CPVDMessageDao extends CPVDBaseDao {

    public CPVDMessageDao(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected String getTableName() {
        return CPVDConstants.TABLE_MESSAGE;
    }

    @Override
    protected String getColumns() {
        // Neither column is NOT NULL, so rows may lack either value.
        return "content TEXT, time INTEGER";
    }
}
