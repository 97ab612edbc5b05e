/*
 * Persists FileMD5 records, which hold a file path as the text primary key with one text value
 * beside it. It translates between entity getters and setters and SQLite statement and cursor
 * positions for greenDAO's AbstractDao. The key is never generated: every row's key is the path
 * the caller put on the entity.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.FileMD5;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps FileMD5 to the table "FILE_MD5", keyed by filePath.
 */
public class FileMD5Dao extends AbstractDao<FileMD5, String> {

    public static final String TABLENAME = "FILE_MD5";

    /**
     * Properties of entity {@link FileMD5}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Inside Properties, FileMD5 names the Property constant for column 1, not the entity
         * class.
         */
        public final static Property FilePath = new Property(0, String.class, "filePath", true, "FILE_PATH");
        public final static Property FileMD5 = new Property(1, String.class, "fileMD5", false, "FILE_MD5");
    }

    public FileMD5Dao(DaoConfig config) {
        super(config);
    }

    public FileMD5Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Both columns are TEXT, but only FILE_PATH is NOT NULL, so a row can hold a path whose
        // FILE_MD5 is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_MD5\" (" +
                "\"FILE_PATH\" TEXT PRIMARY KEY NOT NULL ," +
                "\"FILE_MD5\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_MD5\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileMD5 entity) {
        // After the clear, a null fileMD5 is simply left unbound and stored as NULL, while a null
        // filePath leaves the NOT NULL key empty and the insert fails.
        stmt.clearBindings();
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(1, filePath);
        }
        String fileMD5 = entity.getFileMD5();
        if (fileMD5 != null) {
            stmt.bindString(2, fileMD5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileMD5 entity) {
        // Makes the same two bindings for Android's SQLiteStatement; positions must match the
        // overload above.
        stmt.clearBindings();
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(1, filePath);
        }
        String fileMD5 = entity.getFileMD5();
        if (fileMD5 != null) {
            stmt.bindString(2, fileMD5);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FileMD5 readEntity(Cursor cursor, int offset) {
        FileMD5 entity = new FileMD5();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileMD5 entity, int offset) {
        // Column offset + 0 feeds filePath and offset + 1 feeds fileMD5, matching the ordinals in
        // Properties; a NULL column becomes a null field.
        entity.setFilePath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFileMD5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(FileMD5 entity, long rowId) {
        // The path is already the key, so the rowId of the insert is discarded.
        return entity.getFilePath();
    }

    @Override
    public String getKey(FileMD5 entity) {
        return entity != null ? entity.getFilePath() : null;
    }

    @Override
    public boolean hasKey(FileMD5 entity) {
        return entity.getFilePath() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
