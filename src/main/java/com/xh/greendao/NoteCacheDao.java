/*
 * Stores note-cache records in SQLite through greenDAO's AbstractDao, keyed by a Long row id.
 * createTable and dropTable build and remove the table. The library writes entities by calling
 * bindValues on its insert and update statements, and reads them back through readKey and
 * readEntity. The column order in createTable, the Property ordinals, the 1-based bind indices and
 * the 0-based cursor offsets must all agree, so adding or moving a column means changing all four
 * together. After an insert, the row id SQLite assigned is copied into the entity.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.NoteCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps NoteCache to the table "NOTE_CACHE", keyed by id.
 */
public class NoteCacheDao extends AbstractDao<NoteCache, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which repeat it as literals
     * instead of using this constant.
     */
    public static final String TABLENAME = "NOTE_CACHE";

    /**
     * Properties of entity {@link NoteCache}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Only Id is the primary key (fourth argument true), and it maps to the column "_id".
         * Ordinal n means bind index n + 1 and cursor column offset + n; for example, UploadStatus
         * has ordinal 7, binds at 8 and reads offset + 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property Extend = new Property(2, String.class, "extend", false, "EXTEND");
        public final static Property PageNo = new Property(3, int.class, "pageNo", false, "PAGE_NO");
        public final static Property LocalPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property ServerPath = new Property(5, String.class, "serverPath", false, "SERVER_PATH");
        public final static Property NoteFrom = new Property(6, String.class, "noteFrom", false, "NOTE_FROM");
        public final static Property UploadStatus = new Property(7, int.class, "uploadStatus", false, "UPLOAD_STATUS");
    }

    /**
     * Null when the one-argument constructor was used.
     */
    private final DaoSession daoSession;

    public NoteCacheDao(DaoConfig config) {
        super(config);
        this.daoSession = null;
    }

    public NoteCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * With ifNotExists true the statement does nothing if the table already exists; with false it
     * fails on an existing table. AUTOINCREMENT on _id keeps SQLite from reusing ids of deleted
     * rows.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_CACHE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"TASK_ID\" TEXT ,"  +
                "\"EXTEND\" TEXT ,"  +
                "\"PAGE_NO\" INTEGER NOT NULL ,"  +
                "\"LOCAL_PATH\" TEXT ,"  +
                "\"SERVER_PATH\" TEXT ,"  +
                "\"NOTE_FROM\" TEXT ,"  +
                "\"UPLOAD_STATUS\" INTEGER NOT NULL);");
    }

    /**
     * Without ifExists, dropping a table that is not there raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_CACHE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteCache entity) {
        // Statements are reused across entities, so clearing first makes each null field below go
        // in as NULL instead of keeping a value from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a new _id on insert, and
        // updateKeyAfterInsert then writes it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(3, extend);
        }
        // pageNo and uploadStatus are primitive ints bound with no null check, matching their NOT
        // NULL columns.
        stmt.bindLong(4, entity.getPageNo());
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }
        String serverPath = entity.getServerPath();
        if (serverPath != null) {
            stmt.bindString(6, serverPath);
        }
        String noteFrom = entity.getNoteFrom();
        if (noteFrom != null) {
            stmt.bindString(7, noteFrom);
        }
        stmt.bindLong(8, entity.getUploadStatus());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for the raw Android statement type; the
     * two must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteCache entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(3, extend);
        }
        stmt.bindLong(4, entity.getPageNo());
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(5, localPath);
        }
        String serverPath = entity.getServerPath();
        if (serverPath != null) {
            stmt.bindString(6, serverPath);
        }
        String noteFrom = entity.getNoteFrom();
        if (noteFrom != null) {
            stmt.bindString(7, noteFrom);
        }
        stmt.bindLong(8, entity.getUploadStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, which is nonzero when
        // they follow other columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteCache readEntity(Cursor cursor, int offset) {
        NoteCache entity = new NoteCache();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NoteCache entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtend(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Read without an isNull check, relying on the NOT NULL column.
        entity.setPageNo(cursor.getInt(offset + 3));
        entity.setLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNoteFrom(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUploadStatus(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteCache entity, long rowId) {
        // Example: inserting with a null id into an empty table gives rowId 1, so the entity's id
        // becomes 1 and 1 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteCache entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NoteCache entity) {
        // Throws NullPointerException for a null entity, whereas getKey returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the library update existing rows from these entities, matched by
        // key.
        return true;
    }
}
