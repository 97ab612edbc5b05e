package com.zalnerex.provider.core.db;

import android.database.sqlite.SQLiteDatabase;

import com.zalnerex.provider.constants.CPVDConstants;

/**
 * The signed-in user: one row, the user id and the whole CPVDUser as JSON.
 */
public class CPVDUserDao extends CPVDBaseDao {

    /**
     * CPVDUserData also uses these names for its projection and values, so renaming them changes
     * the table schema. user_id has no UNIQUE, and saveUser keeps a single row by deleting first.
     */
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_JSON = "json";

    public CPVDUserDao(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected String getTableName() {
        return CPVDConstants.TABLE_USER;
    }

    @Override
    protected String getColumns() {
        return COLUMN_USER_ID + " INTEGER, " + COLUMN_JSON + " TEXT";
    }
}
