/*
 * Persists CloudBeanDetailEntity objects in a seven-column table keyed by the caller-supplied text
 * TASK_ID. The bindValues overloads write each field into the statement slot one above its
 * Properties ordinal, and readEntity reads them back starting at a cursor offset. The key is text
 * rather than the rowid, so insertion leaves it unchanged, and hasKey depends only on taskId being
 * set. TASK_ID and STU_STOKES hold text, and the time and status fields are NOT NULL integers.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CloudBeanDetailEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CloudBeanDetailEntity to the table "CLOUD_BEAN_DETAIL_ENTITY", keyed by taskId.
 */
public class CloudBeanDetailEntityDao extends AbstractDao<CloudBeanDetailEntity, String> {

    public static final String TABLENAME = "CLOUD_BEAN_DETAIL_ENTITY";

    /**
     * Properties of entity {@link CloudBeanDetailEntity}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Ordinals match column order and bind slot minus one; TaskId is the only property flagged
         * as primary key.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property StuStokes = new Property(1, String.class, "stuStokes", false, "STU_STOKES");
        public final static Property StartTime = new Property(2, long.class, "startTime", false, "START_TIME");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property PauseStartTime = new Property(4, long.class, "pauseStartTime", false, "PAUSE_START_TIME");
        public final static Property PauseDuration = new Property(5, long.class, "pauseDuration", false, "PAUSE_DURATION");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
    }

    public CloudBeanDetailEntityDao(DaoConfig config) {
        super(config);
    }

    public CloudBeanDetailEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists false, running this on an existing table makes SQLite throw; STU_STOKES is
     * the only column that accepts NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_BEAN_DETAIL_ENTITY\" (" +
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"STU_STOKES\" TEXT ," +
                "\"START_TIME\" INTEGER NOT NULL ," +
                "\"DURATION\" INTEGER NOT NULL ," +
                "\"PAUSE_START_TIME\" INTEGER NOT NULL ," +
                "\"PAUSE_DURATION\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOUD_BEAN_DETAIL_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloudBeanDetailEntity entity) {
        // Clearing keeps a null stuStokes from inheriting the previous entity's value on a reused
        // statement.
        stmt.clearBindings();
        String taskId = entity.getTaskId();
        // A null taskId leaves slot 1 NULL, which the NOT NULL key column rejects.
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
        String stuStokes = entity.getStuStokes();
        if (stuStokes != null) {
            stmt.bindString(2, stuStokes);
        }
        // The long and int fields are bound on every call since primitives cannot be null; status
        // is widened from int.
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getPauseStartTime());
        stmt.bindLong(6, entity.getPauseDuration());
        stmt.bindLong(7, entity.getStatus());
    }

    /**
     * Same slot order as the DatabaseStatement overload; change both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CloudBeanDetailEntity entity) {
        stmt.clearBindings();
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
        String stuStokes = entity.getStuStokes();
        if (stuStokes != null) {
            stmt.bindString(2, stuStokes);
        }
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getPauseStartTime());
        stmt.bindLong(6, entity.getPauseDuration());
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CloudBeanDetailEntity readEntity(Cursor cursor, int offset) {
        CloudBeanDetailEntity entity = new CloudBeanDetailEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * With offset 0, the row is read from columns 0 to 6. NULL text becomes null, and the integer
     * columns are read directly because the schema forbids NULL in them.
     */
    @Override
    public void readEntity(Cursor cursor, CloudBeanDetailEntity entity, int offset) {
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStuStokes(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartTime(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setPauseStartTime(cursor.getLong(offset + 4));
        entity.setPauseDuration(cursor.getLong(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
    }

    /**
     * The rowid is ignored because the text key already identifies the row.
     */
    @Override
    protected final String updateKeyAfterInsert(CloudBeanDetailEntity entity, long rowId) {
        return entity.getTaskId();
    }

    @Override
    public String getKey(CloudBeanDetailEntity entity) {
        return entity != null ? entity.getTaskId() : null;
    }

    /**
     * Requires a non-null entity; false only when taskId is null.
     */
    @Override
    public boolean hasKey(CloudBeanDetailEntity entity) {
        return entity.getTaskId() != null;
    }

    /**
     * Returning true lets the base class write back to entities of this type after database
     * operations.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
