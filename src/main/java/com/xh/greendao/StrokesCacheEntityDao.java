/*
 * Stores StrokesCacheEntity objects in an SQLite table through greenDAO's AbstractDao, which calls
 * bindValues to write a row and readEntity to load one. Apart from two int fields, every non-key
 * column may hold NULL, and the bind and read code checks each of them for null. Scores are Float
 * values kept in REAL columns, and times are Long values kept in INTEGER columns. The key is the
 * nullable _id: SQLite assigns it when it is null, and updateKeyAfterInsert copies it back. This
 * DAO keeps no session reference and has no relation queries.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.StrokesCacheEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps StrokesCacheEntity to the table "STROKES_CACHE_ENTITY", keyed by id.
 */
public class StrokesCacheEntityDao extends AbstractDao<StrokesCacheEntity, Long> {

    public static final String TABLENAME = "STROKES_CACHE_ENTITY";

    /**
     * Properties of entity {@link StrokesCacheEntity}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property and maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WorkId = new Property(1, String.class, "workId", false, "WORK_ID");
        /**
         * StuId and StuStatus are the only primitive properties; every other non-key property is
         * boxed or a String, so it can be null.
         */
        public final static Property StuId = new Property(2, int.class, "stuId", false, "STU_ID");
        public final static Property AnswerId = new Property(3, Long.class, "answerId", false, "ANSWER_ID");
        public final static Property StuStatus = new Property(4, int.class, "stuStatus", false, "STU_STATUS");
        public final static Property LocalPath = new Property(5, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * LocalScore and OnlineScore are boxed Float values, stored in REAL columns that accept
         * NULL.
         */
        public final static Property LocalScore = new Property(6, Float.class, "localScore", false, "LOCAL_SCORE");
        public final static Property LocalUpdateTime = new Property(7, Long.class, "localUpdateTime", false, "LOCAL_UPDATE_TIME");
        public final static Property OnlineUrl = new Property(8, String.class, "onlineUrl", false, "ONLINE_URL");
        public final static Property OnlineScore = new Property(9, Float.class, "onlineScore", false, "ONLINE_SCORE");
        public final static Property OnlineUpdateTime = new Property(10, Long.class, "onlineUpdateTime", false, "ONLINE_UPDATE_TIME");
    }

    public StrokesCacheEntityDao(DaoConfig config) {
        super(config);
    }

    public StrokesCacheEntityDao(DaoConfig config, DaoSession daoSession) {
        // The session only reaches the superclass; this DAO attaches nothing to its entities.
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only STU_ID and STU_STATUS carry NOT NULL, matching the two int properties; every other
        // non-key column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STROKES_CACHE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"WORK_ID\" TEXT ," +
                "\"STU_ID\" INTEGER NOT NULL ," +
                "\"ANSWER_ID\" INTEGER ," +
                "\"STU_STATUS\" INTEGER NOT NULL ," +
                "\"LOCAL_PATH\" TEXT ," +
                "\"LOCAL_SCORE\" REAL ," +
                "\"LOCAL_UPDATE_TIME\" INTEGER ," +
                "\"ONLINE_URL\" TEXT ," +
                "\"ONLINE_SCORE\" REAL ," +
                "\"ONLINE_UPDATE_TIME\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STROKES_CACHE_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StrokesCacheEntity entity) {
        // clearBindings resets every parameter to NULL, so each null field skipped below is stored
        // as NULL rather than a leftover value from a previous row.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays NULL, which lets SQLite's AUTOINCREMENT choose the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String workId = entity.getWorkId();
        if (workId != null) {
            stmt.bindString(2, workId);
        }
        // stuId is a primitive and always bound, matching its NOT NULL column; stuStatus at index
        // 5 is handled the same way.
        stmt.bindLong(3, entity.getStuId());
        Long answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindLong(4, answerId);
        }
        stmt.bindLong(5, entity.getStuStatus());
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }
        Float localScore = entity.getLocalScore();
        if (localScore != null) {
            // The Float is widened to double for the REAL column; the widening is exact, and
            // readEntity narrows it back with getFloat, so 0.1f is read back as 0.1f.
            stmt.bindDouble(7, localScore);
        }
        Long localUpdateTime = entity.getLocalUpdateTime();
        if (localUpdateTime != null) {
            // Times are bound as long values; a null time leaves the column NULL.
            stmt.bindLong(8, localUpdateTime);
        }
        String onlineUrl = entity.getOnlineUrl();
        if (onlineUrl != null) {
            stmt.bindString(9, onlineUrl);
        }
        Float onlineScore = entity.getOnlineScore();
        if (onlineScore != null) {
            stmt.bindDouble(10, onlineScore);
        }
        Long onlineUpdateTime = entity.getOnlineUpdateTime();
        if (onlineUpdateTime != null) {
            stmt.bindLong(11, onlineUpdateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StrokesCacheEntity entity) {
        // Binds the same eleven values, in the same order, as the DatabaseStatement overload; the
        // two must be kept identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String workId = entity.getWorkId();
        if (workId != null) {
            stmt.bindString(2, workId);
        }
        stmt.bindLong(3, entity.getStuId());
        Long answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindLong(4, answerId);
        }
        stmt.bindLong(5, entity.getStuStatus());
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }
        Float localScore = entity.getLocalScore();
        if (localScore != null) {
            stmt.bindDouble(7, localScore);
        }
        Long localUpdateTime = entity.getLocalUpdateTime();
        if (localUpdateTime != null) {
            stmt.bindLong(8, localUpdateTime);
        }
        String onlineUrl = entity.getOnlineUrl();
        if (onlineUrl != null) {
            stmt.bindString(9, onlineUrl);
        }
        Float onlineScore = entity.getOnlineScore();
        if (onlineScore != null) {
            stmt.bindDouble(10, onlineScore);
        }
        Long onlineUpdateTime = entity.getOnlineUpdateTime();
        if (onlineUpdateTime != null) {
            stmt.bindLong(11, onlineUpdateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, so it is read at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StrokesCacheEntity readEntity(Cursor cursor, int offset) {
        StrokesCacheEntity entity = new StrokesCacheEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StrokesCacheEntity entity, int offset) {
        // Columns are read at offset plus ordinal, up to offset + 10 for ONLINE_UPDATE_TIME; with
        // offset 0, LOCAL_SCORE is column 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWorkId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The NOT NULL int columns are read without an isNull check.
        entity.setStuId(cursor.getInt(offset + 2));
        entity.setAnswerId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStuStatus(cursor.getInt(offset + 4));
        entity.setLocalPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // A NULL score stays null rather than becoming 0.0, so a missing score can be told apart
        // from a zero score.
        entity.setLocalScore(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        // Boxed Long times likewise keep NULL as null instead of 0.
        entity.setLocalUpdateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setOnlineUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOnlineScore(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setOnlineUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(StrokesCacheEntity entity, long rowId) {
        // rowId is the key SQLite assigned; storing it lets the entity be updated or deleted by id
        // later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StrokesCacheEntity entity) {
        // A null entity gives a null key; hasKey below needs a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StrokesCacheEntity entity) {
        // An entity counts as keyed only after an id is set, normally by updateKeyAfterInsert or
        // readEntity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
