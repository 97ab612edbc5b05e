/*
 * Maps SingleQuestionAnswerDetailBean objects to rows of the single_question_answer_detail_bean
 * SQLite table and back, filling in the hooks that greenDAO's AbstractDao calls for inserts,
 * updates, loads and key lookups. Properties fixes each field's ordinal and column name.
 * createTable lays the columns out in that same order, both bindValues methods write a field at
 * ordinal + 1, and both readEntity methods read it at offset + ordinal, so all four must be
 * changed together. After an insert, the new row id is written back into the entity. Every entity
 * passing through attachEntity is handed this DAO's DaoSession.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SingleQuestionAnswerDetailBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "single_question_answer_detail_bean".
*/
public class SingleQuestionAnswerDetailBeanDao extends AbstractDao<SingleQuestionAnswerDetailBean, Long> {

    /**
     * Table name that createTable and dropTable also spell out literally, so renaming the table
     * means changing all three strings.
     */
    public static final String TABLENAME = "single_question_answer_detail_bean";

    /**
     * Properties of entity SingleQuestionAnswerDetailBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id. Each property's ordinal equals its position in the
         * CREATE TABLE statement and in the cursor row, and is one less than its bind index. For
         * example, Status has ordinal 11, is bound at index 12 and is read from column offset +
         * 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties of type int map to INTEGER NOT NULL columns and are bound and read without a
         * null check. String properties map to nullable TEXT columns.
         */
        public final static Property AskTag = new Property(1, int.class, "askTag", false, "ASK_TAG");
        public final static Property BaseHandwritingUrl = new Property(2, String.class, "baseHandwritingUrl", false, "BASE_HANDWRITING_URL");
        public final static Property LocalHandwritingUrl = new Property(3, String.class, "localHandwritingUrl", false, "LOCAL_HANDWRITING_URL");
        public final static Property LocalHandwritingPath = new Property(4, String.class, "localHandwritingPath", false, "LOCAL_HANDWRITING_PATH");
        public final static Property BasePicUrl = new Property(5, String.class, "basePicUrl", false, "BASE_PIC_URL");
        public final static Property CurrentIndex = new Property(6, int.class, "currentIndex", false, "CURRENT_INDEX");
        public final static Property DesktopId = new Property(7, String.class, "desktopId", false, "DESKTOP_ID");
        public final static Property JudgeNum = new Property(8, int.class, "judgeNum", false, "JUDGE_NUM");
        public final static Property PicId = new Property(9, String.class, "picId", false, "PIC_ID");
        public final static Property RoundIndex = new Property(10, int.class, "roundIndex", false, "ROUND_INDEX");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property StuId = new Property(12, int.class, "stuId", false, "STU_ID");
        public final static Property StuName = new Property(13, String.class, "stuName", false, "STU_NAME");
        public final static Property AnonymousName = new Property(14, String.class, "anonymousName", false, "ANONYMOUS_NAME");
        public final static Property AskAnswerId = new Property(15, String.class, "askAnswerId", false, "ASK_ANSWER_ID");
        public final static Property CurrentAnswerUserId = new Property(16, int.class, "currentAnswerUserId", false, "CURRENT_ANSWER_USER_ID");
        public final static Property TotalCount = new Property(17, int.class, "totalCount", false, "TOTAL_COUNT");
    }

    /**
     * Session given to the two-argument constructor and passed to each attached entity. It stays
     * null when the one-argument constructor is used.
     */
    private DaoSession daoSession;


    public SingleQuestionAnswerDetailBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SingleQuestionAnswerDetailBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the bind and cursor indexes
        // below. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the SQLite rowid, and a
        // NULL value gets a fresh id on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"single_question_answer_detail_bean\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ASK_TAG\" INTEGER NOT NULL ," + // 1: askTag
                "\"BASE_HANDWRITING_URL\" TEXT," + // 2: baseHandwritingUrl
                "\"LOCAL_HANDWRITING_URL\" TEXT," + // 3: localHandwritingUrl
                "\"LOCAL_HANDWRITING_PATH\" TEXT," + // 4: localHandwritingPath
                "\"BASE_PIC_URL\" TEXT," + // 5: basePicUrl
                "\"CURRENT_INDEX\" INTEGER NOT NULL ," + // 6: currentIndex
                "\"DESKTOP_ID\" TEXT," + // 7: desktopId
                "\"JUDGE_NUM\" INTEGER NOT NULL ," + // 8: judgeNum
                "\"PIC_ID\" TEXT," + // 9: picId
                "\"ROUND_INDEX\" INTEGER NOT NULL ," + // 10: roundIndex
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"STU_ID\" INTEGER NOT NULL ," + // 12: stuId
                "\"STU_NAME\" TEXT," + // 13: stuName
                "\"ANONYMOUS_NAME\" TEXT," + // 14: anonymousName
                "\"ASK_ANSWER_ID\" TEXT," + // 15: askAnswerId
                "\"CURRENT_ANSWER_USER_ID\" INTEGER NOT NULL ," + // 16: currentAnswerUserId
                "\"TOTAL_COUNT\" INTEGER NOT NULL );"); // 17: totalCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"single_question_answer_detail_bean\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity, one parameter per column.
     * SQLite parameter indexes start at 1, so each field goes to its property ordinal plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SingleQuestionAnswerDetailBean entity) {
        // Statements are reused across entities, so old values must be cleared first. Otherwise a
        // null field, which is skipped below, would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert writes NULL into _id and SQLite picks the next
        // id, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // int fields cannot be null, so they are bound unconditionally, which satisfies the NOT
        // NULL columns.
        stmt.bindLong(2, entity.getAskTag());
 
        // Null strings are skipped and stay NULL after clearBindings, which the nullable TEXT
        // column accepts.
        String baseHandwritingUrl = entity.getBaseHandwritingUrl();
        if (baseHandwritingUrl != null) {
            stmt.bindString(3, baseHandwritingUrl);
        }
 
        String localHandwritingUrl = entity.getLocalHandwritingUrl();
        if (localHandwritingUrl != null) {
            stmt.bindString(4, localHandwritingUrl);
        }
 
        String localHandwritingPath = entity.getLocalHandwritingPath();
        if (localHandwritingPath != null) {
            stmt.bindString(5, localHandwritingPath);
        }
 
        String basePicUrl = entity.getBasePicUrl();
        if (basePicUrl != null) {
            stmt.bindString(6, basePicUrl);
        }
        stmt.bindLong(7, entity.getCurrentIndex());
 
        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(8, desktopId);
        }
        stmt.bindLong(9, entity.getJudgeNum());
 
        String picId = entity.getPicId();
        if (picId != null) {
            stmt.bindString(10, picId);
        }
        stmt.bindLong(11, entity.getRoundIndex());
        stmt.bindLong(12, entity.getStatus());
        stmt.bindLong(13, entity.getStuId());
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(14, stuName);
        }
 
        String anonymousName = entity.getAnonymousName();
        if (anonymousName != null) {
            stmt.bindString(15, anonymousName);
        }
 
        String askAnswerId = entity.getAskAnswerId();
        if (askAnswerId != null) {
            stmt.bindString(16, askAnswerId);
        }
        stmt.bindLong(17, entity.getCurrentAnswerUserId());
        stmt.bindLong(18, entity.getTotalCount());
    }

    /**
     * Same binding as the DatabaseStatement version, but for Android's SQLiteStatement. The two
     * bodies must keep the same indexes and order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SingleQuestionAnswerDetailBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAskTag());
 
        String baseHandwritingUrl = entity.getBaseHandwritingUrl();
        if (baseHandwritingUrl != null) {
            stmt.bindString(3, baseHandwritingUrl);
        }
 
        String localHandwritingUrl = entity.getLocalHandwritingUrl();
        if (localHandwritingUrl != null) {
            stmt.bindString(4, localHandwritingUrl);
        }
 
        String localHandwritingPath = entity.getLocalHandwritingPath();
        if (localHandwritingPath != null) {
            stmt.bindString(5, localHandwritingPath);
        }
 
        String basePicUrl = entity.getBasePicUrl();
        if (basePicUrl != null) {
            stmt.bindString(6, basePicUrl);
        }
        stmt.bindLong(7, entity.getCurrentIndex());
 
        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(8, desktopId);
        }
        stmt.bindLong(9, entity.getJudgeNum());
 
        String picId = entity.getPicId();
        if (picId != null) {
            stmt.bindString(10, picId);
        }
        stmt.bindLong(11, entity.getRoundIndex());
        stmt.bindLong(12, entity.getStatus());
        stmt.bindLong(13, entity.getStuId());
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(14, stuName);
        }
 
        String anonymousName = entity.getAnonymousName();
        if (anonymousName != null) {
            stmt.bindString(15, anonymousName);
        }
 
        String askAnswerId = entity.getAskAnswerId();
        if (askAnswerId != null) {
            stmt.bindString(16, askAnswerId);
        }
        stmt.bindLong(17, entity.getCurrentAnswerUserId());
        stmt.bindLong(18, entity.getTotalCount());
    }

    @Override
    protected final void attachEntity(SingleQuestionAnswerDetailBean entity) {
        super.attachEntity(entity);
        // Runs after the superclass has attached the entity and gives it this DAO's session, which
        // is null when the one-argument constructor built the DAO.
        entity.__setDaoSession(daoSession);
    }

    /**
     * offset is the cursor column holding this entity's _id; it is non-zero when the entity's
     * columns follow other columns in the row. A NULL there yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SingleQuestionAnswerDetailBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 18 columns starting at offset, in constructor argument
        // order. Nullable TEXT columns and _id go through isNull so that NULL becomes null, while
        // NOT NULL INTEGER columns are read directly with getInt.
        SingleQuestionAnswerDetailBean entity = new SingleQuestionAnswerDetailBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // askTag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // baseHandwritingUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localHandwritingUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localHandwritingPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // basePicUrl
            cursor.getInt(offset + 6), // currentIndex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // desktopId
            cursor.getInt(offset + 8), // judgeNum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // picId
            cursor.getInt(offset + 10), // roundIndex
            cursor.getInt(offset + 11), // status
            cursor.getInt(offset + 12), // stuId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // stuName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // anonymousName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // askAnswerId
            cursor.getInt(offset + 16), // currentAnswerUserId
            cursor.getInt(offset + 17) // totalCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SingleQuestionAnswerDetailBean entity, int offset) {
        // Refills an existing entity in place from the same column layout, overwriting every
        // field, including the id, with the row's values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAskTag(cursor.getInt(offset + 1));
        entity.setBaseHandwritingUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalHandwritingUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalHandwritingPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBasePicUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrentIndex(cursor.getInt(offset + 6));
        entity.setDesktopId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJudgeNum(cursor.getInt(offset + 8));
        entity.setPicId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRoundIndex(cursor.getInt(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
        entity.setStuId(cursor.getInt(offset + 12));
        entity.setStuName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAnonymousName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAskAnswerId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCurrentAnswerUserId(cursor.getInt(offset + 16));
        entity.setTotalCount(cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SingleQuestionAnswerDetailBean entity, long rowId) {
        // rowId is the SQLite rowid of the new row, which equals _id because _id is the INTEGER
        // PRIMARY KEY, so the entity now carries the key it was stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SingleQuestionAnswerDetailBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SingleQuestionAnswerDetailBean entity) {
        // Dereferences the entity directly, so it takes only non-null entities. An entity whose id
        // is still null reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true unconditionally, so AbstractDao treats entities of this type as updatable.
        return true;
    }
    
}
