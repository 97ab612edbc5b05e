/*
 * Maps CompletionAnswerSheetEntity objects to rows of COMPLETION_ANSWER_SHEET_ENTITY for
 * greenDAO's AbstractDao, keyed by the text taskId instead of an auto-assigned number. Properties,
 * createTable, both bindValues overloads and readEntity share one column order. When the base
 * class attaches an entity, attachEntity also hands it the DaoSession so it can reach other DAOs.
 * The taskId key is also the value that the teacherAnswer and blanks queries in
 * CompletionAnswerEntityDao and CompletionContentEntityDao match their rows against.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CompletionAnswerSheetEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CompletionAnswerSheetEntity to the table "COMPLETION_ANSWER_SHEET_ENTITY", keyed by taskId.
 */
public class CompletionAnswerSheetEntityDao extends AbstractDao<CompletionAnswerSheetEntity, String> {

    public static final String TABLENAME = "COMPLETION_ANSWER_SHEET_ENTITY";

    /**
     * Properties of entity {@link CompletionAnswerSheetEntity}: ordinal = column position.
     */
    public static class Properties {
        /**
         * The only key column; it is caller-supplied text, so SQLite never generates it.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property AnswerSheetId = new Property(1, String.class, "answerSheetId", false, "ANSWER_SHEET_ID");
        public final static Property MaterialId = new Property(2, String.class, "materialId", false, "MATERIAL_ID");
        /**
         * All the int and long properties map to NOT NULL columns and are handled without null
         * checks.
         */
        public final static Property Num = new Property(3, int.class, "num", false, "NUM");
        public final static Property Points = new Property(4, int.class, "points", false, "POINTS");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property EachRowNum = new Property(6, int.class, "eachRowNum", false, "EACH_ROW_NUM");
        public final static Property IsSetAnswer = new Property(7, int.class, "isSetAnswer", false, "IS_SET_ANSWER");
        public final static Property IsStartModify = new Property(8, int.class, "isStartModify", false, "IS_START_MODIFY");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
        public final static Property EndTime = new Property(10, long.class, "endTime", false, "END_TIME");
        public final static Property NowTime = new Property(11, long.class, "nowTime", false, "NOW_TIME");
    }

    /**
     * Passed to every attached entity; null when the DAO is built with the config-only
     * constructor, in which case entities receive a null session.
     */
    private final DaoSession daoSession;

    public CompletionAnswerSheetEntityDao(DaoConfig config) {
        super(config);
        this.daoSession = null;
    }

    public CompletionAnswerSheetEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TASK_ID is TEXT PRIMARY KEY NOT NULL, so taskId must be set before insert: a NULL there
        // makes the insert fail, and a repeated taskId violates the key. Column order must match
        // the ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPLETION_ANSWER_SHEET_ENTITY\" (" +
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ,"  +
                "\"ANSWER_SHEET_ID\" TEXT ,"  +
                "\"MATERIAL_ID\" TEXT ,"  +
                "\"NUM\" INTEGER NOT NULL ,"  +
                "\"POINTS\" INTEGER NOT NULL ,"  +
                "\"TIME\" INTEGER NOT NULL ,"  +
                "\"EACH_ROW_NUM\" INTEGER NOT NULL ,"  +
                "\"IS_SET_ANSWER\" INTEGER NOT NULL ,"  +
                "\"IS_START_MODIFY\" INTEGER NOT NULL ,"  +
                "\"CREATE_TIME\" INTEGER NOT NULL ,"  +
                "\"END_TIME\" INTEGER NOT NULL ,"  +
                "\"NOW_TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPLETION_ANSWER_SHEET_ENTITY\"");
    }

    /**
     * Positions are ordinal + 1: taskId binds at 1, and nowTime, ordinal 11, binds at 12.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CompletionAnswerSheetEntity entity) {
        // Clears the reused statement so that unset nullable columns become NULL.
        stmt.clearBindings();
        String taskId = entity.getTaskId();
        // A null taskId leaves position 1 NULL, which the NOT NULL key column rejects.
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
        String answerSheetId = entity.getAnswerSheetId();
        if (answerSheetId != null) {
            stmt.bindString(2, answerSheetId);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(3, materialId);
        }
        stmt.bindLong(4, entity.getNum());
        stmt.bindLong(5, entity.getPoints());
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getEachRowNum());
        stmt.bindLong(8, entity.getIsSetAnswer());
        stmt.bindLong(9, entity.getIsStartModify());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getEndTime());
        stmt.bindLong(12, entity.getNowTime());
    }

    /**
     * Same bindings on SQLiteStatement; the two overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CompletionAnswerSheetEntity entity) {
        stmt.clearBindings();
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
        String answerSheetId = entity.getAnswerSheetId();
        if (answerSheetId != null) {
            stmt.bindString(2, answerSheetId);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(3, materialId);
        }
        stmt.bindLong(4, entity.getNum());
        stmt.bindLong(5, entity.getPoints());
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getEachRowNum());
        stmt.bindLong(8, entity.getIsSetAnswer());
        stmt.bindLong(9, entity.getIsStartModify());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getEndTime());
        stmt.bindLong(12, entity.getNowTime());
    }

    /**
     * Runs the base registration first, then gives the entity this DAO's session so it can reach
     * other DAOs from the same session.
     */
    @Override
    protected final void attachEntity(CompletionAnswerSheetEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is text, so it is read with getString; a NULL column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CompletionAnswerSheetEntity readEntity(Cursor cursor, int offset) {
        CompletionAnswerSheetEntity entity = new CompletionAnswerSheetEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset shifts every read when this entity's columns follow others in a joined cursor: at
     * offset 5, taskId is column 5 and nowTime is column 16.
     */
    @Override
    public void readEntity(Cursor cursor, CompletionAnswerSheetEntity entity, int offset) {
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAnswerSheetId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMaterialId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNum(cursor.getInt(offset + 3));
        entity.setPoints(cursor.getInt(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setEachRowNum(cursor.getInt(offset + 6));
        entity.setIsSetAnswer(cursor.getInt(offset + 7));
        entity.setIsStartModify(cursor.getInt(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
        entity.setEndTime(cursor.getLong(offset + 10));
        entity.setNowTime(cursor.getLong(offset + 11));
    }

    /**
     * SQLite's rowId is ignored, because the key is the taskId the caller already set; nothing is
     * written back into the entity.
     */
    @Override
    protected final String updateKeyAfterInsert(CompletionAnswerSheetEntity entity, long rowId) {
        return entity.getTaskId();
    }

    @Override
    public String getKey(CompletionAnswerSheetEntity entity) {
        // Gives null for a null entity.
        return entity != null ? entity.getTaskId() : null;
    }

    @Override
    public boolean hasKey(CompletionAnswerSheetEntity entity) {
        // The entity must not be null here.
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
