/*
 * Binds each CwpPlayTimeDbBean field to a numbered parameter of greenDAO's prepared statements and
 * reads the fields back from cursor columns, so AbstractDao can insert, update, load and delete
 * the bean through its Long key. The column order must agree in four places: Properties,
 * createTable, bindValues and readEntity. Statement parameter n is cursor column offset + n - 1.
 * After an insert, updateKeyAfterInsert writes the new row id into the bean, and from then on
 * hasKey treats the bean as stored.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CwpPlayTimeDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CwpPlayTimeDbBean to the table "CWP_PLAY_TIME_DB_BEAN", keyed by id. An id of 0 means the
 * entry is not stored yet: it is left unbound on insert, so the row gets a new id.
 */
public class CwpPlayTimeDbBeanDao extends AbstractDao<CwpPlayTimeDbBean, Long> {

    public static final String TABLENAME = "CWP_PLAY_TIME_DB_BEAN";

    /**
     * Properties of entity {@link CwpPlayTimeDbBean}: ordinal = column position.
     */
    public static class Properties {
        /**
         * The id is a primitive long, so "no id" can only be shown as 0, never null; the true flag
         * marks it as the primary key, stored in "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property ClassroomId = new Property(2, String.class, "classroomId", false, "CLASSROOM_ID");
        public final static Property DesktopId = new Property(3, String.class, "desktopId", false, "DESKTOP_ID");
        public final static Property TaskId = new Property(4, String.class, "taskId", false, "TASK_ID");
        public final static Property TimeLength = new Property(5, int.class, "timeLength", false, "TIME_LENGTH");
        public final static Property TchId = new Property(6, int.class, "tchId", false, "TCH_ID");
        public final static Property NowProgress = new Property(7, String.class, "nowProgress", false, "NOW_PROGRESS");
    }

    public CwpPlayTimeDbBeanDao(DaoConfig config) {
        super(config);
    }

    public CwpPlayTimeDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" makes _id SQLite's rowid, so an insert that leaves it NULL
        // gets the next rowid. The NOT NULL columns match the int fields, which cannot be null;
        // the TEXT columns allow NULL for null strings.
        db.execSQL("CREATE TABLE " + constraint + "\"CWP_PLAY_TIME_DB_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"USER_ID\" INTEGER NOT NULL ," +
                "\"CLASSROOM_ID\" TEXT ," +
                "\"DESKTOP_ID\" TEXT ," +
                "\"TASK_ID\" TEXT ," +
                "\"TIME_LENGTH\" INTEGER NOT NULL ," +
                "\"TCH_ID\" INTEGER NOT NULL ," +
                "\"NOW_PROGRESS\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CWP_PLAY_TIME_DB_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CwpPlayTimeDbBean entity) {
        // greenDAO reuses its statements, and null strings and id 0 are skipped below. Without
        // clearBindings, those parameters would keep the previous bean's values instead of
        // becoming NULL.
        stmt.clearBindings();
        long id = entity.getId();
        // Example: a bean with id 0 leaves _id NULL and gets, say, rowid 5. A bean with id 5 binds
        // 5, and the row it names is inserted or updated.
        if (id != 0) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(3, classroomId);
        }
        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(4, desktopId);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
        stmt.bindLong(6, entity.getTimeLength());
        stmt.bindLong(7, entity.getTchId());
        String nowProgress = entity.getNowProgress();
        if (nowProgress != null) {
            stmt.bindString(8, nowProgress);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement. Any column
     * change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CwpPlayTimeDbBean entity) {
        stmt.clearBindings();
        long id = entity.getId();
        if (id != 0) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(3, classroomId);
        }
        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(4, desktopId);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(5, taskId);
        }
        stmt.bindLong(6, entity.getTimeLength());
        stmt.bindLong(7, entity.getTchId());
        String nowProgress = entity.getNowProgress();
        if (nowProgress != null) {
            stmt.bindString(8, nowProgress);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key; offset lets the row hold other entities' columns before
        // this one's.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CwpPlayTimeDbBean readEntity(Cursor cursor, int offset) {
        CwpPlayTimeDbBean entity = new CwpPlayTimeDbBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CwpPlayTimeDbBean entity, int offset) {
        // A NULL _id is read as 0, the unsaved value. The int columns are read without a null
        // check because the table declares them NOT NULL.
        entity.setId(cursor.isNull(offset + 0) ? 0 : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setClassroomId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesktopId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTaskId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimeLength(cursor.getInt(offset + 5));
        entity.setTchId(cursor.getInt(offset + 6));
        entity.setNowProgress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(CwpPlayTimeDbBean entity, long rowId) {
        // rowId is the rowid SQLite gave the inserted row; it also becomes the key greenDAO caches
        // the bean under.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CwpPlayTimeDbBean entity) {
        // An unsaved bean yields 0L, not null; only a null bean yields null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CwpPlayTimeDbBean entity) {
        // Needs a non-null bean; a stored row read back with id 0 would count as unsaved.
        return entity.getId() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO run update calls on this entity.
        return true;
    }

}
