/*
 * Turns CoverListEntity objects into rows of a two-column text table and back, through hooks that
 * greenDAO's AbstractDao calls while it inserts, updates and loads. The Properties ordinals, the
 * column order in createTable, the bind positions and the cursor offsets all follow one order, so
 * changing a column means changing all four of them. DaoMaster runs createTable and dropTable
 * together with the rest of the schema.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CoverListEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CoverListEntity to the table "COVER_LIST_ENTITY", keyed by taskId.
 */
public class CoverListEntityDao extends AbstractDao<CoverListEntity, String> {

    public static final String TABLENAME = "COVER_LIST_ENTITY";

    /**
     * Properties of entity {@link CoverListEntity}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column: it binds at index 1 and is read at cursor offset + 0.
         * Ordinal 1 binds at index 2 and is read at offset + 1.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property CoverListJson = new Property(1, String.class, "coverListJson", false, "COVER_LIST_JSON");
    }

    public CoverListEntityDao(DaoConfig config) {
        super(config);
    }

    public CoverListEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone. With false, CREATE TABLE fails
        // if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COVER_LIST_ENTITY\" (" +
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"COVER_LIST_JSON\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COVER_LIST_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CoverListEntity entity) {
        // Statements are reused between entities, so earlier bindings are cleared first, and any
        // field skipped below goes in as NULL. A null taskId therefore leaves the NOT NULL primary
        // key as NULL, and the insert fails.
        stmt.clearBindings();
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
        String coverListJson = entity.getCoverListJson();
        if (coverListJson != null) {
            stmt.bindString(2, coverListJson);
        }
    }

    /**
     * Mirror of the overload above for Android's own statement type; keep the positions identical
     * in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CoverListEntity entity) {
        stmt.clearBindings();
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
        String coverListJson = entity.getCoverListJson();
        if (coverListJson != null) {
            stmt.bindString(2, coverListJson);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CoverListEntity readEntity(Cursor cursor, int offset) {
        CoverListEntity entity = new CoverListEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CoverListEntity entity, int offset) {
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCoverListJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * The key is the taskId the caller set, not a row number, so rowId is unused and the stored
     * key is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(CoverListEntity entity, long rowId) {
        return entity.getTaskId();
    }

    /**
     * A null entity gives a null key here. hasKey, by contrast, reads from its argument directly
     * and so needs a non-null entity.
     */
    @Override
    public String getKey(CoverListEntity entity) {
        return entity != null ? entity.getTaskId() : null;
    }

    @Override
    public boolean hasKey(CoverListEntity entity) {
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
