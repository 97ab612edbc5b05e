/*
 * Persists ScreenshotBean records through greenDAO's AbstractDao in the table SCREENSHOT_BEAN,
 * keyed by a text id that the entity must supply. The library fills insert and update statements
 * through bindValues and rebuilds entities from cursor rows through readKey and readEntity.
 * Because of this, the ten columns must keep one order across createTable, the Property ordinals,
 * the bind indices and the cursor offsets. The four int fields are NOT NULL and always bound,
 * while the text fields may be NULL.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.ScreenshotBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ScreenshotBean to the table "SCREENSHOT_BEAN", keyed by id.
 */
public class ScreenshotBeanDao extends AbstractDao<ScreenshotBean, String> {

    public static final String TABLENAME = "SCREENSHOT_BEAN";

    /**
     * Properties of entity {@link ScreenshotBean}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Id is the only primary key. Ordinal n maps to bind index n + 1 and cursor column offset
         * + n; for example, Extend has ordinal 9, binds at 10 and reads offset + 9.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property LoadType = new Property(1, int.class, "loadType", false, "LOAD_TYPE");
        public final static Property Color = new Property(2, int.class, "color", false, "COLOR");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        /**
         * INDEX is a reserved SQL word, so it only works as a column name when double-quoted, as
         * createTable does; hand-written SQL that names this column must quote it too.
         */
        public final static Property Index = new Property(4, int.class, "index", false, "INDEX");
        public final static Property TaskId = new Property(5, String.class, "taskId", false, "TASK_ID");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property ClassRoomId = new Property(7, String.class, "classRoomId", false, "CLASS_ROOM_ID");
        public final static Property RemoteImgUrl = new Property(8, String.class, "remoteImgUrl", false, "REMOTE_IMG_URL");
        public final static Property Extend = new Property(9, String.class, "extend", false, "EXTEND");
    }

    public ScreenshotBeanDao(DaoConfig config) {
        super(config);
    }

    public ScreenshotBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so each row needs an id, and a plain insert with an id
        // already present fails on the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"SCREENSHOT_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"LOAD_TYPE\" INTEGER NOT NULL ," +
                "\"COLOR\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"INDEX\" INTEGER NOT NULL ," +
                "\"TASK_ID\" TEXT ," +
                "\"LOCAL_PATH\" TEXT ," +
                "\"CLASS_ROOM_ID\" TEXT ," +
                "\"REMOTE_IMG_URL\" TEXT ," +
                "\"EXTEND\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCREENSHOT_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScreenshotBean entity) {
        // The statement is reused, so clearing first makes each null text field below go in as
        // NULL instead of a value bound for an earlier entity.
        stmt.clearBindings();
        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL key column rejects on insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
        // The four int fields are bound with no null check and widened to long; for example, an
        // index of 2 binds as 2L at parameter 5.
        stmt.bindLong(2, entity.getLoadType());
        stmt.bindLong(3, entity.getColor());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getIndex());
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(6, taskId);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
        String classRoomId = entity.getClassRoomId();
        if (classRoomId != null) {
            stmt.bindString(8, classRoomId);
        }
        String remoteImgUrl = entity.getRemoteImgUrl();
        if (remoteImgUrl != null) {
            stmt.bindString(9, remoteImgUrl);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(10, extend);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload, for the raw Android statement type; keep the two
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScreenshotBean entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getLoadType());
        stmt.bindLong(3, entity.getColor());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getIndex());
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(6, taskId);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
        String classRoomId = entity.getClassRoomId();
        if (classRoomId != null) {
            stmt.bindString(8, classRoomId);
        }
        String remoteImgUrl = entity.getRemoteImgUrl();
        if (remoteImgUrl != null) {
            stmt.bindString(9, remoteImgUrl);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(10, extend);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, which is nonzero when
        // they follow other columns in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ScreenshotBean readEntity(Cursor cursor, int offset) {
        ScreenshotBean entity = new ScreenshotBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScreenshotBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // The four int fields are read without isNull checks, relying on their NOT NULL columns.
        entity.setLoadType(cursor.getInt(offset + 1));
        entity.setColor(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setIndex(cursor.getInt(offset + 4));
        entity.setTaskId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setClassRoomId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemoteImgUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtend(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final String updateKeyAfterInsert(ScreenshotBean entity, long rowId) {
        // The rowId argument goes unused: the key is the id the entity already holds.
        return entity.getId();
    }

    @Override
    public String getKey(ScreenshotBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ScreenshotBean entity) {
        // Throws NullPointerException for a null entity, whereas getKey returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the library update stored rows from these entities, matched by id.
        return true;
    }

}
