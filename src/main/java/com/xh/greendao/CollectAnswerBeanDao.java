/*
 * Persists CollectAnswerBean objects in an eight-column table keyed by an autoincrementing _id,
 * with six nullable text columns and one NOT NULL integer. An entity with a null id is inserted
 * with a NULL key so SQLite chooses one, and updateKeyAfterInsert writes that rowid back. The
 * bindValues overloads and readEntity keep the column order of Properties. attachEntity hands each
 * entity the base class attaches the session given to the constructor.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CollectAnswerBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CollectAnswerBean to the table "COLLECT_ANSWER_BEAN", keyed by id.
 */
public class CollectAnswerBeanDao extends AbstractDao<CollectAnswerBean, Long> {

    public static final String TABLENAME = "COLLECT_ANSWER_BEAN";

    /**
     * Properties of entity {@link CollectAnswerBean}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Id is a boxed Long so it can be null, which hasKey reads as no key yet; TaskId here is
         * an ordinary nullable column, not the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FavoId = new Property(1, String.class, "favoId", false, "FAVO_ID");
        public final static Property ClassroomId = new Property(2, String.class, "classroomId", false, "CLASSROOM_ID");
        public final static Property TaskId = new Property(3, String.class, "taskId", false, "TASK_ID");
        public final static Property DesktopId = new Property(4, String.class, "desktopId", false, "DESKTOP_ID");
        public final static Property ClassName = new Property(5, String.class, "className", false, "CLASS_NAME");
        public final static Property UserName = new Property(6, String.class, "userName", false, "USER_NAME");
        public final static Property AnswerType = new Property(7, int.class, "answerType", false, "ANSWER_TYPE");
    }

    /**
     * Null when built with the one-argument constructor; attachEntity passes this value on
     * unchanged.
     */
    private final DaoSession daoSession;

    public CollectAnswerBeanDao(DaoConfig config) {
        super(config);
        this.daoSession = null;
    }

    public CollectAnswerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Only _id and ANSWER_TYPE carry constraints; every text column accepts NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_ANSWER_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"FAVO_ID\" TEXT ,"  +
                "\"CLASSROOM_ID\" TEXT ,"  +
                "\"TASK_ID\" TEXT ,"  +
                "\"DESKTOP_ID\" TEXT ,"  +
                "\"CLASS_NAME\" TEXT ,"  +
                "\"USER_NAME\" TEXT ,"  +
                "\"ANSWER_TYPE\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_ANSWER_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectAnswerBean entity) {
        // Needed because statements are reused: without it, a null string field would keep the
        // value bound for the previous entity instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving slot 1 NULL for an unsaved entity is what makes SQLite assign the next _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String favoId = entity.getFavoId();
        if (favoId != null) {
            stmt.bindString(2, favoId);
        }
        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(3, classroomId);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(5, desktopId);
        }
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(6, className);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
        // answerType is primitive and always bound, which satisfies the NOT NULL column.
        stmt.bindLong(8, entity.getAnswerType());
    }

    /**
     * Must keep the same slot order as the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectAnswerBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String favoId = entity.getFavoId();
        if (favoId != null) {
            stmt.bindString(2, favoId);
        }
        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(3, classroomId);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(5, desktopId);
        }
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(6, className);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
        stmt.bindLong(8, entity.getAnswerType());
    }

    /**
     * Runs for entities the base class attaches, such as ones it loads or inserts, and gives them
     * this DAO's session field.
     */
    @Override
    protected final void attachEntity(CollectAnswerBean entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CollectAnswerBean readEntity(Cursor cursor, int offset) {
        CollectAnswerBean entity = new CollectAnswerBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Columns come from offset onward, so with offset 8, _id is read from column 8 and ANSWER_TYPE
     * from column 15. Each nullable column maps NULL to null.
     */
    @Override
    public void readEntity(Cursor cursor, CollectAnswerBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFavoId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassroomId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDesktopId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClassName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAnswerType(cursor.getInt(offset + 7));
    }

    /**
     * Stores the SQLite-assigned rowid on the entity and returns it, so a later update or delete
     * can find the row by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(CollectAnswerBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one whose id is not yet set.
     */
    @Override
    public Long getKey(CollectAnswerBean entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Dereferences entity, so it must not be null.
     */
    @Override
    public boolean hasKey(CollectAnswerBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class write back to entities of this type, as
     * updateKeyAfterInsert does with the new id.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
