/*
 * Maps CompletionStuAnswerEntity objects to rows of COMPLETION_STU_ANSWER_ENTITY for greenDAO's
 * AbstractDao, with an id that SQLite assigns on insert. Properties, createTable, both bindValues
 * overloads and readEntity all follow one column order, so they must change together. After an
 * insert, updateKeyAfterInsert writes the new id back into the entity so later updates and deletes
 * find the row.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CompletionStuAnswerEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CompletionStuAnswerEntity to the table "COMPLETION_STU_ANSWER_ENTITY", keyed by id.
 */
public class CompletionStuAnswerEntityDao extends AbstractDao<CompletionStuAnswerEntity, Long> {

    public static final String TABLENAME = "COMPLETION_STU_ANSWER_ENTITY";

    /**
     * Properties of entity {@link CompletionStuAnswerEntity}: ordinal = column position.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        /**
         * Every property except id, taskId and answer is an int and maps to a NOT NULL column.
         */
        public final static Property StuId = new Property(2, int.class, "stuId", false, "STU_ID");
        public final static Property Index = new Property(3, int.class, "index", false, "INDEX");
        public final static Property Answer = new Property(4, String.class, "answer", false, "ANSWER");
        public final static Property IsRight = new Property(5, int.class, "isRight", false, "IS_RIGHT");
        public final static Property AnswerCount = new Property(6, int.class, "answerCount", false, "ANSWER_COUNT");
        public final static Property EachRowNum = new Property(7, int.class, "eachRowNum", false, "EACH_ROW_NUM");
    }

    /**
     * Session from the second constructor; null otherwise.
     */
    private final DaoSession daoSession;

    public CompletionStuAnswerEntityDao(DaoConfig config) {
        super(config);
        this.daoSession = null;
    }

    public CompletionStuAnswerEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the ordinals. Names are quoted because INDEX is a keyword, and
        // AUTOINCREMENT keeps the ids of deleted rows from coming back.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPLETION_STU_ANSWER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"TASK_ID\" TEXT ,"  +
                "\"STU_ID\" INTEGER NOT NULL ,"  +
                "\"INDEX\" INTEGER NOT NULL ,"  +
                "\"ANSWER\" TEXT ,"  +
                "\"IS_RIGHT\" INTEGER NOT NULL ,"  +
                "\"ANSWER_COUNT\" INTEGER NOT NULL ,"  +
                "\"EACH_ROW_NUM\" INTEGER NOT NULL);");
    }

    /**
     * Without ifExists, dropping a missing table is an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPLETION_STU_ANSWER_ENTITY\"");
    }

    /**
     * Positions are ordinal + 1: isRight, ordinal 5, binds at 6, and eachRowNum, ordinal 7, binds
     * at 8.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CompletionStuAnswerEntity entity) {
        // Clears the reused statement so a null id, taskId or answer binds as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id lets SQLite assign one on insert.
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
        stmt.bindLong(6, entity.getIsRight());
        stmt.bindLong(7, entity.getAnswerCount());
        stmt.bindLong(8, entity.getEachRowNum());
    }

    /**
     * SQLiteStatement variant; it must stay identical to the DatabaseStatement one.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CompletionStuAnswerEntity entity) {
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
        stmt.bindLong(6, entity.getIsRight());
        stmt.bindLong(7, entity.getAnswerCount());
        stmt.bindLong(8, entity.getEachRowNum());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CompletionStuAnswerEntity readEntity(Cursor cursor, int offset) {
        CompletionStuAnswerEntity entity = new CompletionStuAnswerEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Columns are read from offset upward: at offset 4, id is column 4 and eachRowNum is column
     * 11. Only the three nullable columns get an isNull check.
     */
    @Override
    public void readEntity(Cursor cursor, CompletionStuAnswerEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStuId(cursor.getInt(offset + 2));
        entity.setIndex(cursor.getInt(offset + 3));
        entity.setAnswer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsRight(cursor.getInt(offset + 5));
        entity.setAnswerCount(cursor.getInt(offset + 6));
        entity.setEachRowNum(cursor.getInt(offset + 7));
    }

    /**
     * Stores the assigned row id so later updates and deletes find this row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CompletionStuAnswerEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CompletionStuAnswerEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CompletionStuAnswerEntity entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
