/*
 * Maps between FileUrlEntity objects and a table that pairs a URL, used as the text primary key,
 * with a local path. It supplies the statement-binding and cursor-reading hooks that greenDAO's
 * AbstractDao uses for every insert, update and load. Lookups by key are lookups by URL, since the
 * key is exactly the entity's url string.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.FileUrlEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps FileUrlEntity to the table "FILE_URL_ENTITY", keyed by url.
 */
public class FileUrlEntityDao extends AbstractDao<FileUrlEntity, String> {

    public static final String TABLENAME = "FILE_URL_ENTITY";

    /**
     * Properties of entity {@link FileUrlEntity}: ordinal = column position.
     */
    public static class Properties {
        /**
         * The last argument is the column name used in generated SQL and must match the name in
         * createTable.
         */
        public final static Property Url = new Property(0, String.class, "url", true, "URL");
        public final static Property LocalPath = new Property(1, String.class, "localPath", false, "LOCAL_PATH");
    }

    public FileUrlEntityDao(DaoConfig config) {
        super(config);
    }

    public FileUrlEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // URL is the primary key, so the table holds at most one local path for each URL string.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_URL_ENTITY\" (" +
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," +
                "\"LOCAL_PATH\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_URL_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileUrlEntity entity) {
        // Clearing first keeps a value bound for an earlier entity from reaching this one; a null
        // localPath is stored as NULL.
        stmt.clearBindings();
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(2, localPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileUrlEntity entity) {
        // Makes the same bindings for Android's SQLiteStatement; keep both overloads in step.
        stmt.clearBindings();
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(2, localPath);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the URL at column offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FileUrlEntity readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and delegates to the filling overload, so the column mapping
        // lives in one place.
        FileUrlEntity entity = new FileUrlEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileUrlEntity entity, int offset) {
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLocalPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(FileUrlEntity entity, long rowId) {
        // The URL key is set by the caller before insert, so rowId is ignored.
        return entity.getUrl();
    }

    @Override
    public String getKey(FileUrlEntity entity) {
        return entity != null ? entity.getUrl() : null;
    }

    @Override
    public boolean hasKey(FileUrlEntity entity) {
        return entity.getUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
