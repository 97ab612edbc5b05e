/*
 * Maps SingleStuChoiceAnswerEntity objects to rows of the single_stu_choice_answer_entity SQLite
 * table for greenDAO's AbstractDao. createTable and dropTable manage the schema. The bindValues
 * overloads copy an entity's fields into insert or update statements, and readKey and the
 * readEntity overloads copy a cursor row back. Column position is the contract they all share:
 * Properties ordinal n is table column n, cursor column offset + n and statement parameter n + 1.
 * After an insert the new row id goes to updateKeyAfterInsert, and
 * _queryChoiceAnswerSheetEntity_StuAnswers lists the rows for one task id through a cached,
 * per-thread query.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SingleStuChoiceAnswerEntity;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "single_stu_choice_answer_entity".
*/
public class SingleStuChoiceAnswerEntityDao extends AbstractDao<SingleStuChoiceAnswerEntity, Long> {

    /**
     * Table name used by the SQL here; createTable, dropTable and the index repeat it as a
     * literal, so a rename must change all of them.
     */
    public static final String TABLENAME = "single_stu_choice_answer_entity";

    /**
     * Properties of entity SingleStuChoiceAnswerEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property with the primary-key flag set, mapped to _id; as a Long
         * it may be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties with int or long types match NOT NULL columns, while the String and Long ones
         * may hold NULL.
         */
        public final static Property StuId = new Property(1, int.class, "stuId", false, "STU_ID");
        public final static Property StuName = new Property(2, String.class, "stuName", false, "STU_NAME");
        public final static Property TaskId = new Property(3, String.class, "taskId", false, "TASK_ID");
        public final static Property CostTime = new Property(4, long.class, "costTime", false, "COST_TIME");
        public final static Property TotalPoints = new Property(5, int.class, "totalPoints", false, "TOTAL_POINTS");
        public final static Property IsCorrected = new Property(6, int.class, "isCorrected", false, "IS_CORRECTED");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property EndTime = new Property(8, long.class, "endTime", false, "END_TIME");
        public final static Property NowTime = new Property(9, long.class, "nowTime", false, "NOW_TIME");
        public final static Property Ranking = new Property(10, int.class, "ranking", false, "RANKING");
        public final static Property TotalCount = new Property(11, int.class, "totalCount", false, "TOTAL_COUNT");
        public final static Property ClassName = new Property(12, String.class, "className", false, "CLASS_NAME");
        public final static Property Extend = new Property(13, String.class, "extend", false, "EXTEND");
    }

    /**
     * Lazily built template for the task-id lookup, shared by all threads and created while
     * holding this DAO's monitor.
     */
    private Query<SingleStuChoiceAnswerEntity> choiceAnswerSheetEntity_StuAnswersQuery;
    /**
     * Session handed to each attached entity; stays null when the DAO is built with the
     * single-argument constructor.
     */
    private DaoSession daoSession;


    public SingleStuChoiceAnswerEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SingleStuChoiceAnswerEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both CREATE TABLE and CREATE UNIQUE INDEX, so with ifNotExists
        // true a repeated call leaves both existing objects alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"single_stu_choice_answer_entity\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STU_ID\" INTEGER NOT NULL ," + // 1: stuId
                "\"STU_NAME\" TEXT," + // 2: stuName
                "\"TASK_ID\" TEXT," + // 3: taskId
                "\"COST_TIME\" INTEGER NOT NULL ," + // 4: costTime
                "\"TOTAL_POINTS\" INTEGER NOT NULL ," + // 5: totalPoints
                "\"IS_CORRECTED\" INTEGER NOT NULL ," + // 6: isCorrected
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 8: endTime
                "\"NOW_TIME\" INTEGER NOT NULL ," + // 9: nowTime
                "\"RANKING\" INTEGER NOT NULL ," + // 10: ranking
                "\"TOTAL_COUNT\" INTEGER NOT NULL ," + // 11: totalCount
                "\"CLASS_NAME\" TEXT," + // 12: className
                "\"EXTEND\" TEXT);"); // 13: extend
        // No two rows may share a STU_ID and TASK_ID pair, so a plain insert of a second answer
        // for the same student and task fails with a constraint error; SQLite treats NULLs as
        // distinct here, so rows with a null TASK_ID never collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_single_stu_choice_answer_entity_STU_ID_TASK_ID " +
                "ON \"single_stu_choice_answer_entity\"" +
                " (\"STU_ID\" ASC,\"TASK_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so the unique index needs no statement of
        // its own.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"single_stu_choice_answer_entity\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SingleStuChoiceAnswerEntity entity) {
        // The statement is reused across entities, so clearing first resets every parameter to
        // NULL; each null field skipped below then binds as NULL instead of keeping an earlier
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, and for an INTEGER PRIMARY KEY SQLite then picks the next
        // row id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter index is ordinal plus one: stuId, ordinal 1, goes to parameter 2, and extend,
        // ordinal 13, to parameter 14.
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
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getEndTime());
        stmt.bindLong(10, entity.getNowTime());
        stmt.bindLong(11, entity.getRanking());
        stmt.bindLong(12, entity.getTotalCount());
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(13, className);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(14, extend);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SingleStuChoiceAnswerEntity entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; both
        // must change together when a column is added or moved.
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
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getEndTime());
        stmt.bindLong(10, entity.getNowTime());
        stmt.bindLong(11, entity.getRanking());
        stmt.bindLong(12, entity.getTotalCount());
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(13, className);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(14, extend);
        }
    }

    @Override
    protected final void attachEntity(SingleStuChoiceAnswerEntity entity) {
        // The base class attaches the entity first; the entity then receives this DAO's session
        // reference.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there becomes a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SingleStuChoiceAnswerEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so with offset 5 the id comes
        // from column 5 and extend from column 18; int and long fields skip the null check because
        // their columns are NOT NULL.
        SingleStuChoiceAnswerEntity entity = new SingleStuChoiceAnswerEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // stuId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stuName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskId
            cursor.getLong(offset + 4), // costTime
            cursor.getInt(offset + 5), // totalPoints
            cursor.getInt(offset + 6), // isCorrected
            cursor.getLong(offset + 7), // createTime
            cursor.getLong(offset + 8), // endTime
            cursor.getLong(offset + 9), // nowTime
            cursor.getInt(offset + 10), // ranking
            cursor.getInt(offset + 11), // totalCount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // className
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // extend
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SingleStuChoiceAnswerEntity entity, int offset) {
        // Refills an existing instance from the same offsets as the constructor form, overwriting
        // every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStuId(cursor.getInt(offset + 1));
        entity.setStuName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCostTime(cursor.getLong(offset + 4));
        entity.setTotalPoints(cursor.getInt(offset + 5));
        entity.setIsCorrected(cursor.getInt(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setEndTime(cursor.getLong(offset + 8));
        entity.setNowTime(cursor.getLong(offset + 9));
        entity.setRanking(cursor.getInt(offset + 10));
        entity.setTotalCount(cursor.getInt(offset + 11));
        entity.setClassName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtend(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SingleStuChoiceAnswerEntity entity, long rowId) {
        // Stores the SQLite-assigned row id in the entity so later update or delete calls can find
        // its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SingleStuChoiceAnswerEntity entity) {
        // Accepts a null entity and returns null, whereas hasKey calls getId directly and so needs
        // a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SingleStuChoiceAnswerEntity entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities can be changed in place through their setters, as
        // readEntity with an existing instance and updateKeyAfterInsert do.
        return true;
    }
    
    /** Internal query to resolve the "stuAnswers" to-many relationship of ChoiceAnswerSheetEntity. */
    public List<SingleStuChoiceAnswerEntity> _queryChoiceAnswerSheetEntity_StuAnswers(String taskId) {
        // The lock makes the check and the build run once even when threads arrive together; only
        // creation of the shared template is guarded.
        synchronized (this) {
            if (choiceAnswerSheetEntity_StuAnswersQuery == null) {
                QueryBuilder<SingleStuChoiceAnswerEntity> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 in the WHERE clause; each call sets the
                // real task id.
                queryBuilder.where(Properties.TaskId.eq(null));
                choiceAnswerSheetEntity_StuAnswersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter cannot disturb
        // a query another thread is running.
        Query<SingleStuChoiceAnswerEntity> query = choiceAnswerSheetEntity_StuAnswersQuery.forCurrentThread();
        query.setParameter(0, taskId);
        // Returns every row whose TASK_ID equals taskId, each fully read into an entity.
        return query.list();
    }

}
