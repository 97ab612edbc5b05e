/*
 * Moves SelectionEntity objects to and from rows of an SQLite table through greenDAO's
 * AbstractDao, which calls the bind and read methods here whenever it writes or loads a row. Each
 * column's position is fixed by its ordinal in Properties. Bind indexes are that ordinal plus one,
 * and cursor reads use the offset plus that ordinal, so a column added in one place has to be
 * added in the others too. The key is the nullable _id. A null id lets SQLite assign one on
 * insert, and updateKeyAfterInsert then copies it back into the entity. One extra query lists the
 * rows of a single task and student, sorted by index and then by childIndex.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SelectionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SelectionEntity to the table "SELECTION_ENTITY", keyed by id.
 */
public class SelectionEntityDao extends AbstractDao<SelectionEntity, Long> {

    public static final String TABLENAME = "SELECTION_ENTITY";

    /**
     * Properties of entity {@link SelectionEntity}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key (fourth argument true), and it maps to
         * the column _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property TempId = new Property(2, String.class, "tempId", false, "TEMP_ID");
        /**
         * The int-typed properties (STU_ID, INDEX, CHILD_INDEX, IS_CHOOSE, IS_ANSWER,
         * SELECT_COUNT) have NOT NULL columns; only the Long and String ones may hold NULL.
         */
        public final static Property StuId = new Property(3, int.class, "stuId", false, "STU_ID");
        public final static Property Index = new Property(4, int.class, "index", false, "INDEX");
        public final static Property ChildIndex = new Property(5, int.class, "childIndex", false, "CHILD_INDEX");
        public final static Property Option = new Property(6, String.class, "option", false, "OPTION");
        public final static Property IsChoose = new Property(7, int.class, "isChoose", false, "IS_CHOOSE");
        public final static Property IsAnswer = new Property(8, int.class, "isAnswer", false, "IS_ANSWER");
        public final static Property SelectCount = new Property(9, int.class, "selectCount", false, "SELECT_COUNT");
    }

    private final DaoSession daoSession;

    public SelectionEntityDao(DaoConfig config) {
        super(config);
        this.daoSession = null;
    }

    public SelectionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is skipped when the table already exists; with
        // false, a second call fails in SQLite.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every name is double-quoted, which lets the column INDEX, an SQL keyword, be used as a
        // plain name.
        db.execSQL("CREATE TABLE " + constraint + "\"SELECTION_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"TASK_ID\" TEXT ,"  +
                "\"TEMP_ID\" TEXT ,"  +
                "\"STU_ID\" INTEGER NOT NULL ,"  +
                "\"INDEX\" INTEGER NOT NULL ,"  +
                "\"CHILD_INDEX\" INTEGER NOT NULL ,"  +
                "\"OPTION\" TEXT ,"  +
                "\"IS_CHOOSE\" INTEGER NOT NULL ,"  +
                "\"IS_ANSWER\" INTEGER NOT NULL ,"  +
                "\"SELECT_COUNT\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails instead of being skipped.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SELECTION_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SelectionEntity entity) {
        // clearBindings resets every parameter to NULL, so a field skipped below is written as
        // NULL rather than keeping the value bound for the previous entity on a reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays NULL, which makes SQLite choose the next AUTOINCREMENT key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        String tempId = entity.getTempId();
        if (tempId != null) {
            stmt.bindString(3, tempId);
        }
        // The int fields are bound without a check, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getStuId());
        stmt.bindLong(5, entity.getIndex());
        stmt.bindLong(6, entity.getChildIndex());
        String option = entity.getOption();
        if (option != null) {
            stmt.bindString(7, option);
        }
        stmt.bindLong(8, entity.getIsChoose());
        stmt.bindLong(9, entity.getIsAnswer());
        stmt.bindLong(10, entity.getSelectCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SelectionEntity entity) {
        // Binds the same values as the DatabaseStatement overload, for greenDAO paths that hold a
        // raw Android SQLiteStatement; both must change together or the two paths would write
        // different rows.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        String tempId = entity.getTempId();
        if (tempId != null) {
            stmt.bindString(3, tempId);
        }
        stmt.bindLong(4, entity.getStuId());
        stmt.bindLong(5, entity.getIndex());
        stmt.bindLong(6, entity.getChildIndex());
        String option = entity.getOption();
        if (option != null) {
            stmt.bindString(7, option);
        }
        stmt.bindLong(8, entity.getIsChoose());
        stmt.bindLong(9, entity.getIsAnswer());
        stmt.bindLong(10, entity.getSelectCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, so it sits at offset itself; a NULL there becomes
        // a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SelectionEntity readEntity(Cursor cursor, int offset) {
        SelectionEntity entity = new SelectionEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SelectionEntity entity, int offset) {
        // offset is where this entity's first column sits in the cursor: with offset 4, TASK_ID is
        // read from column 5 and SELECT_COUNT from column 13.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTempId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // NOT NULL int columns are read without an isNull check.
        entity.setStuId(cursor.getInt(offset + 3));
        entity.setIndex(cursor.getInt(offset + 4));
        entity.setChildIndex(cursor.getInt(offset + 5));
        entity.setOption(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsChoose(cursor.getInt(offset + 7));
        entity.setIsAnswer(cursor.getInt(offset + 8));
        entity.setSelectCount(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(SelectionEntity entity, long rowId) {
        // rowId is the key SQLite chose for _id; writing it back lets later update or delete calls
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SelectionEntity entity) {
        // A null entity yields a null key here, whereas hasKey below dereferences its argument and
        // needs a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SelectionEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "selections" to-many relationship of SingleStuChoiceAnswerEntity. */
    public java.util.List<SelectionEntity> _querySingleStuChoiceAnswerEntity_Selections(String taskId, int stuId) {
        // A new QueryBuilder is made on every call; the two conditions are joined with AND.
        org.greenrobot.greendao.query.QueryBuilder<SelectionEntity> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.TaskId.eq(taskId), Properties.StuId.eq(stuId));
        // Rows sort by INDEX and then by CHILD_INDEX, so (index 1, child 0), (0, 2), (0, 1) come
        // back as (0, 1), (0, 2), (1, 0).
        queryBuilder.orderAsc(Properties.Index, Properties.ChildIndex);
        return queryBuilder.list();
    }
}
