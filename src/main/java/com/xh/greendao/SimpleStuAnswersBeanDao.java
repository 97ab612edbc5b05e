/*
 * Maps SimpleStuAnswersBean objects to rows of the simple_stu_answers_bean SQLite table for
 * greenDAO's AbstractDao. Each of the 26 fields sits at one fixed position. That position is
 * shared by the Properties ordinals, the CREATE TABLE column order, the bind indices (position
 * plus one) and the cursor offsets, so insert, update and load all agree on the layout. Writes go
 * through bindValues and reads through readKey and the two readEntity forms, and after an insert
 * updateKeyAfterInsert copies the new row id back into the entity. Entities attached by the base
 * class receive the DaoSession, and the answer rows of one answer sheet are fetched by a lazily
 * built, cached query filtered on ANSWER_SHEET_BEAN_ID.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SimpleStuAnswersBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "simple_stu_answers_bean".
*/
public class SimpleStuAnswersBeanDao extends AbstractDao<SimpleStuAnswersBean, Long> {

    /**
     * Table name for this DAO; the SQL in createTable and dropTable repeats it literally, so a
     * rename must change all three places.
     */
    public static final String TABLENAME = "simple_stu_answers_bean";

    /**
     * Properties of entity SimpleStuAnswersBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the CREATE TABLE order and the
         * cursor offsets used below. The boolean marks the primary key, which maps the id field to
         * the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared with Long.class, yet the column is NOT NULL and bindValues and readEntity treat
         * it as a plain long with no null check.
         */
        public final static Property AnswerSheetBeanId = new Property(1, Long.class, "answerSheetBeanId", false, "ANSWER_SHEET_BEAN_ID");
        public final static Property HomeworkId = new Property(2, String.class, "homeworkId", false, "HOMEWORK_ID");
        /**
         * Primitive types here (int, long, boolean) go with NOT NULL columns, while String
         * properties map to nullable TEXT columns.
         */
        public final static Property StuId = new Property(3, int.class, "stuId", false, "STU_ID");
        public final static Property StuName = new Property(4, String.class, "stuName", false, "STU_NAME");
        public final static Property ClassName = new Property(5, String.class, "className", false, "CLASS_NAME");
        public final static Property ThumbnailUrl = new Property(6, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property LocalThumbnailPath = new Property(7, String.class, "localThumbnailPath", false, "LOCAL_THUMBNAIL_PATH");
        public final static Property CostTime = new Property(8, int.class, "costTime", false, "COST_TIME");
        public final static Property IsCorrected = new Property(9, int.class, "isCorrected", false, "IS_CORRECTED");
        public final static Property CorrectRole = new Property(10, int.class, "correctRole", false, "CORRECT_ROLE");
        public final static Property CorrectUserId = new Property(11, int.class, "correctUserId", false, "CORRECT_USER_ID");
        public final static Property UpdateOn = new Property(12, long.class, "updateOn", false, "UPDATE_ON");
        public final static Property IsCollected = new Property(13, int.class, "isCollected", false, "IS_COLLECTED");
        public final static Property SelfComment = new Property(14, int.class, "selfComment", false, "SELF_COMMENT");
        /**
         * Booleans are stored as INTEGER 0 or 1: bindValues writes 1L for true, and readEntity
         * treats any nonzero value as true.
         */
        public final static Property ModifyStart = new Property(15, boolean.class, "modifyStart", false, "MODIFY_START");
        public final static Property IsModified = new Property(16, int.class, "isModified", false, "IS_MODIFIED");
        public final static Property IsTag = new Property(17, int.class, "isTag", false, "IS_TAG");
        public final static Property IsCorrecting = new Property(18, int.class, "isCorrecting", false, "IS_CORRECTING");
        public final static Property IsLike = new Property(19, int.class, "isLike", false, "IS_LIKE");
        public final static Property LikeCount = new Property(20, int.class, "likeCount", false, "LIKE_COUNT");
        public final static Property WriteType = new Property(21, int.class, "writeType", false, "WRITE_TYPE");
        public final static Property FinalScore = new Property(22, int.class, "finalScore", false, "FINAL_SCORE");
        public final static Property LocalFinalScore = new Property(23, int.class, "localFinalScore", false, "LOCAL_FINAL_SCORE");
        public final static Property SingleModify = new Property(24, int.class, "singleModify", false, "SINGLE_MODIFY");
        public final static Property Hidden = new Property(25, boolean.class, "hidden", false, "HIDDEN");
    }

    /**
     * Set only by the two-argument constructor; with the config-only constructor it stays null,
     * and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryShortAnswerSheetBean_StuAnswers and reused on every later
     * call.
     */
    private Query<SimpleStuAnswersBean> shortAnswerSheetBean_StuAnswersQuery;


    public SimpleStuAnswersBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SimpleStuAnswersBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals, because bindValues and readEntity
        // address columns by position. _id uses AUTOINCREMENT, so SQLite assigns new ids itself
        // and does not reuse ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"simple_stu_answers_bean\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ANSWER_SHEET_BEAN_ID\" INTEGER NOT NULL ," + // 1: answerSheetBeanId
                "\"HOMEWORK_ID\" TEXT," + // 2: homeworkId
                "\"STU_ID\" INTEGER NOT NULL ," + // 3: stuId
                "\"STU_NAME\" TEXT," + // 4: stuName
                "\"CLASS_NAME\" TEXT," + // 5: className
                "\"THUMBNAIL_URL\" TEXT," + // 6: thumbnailUrl
                "\"LOCAL_THUMBNAIL_PATH\" TEXT," + // 7: localThumbnailPath
                "\"COST_TIME\" INTEGER NOT NULL ," + // 8: costTime
                "\"IS_CORRECTED\" INTEGER NOT NULL ," + // 9: isCorrected
                "\"CORRECT_ROLE\" INTEGER NOT NULL ," + // 10: correctRole
                "\"CORRECT_USER_ID\" INTEGER NOT NULL ," + // 11: correctUserId
                "\"UPDATE_ON\" INTEGER NOT NULL ," + // 12: updateOn
                "\"IS_COLLECTED\" INTEGER NOT NULL ," + // 13: isCollected
                "\"SELF_COMMENT\" INTEGER NOT NULL ," + // 14: selfComment
                "\"MODIFY_START\" INTEGER NOT NULL ," + // 15: modifyStart
                "\"IS_MODIFIED\" INTEGER NOT NULL ," + // 16: isModified
                "\"IS_TAG\" INTEGER NOT NULL ," + // 17: isTag
                "\"IS_CORRECTING\" INTEGER NOT NULL ," + // 18: isCorrecting
                "\"IS_LIKE\" INTEGER NOT NULL ," + // 19: isLike
                "\"LIKE_COUNT\" INTEGER NOT NULL ," + // 20: likeCount
                "\"WRITE_TYPE\" INTEGER NOT NULL ," + // 21: writeType
                "\"FINAL_SCORE\" INTEGER NOT NULL ," + // 22: finalScore
                "\"LOCAL_FINAL_SCORE\" INTEGER NOT NULL ," + // 23: localFinalScore
                "\"SINGLE_MODIFY\" INTEGER NOT NULL ," + // 24: singleModify
                "\"HIDDEN\" INTEGER NOT NULL );"); // 25: hidden
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false, DROP TABLE fails when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"simple_stu_answers_bean\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleStuAnswersBean entity) {
        // The statement may be reused across entities, so clearing comes first. Any parameter
        // skipped below for a null value then binds as SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so an insert writes NULL into _id and SQLite assigns the next
        // AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are one-based, one more than the Properties ordinal: answerSheetBeanId has
        // ordinal 1 and binds at index 2, and hidden has ordinal 25 and binds at index 26.
        stmt.bindLong(2, entity.getAnswerSheetBeanId());
 
        String homeworkId = entity.getHomeworkId();
        if (homeworkId != null) {
            stmt.bindString(3, homeworkId);
        }
        stmt.bindLong(4, entity.getStuId());
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(5, stuName);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(6, className);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(7, thumbnailUrl);
        }
 
        String localThumbnailPath = entity.getLocalThumbnailPath();
        if (localThumbnailPath != null) {
            stmt.bindString(8, localThumbnailPath);
        }
        // Primitive fields are bound unconditionally, so these columns always receive a value,
        // which matches their NOT NULL constraints.
        stmt.bindLong(9, entity.getCostTime());
        stmt.bindLong(10, entity.getIsCorrected());
        stmt.bindLong(11, entity.getCorrectRole());
        stmt.bindLong(12, entity.getCorrectUserId());
        stmt.bindLong(13, entity.getUpdateOn());
        stmt.bindLong(14, entity.getIsCollected());
        stmt.bindLong(15, entity.getSelfComment());
        // true becomes 1L and false becomes 0L, matching the != 0 test in readEntity.
        stmt.bindLong(16, entity.getModifyStart() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsModified());
        stmt.bindLong(18, entity.getIsTag());
        stmt.bindLong(19, entity.getIsCorrecting());
        stmt.bindLong(20, entity.getIsLike());
        stmt.bindLong(21, entity.getLikeCount());
        stmt.bindLong(22, entity.getWriteType());
        stmt.bindLong(23, entity.getFinalScore());
        stmt.bindLong(24, entity.getLocalFinalScore());
        stmt.bindLong(25, entity.getSingleModify());
        stmt.bindLong(26, entity.getHidden() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleStuAnswersBean entity) {
        // Performs the same binding as the DatabaseStatement form above, but on the platform
        // SQLiteStatement; a column added to one method must be added to the other at the same
        // index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAnswerSheetBeanId());
 
        String homeworkId = entity.getHomeworkId();
        if (homeworkId != null) {
            stmt.bindString(3, homeworkId);
        }
        stmt.bindLong(4, entity.getStuId());
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(5, stuName);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(6, className);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(7, thumbnailUrl);
        }
 
        String localThumbnailPath = entity.getLocalThumbnailPath();
        if (localThumbnailPath != null) {
            stmt.bindString(8, localThumbnailPath);
        }
        stmt.bindLong(9, entity.getCostTime());
        stmt.bindLong(10, entity.getIsCorrected());
        stmt.bindLong(11, entity.getCorrectRole());
        stmt.bindLong(12, entity.getCorrectUserId());
        stmt.bindLong(13, entity.getUpdateOn());
        stmt.bindLong(14, entity.getIsCollected());
        stmt.bindLong(15, entity.getSelfComment());
        stmt.bindLong(16, entity.getModifyStart() ? 1L: 0L);
        stmt.bindLong(17, entity.getIsModified());
        stmt.bindLong(18, entity.getIsTag());
        stmt.bindLong(19, entity.getIsCorrecting());
        stmt.bindLong(20, entity.getIsLike());
        stmt.bindLong(21, entity.getLikeCount());
        stmt.bindLong(22, entity.getWriteType());
        stmt.bindLong(23, entity.getFinalScore());
        stmt.bindLong(24, entity.getLocalFinalScore());
        stmt.bindLong(25, entity.getSingleModify());
        stmt.bindLong(26, entity.getHidden() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(SimpleStuAnswersBean entity) {
        // The base class call runs first, and then the entity is given the DaoSession this DAO was
        // constructed with.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is the first of
        // them. A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SimpleStuAnswersBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order exactly: at offset 0, stuId comes from cursor
        // column 3 and updateOn from column 12. Text columns are null-checked, whereas the NOT
        // NULL numeric columns are read directly with getInt or getLong.
        SimpleStuAnswersBean entity = new SimpleStuAnswersBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // answerSheetBeanId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // homeworkId
            cursor.getInt(offset + 3), // stuId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stuName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // className
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumbnailUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localThumbnailPath
            cursor.getInt(offset + 8), // costTime
            cursor.getInt(offset + 9), // isCorrected
            cursor.getInt(offset + 10), // correctRole
            cursor.getInt(offset + 11), // correctUserId
            cursor.getLong(offset + 12), // updateOn
            cursor.getInt(offset + 13), // isCollected
            cursor.getInt(offset + 14), // selfComment
            cursor.getShort(offset + 15) != 0, // modifyStart
            cursor.getInt(offset + 16), // isModified
            cursor.getInt(offset + 17), // isTag
            cursor.getInt(offset + 18), // isCorrecting
            cursor.getInt(offset + 19), // isLike
            cursor.getInt(offset + 20), // likeCount
            cursor.getInt(offset + 21), // writeType
            cursor.getInt(offset + 22), // finalScore
            cursor.getInt(offset + 23), // localFinalScore
            cursor.getInt(offset + 24), // singleModify
            cursor.getShort(offset + 25) != 0 // hidden
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SimpleStuAnswersBean entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // form, so the object's identity is kept while every field is overwritten.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswerSheetBeanId(cursor.getLong(offset + 1));
        entity.setHomeworkId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStuId(cursor.getInt(offset + 3));
        entity.setStuName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClassName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbnailUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalThumbnailPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCostTime(cursor.getInt(offset + 8));
        entity.setIsCorrected(cursor.getInt(offset + 9));
        entity.setCorrectRole(cursor.getInt(offset + 10));
        entity.setCorrectUserId(cursor.getInt(offset + 11));
        entity.setUpdateOn(cursor.getLong(offset + 12));
        entity.setIsCollected(cursor.getInt(offset + 13));
        entity.setSelfComment(cursor.getInt(offset + 14));
        // Uses the same nonzero test as the constructor form: a stored 1 gives true and a stored 0
        // gives false.
        entity.setModifyStart(cursor.getShort(offset + 15) != 0);
        entity.setIsModified(cursor.getInt(offset + 16));
        entity.setIsTag(cursor.getInt(offset + 17));
        entity.setIsCorrecting(cursor.getInt(offset + 18));
        entity.setIsLike(cursor.getInt(offset + 19));
        entity.setLikeCount(cursor.getInt(offset + 20));
        entity.setWriteType(cursor.getInt(offset + 21));
        entity.setFinalScore(cursor.getInt(offset + 22));
        entity.setLocalFinalScore(cursor.getInt(offset + 23));
        entity.setSingleModify(cursor.getInt(offset + 24));
        entity.setHidden(cursor.getShort(offset + 25) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SimpleStuAnswersBean entity, long rowId) {
        // Stores the row id returned by the insert on the entity, so hasKey reports true
        // afterwards and later updates target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SimpleStuAnswersBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SimpleStuAnswersBean entity) {
        // Reports false for an entity that was never inserted or whose id has been set back to
        // null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that these entities may be changed through update
        // calls.
        return true;
    }
    
    /** Internal query to resolve the "stuAnswers" to-many relationship of ShortAnswerSheetBean. */
    public List<SimpleStuAnswersBean> _queryShortAnswerSheetBean_StuAnswers(Long answerSheetBeanId) {
        // The check and the build run under this DAO's lock, so concurrent first callers build the
        // shared query only once.
        synchronized (this) {
            if (shortAnswerSheetBean_StuAnswersQuery == null) {
                QueryBuilder<SimpleStuAnswersBean> queryBuilder = queryBuilder();
                // The value compared here is supplied per call at parameter index 0 below, so one
                // built query serves every answer sheet id.
                queryBuilder.where(Properties.AnswerSheetBeanId.eq(null));
                shortAnswerSheetBean_StuAnswersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter does not alter a query running on another thread.
        Query<SimpleStuAnswersBean> query = shortAnswerSheetBean_StuAnswersQuery.forCurrentThread();
        // Index 0 is the only parameter, the one from the where clause. A null argument matches no
        // rows, because a comparison with NULL is never true in SQL.
        query.setParameter(0, answerSheetBeanId);
        // Runs the query and loads every matching row into a list, which is empty when no row
        // matches.
        return query.list();
    }

}
