/*
 * Persists ResourceInfo records through greenDAO's AbstractDao in the table "resourceinfo", keyed
 * by the text sourceId. createTable and dropTable manage the schema. The library calls bindValues
 * to fill insert and update statements, and calls readKey and readEntity to rebuild entities from
 * a cursor. Text columns may hold NULL, while createTime and the four int fields are NOT NULL and
 * are always bound and read as plain numbers. The twelve columns must keep one order across
 * createTable, the Property ordinals, the bind indices and the cursor offsets.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.ResourceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ResourceInfo to the table "resourceinfo", keyed by sourceId. TaskDetailDao joins SOURCE_ID to it.
 */
public class ResourceInfoDao extends AbstractDao<ResourceInfo, String> {

    /**
     * Lower case, unlike the upper-case table names of the other DAOs here. It is repeated as a
     * literal in createTable and dropTable, so a rename must change all three places.
     */
    public static final String TABLENAME = "resourceinfo";

    /**
     * Properties of entity {@link ResourceInfo}: ordinal = column position.
     */
    public static class Properties {
        /**
         * SourceId alone is the primary key. Each ordinal n maps to bind index n + 1 and cursor
         * column offset + n; for example, TaskId has ordinal 11, binds at 12 and reads offset +
         * 11.
         */
        public final static Property SourceId = new Property(0, String.class, "sourceId", true, "SOURCE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property ZipUrl = new Property(3, String.class, "zipUrl", false, "ZIP_URL");
        /**
         * createTime is a primitive long stored in an INTEGER column, which SQLite holds as a
         * 64-bit value, so the full long range fits.
         */
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property AppSubType = new Property(6, int.class, "appSubType", false, "APP_SUB_TYPE");
        public final static Property ConvertStatus = new Property(7, int.class, "convertStatus", false, "CONVERT_STATUS");
        public final static Property NumberInLine = new Property(8, int.class, "numberInLine", false, "NUMBER_IN_LINE");
        public final static Property Extend = new Property(9, String.class, "extend", false, "EXTEND");
        public final static Property DownloadFilePath = new Property(10, String.class, "downloadFilePath", false, "DOWNLOAD_FILE_PATH");
        public final static Property TaskId = new Property(11, String.class, "taskId", false, "TASK_ID");
    }

    public ResourceInfoDao(DaoConfig config) {
        super(config);
    }

    public ResourceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL integer columns match the primitive fields, which bindValues binds without
        // a null check. SOURCE_ID as TEXT PRIMARY KEY NOT NULL rejects a missing or repeated
        // sourceId on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"resourceinfo\" (" +
                "\"SOURCE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT ," +
                "\"LOCAL_PATH\" TEXT ," +
                "\"ZIP_URL\" TEXT ," +
                "\"CREATE_TIME\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"APP_SUB_TYPE\" INTEGER NOT NULL ," +
                "\"CONVERT_STATUS\" INTEGER NOT NULL ," +
                "\"NUMBER_IN_LINE\" INTEGER NOT NULL ," +
                "\"EXTEND\" TEXT ," +
                "\"DOWNLOAD_FILE_PATH\" TEXT ," +
                "\"TASK_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"resourceinfo\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourceInfo entity) {
        // The statement is reused, so clearing first makes each null text field below go in as
        // NULL instead of a value bound for the previous entity.
        stmt.clearBindings();
        String sourceId = entity.getSourceId();
        // A null sourceId leaves parameter 1 NULL, which the NOT NULL key column rejects on
        // insert.
        if (sourceId != null) {
            stmt.bindString(1, sourceId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
        String zipUrl = entity.getZipUrl();
        if (zipUrl != null) {
            stmt.bindString(4, zipUrl);
        }
        // Primitive fields are bound with no null check, and bindLong widens the int values to
        // long; for example, a type of 3 binds as 3L.
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getAppSubType());
        stmt.bindLong(8, entity.getConvertStatus());
        stmt.bindLong(9, entity.getNumberInLine());
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(10, extend);
        }
        String downloadFilePath = entity.getDownloadFilePath();
        if (downloadFilePath != null) {
            stmt.bindString(11, downloadFilePath);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(12, taskId);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload, for the raw Android statement type; changes must
     * go into both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourceInfo entity) {
        stmt.clearBindings();
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(1, sourceId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
        String zipUrl = entity.getZipUrl();
        if (zipUrl != null) {
            stmt.bindString(4, zipUrl);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getAppSubType());
        stmt.bindLong(8, entity.getConvertStatus());
        stmt.bindLong(9, entity.getNumberInLine());
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(10, extend);
        }
        String downloadFilePath = entity.getDownloadFilePath();
        if (downloadFilePath != null) {
            stmt.bindString(11, downloadFilePath);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(12, taskId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets the entity start after other columns in the row; for example, with offset 5,
        // sourceId is read from column 5 and taskId from column 16.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ResourceInfo readEntity(Cursor cursor, int offset) {
        ResourceInfo entity = new ResourceInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ResourceInfo entity, int offset) {
        entity.setSourceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZipUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // createTime and the four ints below are read without isNull checks, relying on their NOT
        // NULL columns.
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setAppSubType(cursor.getInt(offset + 6));
        entity.setConvertStatus(cursor.getInt(offset + 7));
        entity.setNumberInLine(cursor.getInt(offset + 8));
        entity.setExtend(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDownloadFilePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTaskId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final String updateKeyAfterInsert(ResourceInfo entity, long rowId) {
        // The rowId argument goes unused: the key is the sourceId the entity already carries.
        return entity.getSourceId();
    }

    @Override
    public String getKey(ResourceInfo entity) {
        return entity != null ? entity.getSourceId() : null;
    }

    @Override
    public boolean hasKey(ResourceInfo entity) {
        // Throws NullPointerException for a null entity, whereas getKey returns null for one.
        return entity.getSourceId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the library update stored rows from these entities, matched by sourceId.
        return true;
    }

}
