/*
 * Maps CompletionAnswerEntity objects to rows of COMPLETION_ANSWER_ENTITY for greenDAO's
 * AbstractDao, which drives inserts, loads and key handling through the overrides here.
 * Properties, createTable, both bindValues overloads and readEntity all rely on one column order,
 * so a change to one needs the same change in the others. Ids come from SQLite on insert and are
 * written back into the entity by updateKeyAfterInsert.
 * _queryCompletionAnswerSheetEntity_TeacherAnswer returns the rows that share a given taskId.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CompletionAnswerEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CompletionAnswerEntity to the table "COMPLETION_ANSWER_ENTITY", keyed by id.
 */
public class CompletionAnswerEntityDao extends AbstractDao<CompletionAnswerEntity, Long> {

    public static final String TABLENAME = "COMPLETION_ANSWER_ENTITY";

    /**
     * Properties of entity {@link CompletionAnswerEntity}: ordinal = column position.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable text column; it is the one the taskId query filters on.
         */
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        /**
         * The primitive-typed properties (stuId, index, totalPoints, costTime, isModified,
         * needModify, createTime) become NOT NULL columns and are bound and read without null
         * checks.
         */
        public final static Property StuId = new Property(2, int.class, "stuId", false, "STU_ID");
        public final static Property Index = new Property(3, int.class, "index", false, "INDEX");
        public final static Property Answer = new Property(4, String.class, "answer", false, "ANSWER");
        public final static Property TotalPoints = new Property(5, int.class, "totalPoints", false, "TOTAL_POINTS");
        /**
         * Typed long, so it is bound with bindLong and read with getLong; values beyond the int
         * range survive the round trip.
         */
        public final static Property CostTime = new Property(6, long.class, "costTime", false, "COST_TIME");
        public final static Property IsModified = new Property(7, int.class, "isModified", false, "IS_MODIFIED");
        public final static Property NeedModify = new Property(8, int.class, "needModify", false, "NEED_MODIFY");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
    }

    /**
     * Session passed to the second constructor; null when the DAO is built from a config alone.
     */
    private final DaoSession daoSession;

    public CompletionAnswerEntityDao(DaoConfig config) {
        super(config);
        this.daoSession = null;
    }

    public CompletionAnswerEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Property ordinals, since reads and binds go by position.
        // Identifiers are quoted because INDEX is an SQL keyword, and AUTOINCREMENT stops deleted
        // ids from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPLETION_ANSWER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"TASK_ID\" TEXT ,"  +
                "\"STU_ID\" INTEGER NOT NULL ,"  +
                "\"INDEX\" INTEGER NOT NULL ,"  +
                "\"ANSWER\" TEXT ,"  +
                "\"TOTAL_POINTS\" INTEGER NOT NULL ,"  +
                "\"COST_TIME\" INTEGER NOT NULL ,"  +
                "\"IS_MODIFIED\" INTEGER NOT NULL ,"  +
                "\"NEED_MODIFY\" INTEGER NOT NULL ,"  +
                "\"CREATE_TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPLETION_ANSWER_ENTITY\"");
    }

    /**
     * Binds the entity into an insert or update statement at 1-based positions, one past each
     * ordinal: answer, ordinal 4, goes to position 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CompletionAnswerEntity entity) {
        // Clears earlier bindings from the reused statement, so a null id, taskId or answer ends
        // up NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves position 1 NULL and lets AUTOINCREMENT pick the id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        // No null check here: int fields always hold a value, matching the NOT NULL columns.
        stmt.bindLong(3, entity.getStuId());
        stmt.bindLong(4, entity.getIndex());
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(5, answer);
        }
        stmt.bindLong(6, entity.getTotalPoints());
        stmt.bindLong(7, entity.getCostTime());
        stmt.bindLong(8, entity.getIsModified());
        stmt.bindLong(9, entity.getNeedModify());
        stmt.bindLong(10, entity.getCreateTime());
    }

    /**
     * Same binding for Android's SQLiteStatement; the two overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CompletionAnswerEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        stmt.bindLong(3, entity.getStuId());
        stmt.bindLong(4, entity.getIndex());
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(5, answer);
        }
        stmt.bindLong(6, entity.getTotalPoints());
        stmt.bindLong(7, entity.getCostTime());
        stmt.bindLong(8, entity.getIsModified());
        stmt.bindLong(9, entity.getNeedModify());
        stmt.bindLong(10, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CompletionAnswerEntity readEntity(Cursor cursor, int offset) {
        CompletionAnswerEntity entity = new CompletionAnswerEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset is where this entity's columns start in the cursor: 0 normally, more in a join. Only
     * id, taskId and answer are nullable, so only they get an isNull check.
     */
    @Override
    public void readEntity(Cursor cursor, CompletionAnswerEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStuId(cursor.getInt(offset + 2));
        entity.setIndex(cursor.getInt(offset + 3));
        entity.setAnswer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalPoints(cursor.getInt(offset + 5));
        entity.setCostTime(cursor.getLong(offset + 6));
        entity.setIsModified(cursor.getInt(offset + 7));
        entity.setNeedModify(cursor.getInt(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
    }

    /**
     * Stores the id SQLite gave the new row, so later updates and deletes of this object target
     * that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CompletionAnswerEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CompletionAnswerEntity entity) {
        // Tolerates a null entity, unlike hasKey, which needs a non-null one.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CompletionAnswerEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "teacherAnswer" to-many relationship of CompletionAnswerSheetEntity. */
    public java.util.List<CompletionAnswerEntity> _queryCompletionAnswerSheetEntity_TeacherAnswer(String taskId) {
        // A new builder on each call. No ordering is applied, so results come back in whatever
        // order SQLite returns them.
        org.greenrobot.greendao.query.QueryBuilder<CompletionAnswerEntity> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.TaskId.eq(taskId));
        return queryBuilder.list();
    }
}
