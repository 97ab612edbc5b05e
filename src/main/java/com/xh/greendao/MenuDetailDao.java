/*
 * Stores MenuDetail rows in the SQLite table menu for greenDAO. AbstractDao calls these overrides
 * to bind entity fields into insert and update statements and to rebuild entities from cursor
 * rows. The key is the primitive toolType, stored in _id without AUTOINCREMENT, so the caller
 * chooses it and every insert binds it. The Properties ordinals, the CREATE TABLE column order,
 * the bind slots (ordinal plus one) and the cursor offsets (ordinal) must all keep the same order.
 * No DaoSession is stored or attached to entities here.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.MenuDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MenuDetail to the table "menu", keyed by toolType. TaskDetailDao joins TASK_TYPE to its _id.
 */
public class MenuDetailDao extends AbstractDao<MenuDetail, Long> {

    public static final String TABLENAME = "menu";

    /**
     * Properties of entity {@link MenuDetail}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Marked as the primary key and mapped to _id, yet typed as primitive long, so the
         * entity's key is never null.
         */
        public final static Property ToolType = new Property(0, long.class, "toolType", true, "_id");
        public final static Property Imgsrc = new Property(1, String.class, "imgsrc", false, "IMGSRC");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property IsTitle = new Property(3, int.class, "isTitle", false, "IS_TITLE");
        public final static Property ToolId = new Property(4, String.class, "toolId", false, "TOOL_ID");
        public final static Property SecondTool = new Property(5, String.class, "secondTool", false, "SECOND_TOOL");
        public final static Property Tasksrc = new Property(6, String.class, "tasksrc", false, "TASKSRC");
        public final static Property ToolIndex = new Property(7, int.class, "toolIndex", false, "TOOL_INDEX");
        public final static Property Extend = new Property(8, String.class, "extend", false, "EXTEND");
        /**
         * Boolean property held in an INTEGER column as 1 or 0.
         */
        public final static Property CurrentDeskIsBegin = new Property(9, boolean.class, "currentDeskIsBegin", false, "CURRENT_DESK_IS_BEGIN");
    }

    public MenuDetailDao(DaoConfig config) {
        super(config);
    }

    public MenuDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the rowid and holds whatever
        // toolType is bound. A second plain insert with the same toolType violates the key.
        db.execSQL("CREATE TABLE " + constraint + "\"menu\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"IMGSRC\" TEXT ," +
                "\"NAME\" TEXT ," +
                "\"IS_TITLE\" INTEGER NOT NULL ," +
                "\"TOOL_ID\" TEXT ," +
                "\"SECOND_TOOL\" TEXT ," +
                "\"TASKSRC\" TEXT ," +
                "\"TOOL_INDEX\" INTEGER NOT NULL ," +
                "\"EXTEND\" TEXT ," +
                "\"CURRENT_DESK_IS_BEGIN\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"menu\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MenuDetail entity) {
        // Slot 1 always receives toolType, even 0 when it was never set, because the field cannot
        // be null. Null string fields stay unbound and, after clearBindings, are stored as SQL
        // NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getToolType());
        String imgsrc = entity.getImgsrc();
        if (imgsrc != null) {
            stmt.bindString(2, imgsrc);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getIsTitle());
        String toolId = entity.getToolId();
        if (toolId != null) {
            stmt.bindString(5, toolId);
        }
        String secondTool = entity.getSecondTool();
        if (secondTool != null) {
            stmt.bindString(6, secondTool);
        }
        String tasksrc = entity.getTasksrc();
        if (tasksrc != null) {
            stmt.bindString(7, tasksrc);
        }
        stmt.bindLong(8, entity.getToolIndex());
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(9, extend);
        }
        // true is written as 1 and false as 0 into the NOT NULL column.
        stmt.bindLong(10, entity.isCurrentDeskIsBegin() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuDetail entity) {
        // Mirrors the DatabaseStatement overload slot by slot for Android's SQLiteStatement. Keep
        // both in step so either path writes the same row.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getToolType());
        String imgsrc = entity.getImgsrc();
        if (imgsrc != null) {
            stmt.bindString(2, imgsrc);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getIsTitle());
        String toolId = entity.getToolId();
        if (toolId != null) {
            stmt.bindString(5, toolId);
        }
        String secondTool = entity.getSecondTool();
        if (secondTool != null) {
            stmt.bindString(6, secondTool);
        }
        String tasksrc = entity.getTasksrc();
        if (tasksrc != null) {
            stmt.bindString(7, tasksrc);
        }
        stmt.bindLong(8, entity.getToolIndex());
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(9, extend);
        }
        stmt.bindLong(10, entity.isCurrentDeskIsBegin() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Boxes _id into the Long key, or returns null if the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MenuDetail readEntity(Cursor cursor, int offset) {
        // Builds an empty MenuDetail and fills it through the three-argument readEntity, so both
        // read paths share one column mapping.
        MenuDetail entity = new MenuDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MenuDetail entity, int offset) {
        // A NULL _id becomes 0 because toolType is primitive. Text columns keep null, and the NOT
        // NULL int columns are read directly.
        entity.setToolType(cursor.isNull(offset + 0) ? 0 : cursor.getLong(offset + 0));
        entity.setImgsrc(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsTitle(cursor.getInt(offset + 3));
        entity.setToolId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSecondTool(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTasksrc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToolIndex(cursor.getInt(offset + 7));
        entity.setExtend(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any nonzero stored value reads back as true, so 1 gives true and 0 gives false.
        entity.setCurrentDeskIsBegin(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MenuDetail entity, long rowId) {
        // Writes the SQLite rowid back as toolType. Since _id is the rowid, this equals the
        // toolType bound in slot 1; for example, toolType 12 yields rowId 12.
        entity.setToolType(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MenuDetail entity) {
        // Autoboxes toolType, so any non-null entity yields a non-null key; only a null entity
        // gives null.
        return entity != null ? entity.getToolType() : null;
    }

    @Override
    public boolean hasKey(MenuDetail entity) {
        // Always true, because the primitive key always has a value, including the default 0.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
