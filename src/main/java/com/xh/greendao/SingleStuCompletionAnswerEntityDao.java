/*
 * Maps SingleStuCompletionAnswerEntity objects to rows of the single_stu_com_answer_entity SQLite
 * table for greenDAO's AbstractDao. It works like the choice-answer DAO, but adds NEED_MODIFY and
 * IS_MODIFIED and places RANKING and TOTAL_COUNT last. createTable and dropTable manage the
 * schema, bindValues writes entity fields into statements, readKey and readEntity read cursor rows
 * back, and updateKeyAfterInsert stores the new row id. Property ordinal n, cursor column offset +
 * n and statement parameter n + 1 all name the same column, so these methods must change together.
 * _queryCompletionAnswerSheetEntity_StuAnswers lists the rows for one task id through a cached
 * per-thread query.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SingleStuCompletionAnswerEntity;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "single_stu_com_answer_entity".
*/
public class SingleStuCompletionAnswerEntityDao extends AbstractDao<SingleStuCompletionAnswerEntity, Long> {

    /**
     * Table name; createTable, dropTable and the index repeat it as a literal, so a rename must
     * touch all of them.
     */
    public static final String TABLENAME = "single_stu_com_answer_entity";

    /**
     * Properties of entity SingleStuCompletionAnswerEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary-key property, the nullable Long behind the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StuId = new Property(1, int.class, "stuId", false, "STU_ID");
        public final static Property StuName = new Property(2, String.class, "stuName", false, "STU_NAME");
        public final static Property TaskId = new Property(3, String.class, "taskId", false, "TASK_ID");
        public final static Property CostTime = new Property(4, long.class, "costTime", false, "COST_TIME");
        public final static Property TotalPoints = new Property(5, int.class, "totalPoints", false, "TOTAL_POINTS");
        public final static Property IsCorrected = new Property(6, int.class, "isCorrected", false, "IS_CORRECTED");
        /**
         * NEED_MODIFY and IS_MODIFIED sit at ordinals 7 and 8, which pushes the three time columns
         * to ordinals 9 through 11.
         */
        public final static Property NeedModify = new Property(7, int.class, "needModify", false, "NEED_MODIFY");
        public final static Property IsModified = new Property(8, int.class, "isModified", false, "IS_MODIFIED");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
        public final static Property EndTime = new Property(10, long.class, "endTime", false, "END_TIME");
        public final static Property NowTime = new Property(11, long.class, "nowTime", false, "NOW_TIME");
        public final static Property ClassName = new Property(12, String.class, "className", false, "CLASS_NAME");
        public final static Property Extend = new Property(13, String.class, "extend", false, "EXTEND");
        /**
         * RANKING and TOTAL_COUNT come after EXTEND at ordinals 14 and 15, so they bind to
         * parameters 15 and 16 and are read from offset + 14 and offset + 15.
         */
        public final static Property Ranking = new Property(14, int.class, "ranking", false, "RANKING");
        public final static Property TotalCount = new Property(15, int.class, "totalCount", false, "TOTAL_COUNT");
    }

    /**
     * Lazily built template for the task-id lookup, shared across threads and created while
     * holding this DAO's monitor.
     */
    private Query<SingleStuCompletionAnswerEntity> completionAnswerSheetEntity_StuAnswersQuery;


    public SingleStuCompletionAnswerEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SingleStuCompletionAnswerEntityDao(DaoConfig config, DaoSession daoSession) {
        // The session is passed only to the base class; no field here keeps it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix serves both the table and the index, so with ifNotExists true repeated calls
        // leave existing objects alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"single_stu_com_answer_entity\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STU_ID\" INTEGER NOT NULL ," + // 1: stuId
                "\"STU_NAME\" TEXT," + // 2: stuName
                "\"TASK_ID\" TEXT," + // 3: taskId
                "\"COST_TIME\" INTEGER NOT NULL ," + // 4: costTime
                "\"TOTAL_POINTS\" INTEGER NOT NULL ," + // 5: totalPoints
                "\"IS_CORRECTED\" INTEGER NOT NULL ," + // 6: isCorrected
                "\"NEED_MODIFY\" INTEGER NOT NULL ," + // 7: needModify
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 8: isModified
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 9: createTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 10: endTime
                "\"NOW_TIME\" INTEGER NOT NULL ," + // 11: nowTime
                "\"CLASS_NAME\" TEXT," + // 12: className
                "\"EXTEND\" TEXT," + // 13: extend
                "\"RANKING\" INTEGER NOT NULL ," + // 14: ranking
                "\"TOTAL_COUNT\" INTEGER NOT NULL );"); // 15: totalCount
        // TASK_ID leads this unique index, so a lookup by task id alone can use it. Each task and
        // student pair may appear once, so a duplicate plain insert fails with a constraint error,
        // while NULL TASK_ID values never collide in SQLite.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_single_stu_com_answer_entity_TASK_ID_STU_ID " +
                "ON \"single_stu_com_answer_entity\"" +
                " (\"TASK_ID\" ASC,\"STU_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"single_stu_com_answer_entity\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SingleStuCompletionAnswerEntity entity) {
        // Clearing first resets every parameter to NULL, so null strings skipped below bind as
        // NULL instead of a value left on this reused statement by an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With _id unbound, SQLite assigns the next row id, which the base class then passes to
        // updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStuId());
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(3, stuName);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
        stmt.bindLong(5, entity.getCostTime());
        stmt.bindLong(6, entity.getTotalPoints());
        stmt.bindLong(7, entity.getIsCorrected());
        // needModify and isModified, ordinals 7 and 8, go to parameters 8 and 9.
        stmt.bindLong(8, entity.getNeedModify());
        stmt.bindLong(9, entity.getIsModified());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getEndTime());
        stmt.bindLong(12, entity.getNowTime());
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(13, className);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(14, extend);
        }
        // Parameters 15 and 16 match ordinals 14 and 15; each index here must equal the ordinal
        // plus one, or values land in the wrong columns.
        stmt.bindLong(15, entity.getRanking());
        stmt.bindLong(16, entity.getTotalCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SingleStuCompletionAnswerEntity entity) {
        // Mirror of the DatabaseStatement overload for the platform SQLiteStatement; keep both
        // identical whenever columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStuId());
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(3, stuName);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
        stmt.bindLong(5, entity.getCostTime());
        stmt.bindLong(6, entity.getTotalPoints());
        stmt.bindLong(7, entity.getIsCorrected());
        stmt.bindLong(8, entity.getNeedModify());
        stmt.bindLong(9, entity.getIsModified());
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getEndTime());
        stmt.bindLong(12, entity.getNowTime());
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(13, className);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(14, extend);
        }
        stmt.bindLong(15, entity.getRanking());
        stmt.bindLong(16, entity.getTotalCount());
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset; NULL gives a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SingleStuCompletionAnswerEntity readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so with offset 3 the id comes from column 3 and
        // totalCount from column 18; only id and the String fields are null-checked, since the
        // rest are NOT NULL columns.
        SingleStuCompletionAnswerEntity entity = new SingleStuCompletionAnswerEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // stuId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stuName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskId
            cursor.getLong(offset + 4), // costTime
            cursor.getInt(offset + 5), // totalPoints
            cursor.getInt(offset + 6), // isCorrected
            cursor.getInt(offset + 7), // needModify
            cursor.getInt(offset + 8), // isModified
            cursor.getLong(offset + 9), // createTime
            cursor.getLong(offset + 10), // endTime
            cursor.getLong(offset + 11), // nowTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // className
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // extend
            cursor.getInt(offset + 14), // ranking
            cursor.getInt(offset + 15) // totalCount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SingleStuCompletionAnswerEntity entity, int offset) {
        // Overwrites every field of an existing instance, using the same order and offsets as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStuId(cursor.getInt(offset + 1));
        entity.setStuName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCostTime(cursor.getLong(offset + 4));
        entity.setTotalPoints(cursor.getInt(offset + 5));
        entity.setIsCorrected(cursor.getInt(offset + 6));
        entity.setNeedModify(cursor.getInt(offset + 7));
        entity.setIsModified(cursor.getInt(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
        entity.setEndTime(cursor.getLong(offset + 10));
        entity.setNowTime(cursor.getLong(offset + 11));
        entity.setClassName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtend(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRanking(cursor.getInt(offset + 14));
        entity.setTotalCount(cursor.getInt(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SingleStuCompletionAnswerEntity entity, long rowId) {
        // Stores the SQLite-assigned row id in the entity so later update and delete calls can
        // find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SingleStuCompletionAnswerEntity entity) {
        // Accepts a null entity and returns null, whereas hasKey calls getId directly and so needs
        // a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SingleStuCompletionAnswerEntity entity) {
        // True once an id exists, whether set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities are changed in place through setters, as the
        // refilling readEntity and updateKeyAfterInsert do.
        return true;
    }
    

    /** Internal query to resolve the "stuAnswers" to-many relationship of CompletionAnswerSheetEntity. */
    public List<SingleStuCompletionAnswerEntity> _queryCompletionAnswerSheetEntity_StuAnswers(String taskId) {
        // Only building the shared template is locked, so concurrent first calls still create it
        // just once.
        synchronized (this) {
            if (completionAnswerSheetEntity_StuAnswersQuery == null) {
                QueryBuilder<SingleStuCompletionAnswerEntity> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call sets the actual task id.
                queryBuilder.where(Properties.TaskId.eq(null));
                completionAnswerSheetEntity_StuAnswersQuery = queryBuilder.build();
            }
        }
        // A per-thread copy lets setParameter run without affecting other threads' use of the
        // template.
        Query<SingleStuCompletionAnswerEntity> query = completionAnswerSheetEntity_StuAnswersQuery.forCurrentThread();
        query.setParameter(0, taskId);
        // Runs the query and returns every row whose TASK_ID equals taskId, each read into an
        // entity.
        return query.list();
    }

}
