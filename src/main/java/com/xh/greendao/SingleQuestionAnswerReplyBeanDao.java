/*
 * Maps SingleQuestionAnswerReplyBean objects to rows of the single_question_answer_reply_bean
 * SQLite table and back for greenDAO's AbstractDao. It keeps the same rule that Properties
 * ordinals, CREATE TABLE column order, bind indexes (ordinal + 1) and cursor offsets (offset +
 * ordinal) line up. Each row stores, in ANSWER_DETAIL_BEAN_ID, the id of the detail row it belongs
 * to. _querySingleQuestionAnswerDetailBean_Replies lists the replies for one detail id through a
 * query that is built once, cached in a field and then copied per thread, with the id set as its
 * parameter on each call.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SingleQuestionAnswerReplyBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
* DAO for table "single_question_answer_reply_bean".
*/
public class SingleQuestionAnswerReplyBeanDao extends AbstractDao<SingleQuestionAnswerReplyBean, Long> {

    /**
     * Must match the literal table name in createTable and dropTable.
     */
    public static final String TABLENAME = "single_question_answer_reply_bean";

    /**
     * Properties of entity SingleQuestionAnswerReplyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal gives the column position and cursor offset, and the bind index is the
         * ordinal plus one. For example, ThumbnailUrl has ordinal 10, is bound at 11 and is read
         * from offset + 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A Long property whose column is INTEGER NOT NULL, so it is always bound and read as a
         * number. It holds the _id of the detail row this reply belongs to and is the field the
         * replies query filters on.
         */
        public final static Property AnswerDetailBeanId = new Property(1, Long.class, "answerDetailBeanId", false, "ANSWER_DETAIL_BEAN_ID");
        public final static Property AnonymousTag = new Property(2, int.class, "anonymousTag", false, "ANONYMOUS_TAG");
        public final static Property AnswerTag = new Property(3, int.class, "answerTag", false, "ANSWER_TAG");
        public final static Property AskTag = new Property(4, int.class, "askTag", false, "ASK_TAG");
        public final static Property HandwritingUrl = new Property(5, String.class, "handwritingUrl", false, "HANDWRITING_URL");
        public final static Property ReplyId = new Property(6, String.class, "replyId", false, "REPLY_ID");
        public final static Property Role = new Property(7, int.class, "role", false, "ROLE");
        public final static Property RoundIndex = new Property(8, int.class, "roundIndex", false, "ROUND_INDEX");
        public final static Property ThanksTag = new Property(9, int.class, "thanksTag", false, "THANKS_TAG");
        public final static Property ThumbnailUrl = new Property(10, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property UserId = new Property(11, int.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(12, String.class, "userName", false, "USER_NAME");
        public final static Property LocalHandwritingUrl = new Property(13, String.class, "localHandwritingUrl", false, "LOCAL_HANDWRITING_URL");
        public final static Property LocalHandwritingPath = new Property(14, String.class, "localHandwritingPath", false, "LOCAL_HANDWRITING_PATH");
    }

    /**
     * Built on the first call to _querySingleQuestionAnswerDetailBean_Replies and reused
     * afterwards. Its creation is guarded by synchronizing on this DAO.
     */
    private Query<SingleQuestionAnswerReplyBean> singleQuestionAnswerDetailBean_RepliesQuery;

    public SingleQuestionAnswerReplyBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the superclass; this DAO keeps no reference of its own to it.
     */
    public SingleQuestionAnswerReplyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of making execSQL
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must keep the order of the Properties ordinals. _id aliases the SQLite rowid, so
        // inserting NULL there assigns a new id.
        db.execSQL("CREATE TABLE " + constraint + "\"single_question_answer_reply_bean\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ANSWER_DETAIL_BEAN_ID\" INTEGER NOT NULL ," + // 1: answerDetailBeanId
                "\"ANONYMOUS_TAG\" INTEGER NOT NULL ," + // 2: anonymousTag
                "\"ANSWER_TAG\" INTEGER NOT NULL ," + // 3: answerTag
                "\"ASK_TAG\" INTEGER NOT NULL ," + // 4: askTag
                "\"HANDWRITING_URL\" TEXT," + // 5: handwritingUrl
                "\"REPLY_ID\" TEXT," + // 6: replyId
                "\"ROLE\" INTEGER NOT NULL ," + // 7: role
                "\"ROUND_INDEX\" INTEGER NOT NULL ," + // 8: roundIndex
                "\"THANKS_TAG\" INTEGER NOT NULL ," + // 9: thanksTag
                "\"THUMBNAIL_URL\" TEXT," + // 10: thumbnailUrl
                "\"USER_ID\" INTEGER NOT NULL ," + // 11: userId
                "\"USER_NAME\" TEXT," + // 12: userName
                "\"LOCAL_HANDWRITING_URL\" TEXT," + // 13: localHandwritingUrl
                "\"LOCAL_HANDWRITING_PATH\" TEXT);"); // 14: localHandwritingPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"single_question_answer_reply_bean\"";
        db.execSQL(sql);
    }

    /**
     * Copies the entity into a prepared statement, each field at its ordinal plus one, since
     * SQLite parameter indexes start at 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SingleQuestionAnswerReplyBean entity) {
        // Clearing first keeps a skipped null string from inheriting a value bound for an earlier
        // entity on the same reused statement.
        stmt.clearBindings();
 
        // Left unbound when null, so SQLite assigns the id on insert and updateKeyAfterInsert
        // copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // getAnswerDetailBeanId returns a Long that is unboxed here, so it must be set before the
        // entity is inserted or updated. The column accepts no NULL either.
        stmt.bindLong(2, entity.getAnswerDetailBeanId());
        stmt.bindLong(3, entity.getAnonymousTag());
        stmt.bindLong(4, entity.getAnswerTag());
        stmt.bindLong(5, entity.getAskTag());
 
        // Null strings stay unbound and are stored as NULL in the nullable TEXT column.
        String handwritingUrl = entity.getHandwritingUrl();
        if (handwritingUrl != null) {
            stmt.bindString(6, handwritingUrl);
        }
 
        String replyId = entity.getReplyId();
        if (replyId != null) {
            stmt.bindString(7, replyId);
        }
        stmt.bindLong(8, entity.getRole());
        stmt.bindLong(9, entity.getRoundIndex());
        stmt.bindLong(10, entity.getThanksTag());
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(11, thumbnailUrl);
        }
        stmt.bindLong(12, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(13, userName);
        }
 
        String localHandwritingUrl = entity.getLocalHandwritingUrl();
        if (localHandwritingUrl != null) {
            stmt.bindString(14, localHandwritingUrl);
        }
 
        String localHandwritingPath = entity.getLocalHandwritingPath();
        if (localHandwritingPath != null) {
            stmt.bindString(15, localHandwritingPath);
        }
    }

    /**
     * Same bindings for Android's SQLiteStatement; both versions must keep identical indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SingleQuestionAnswerReplyBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAnswerDetailBeanId());
        stmt.bindLong(3, entity.getAnonymousTag());
        stmt.bindLong(4, entity.getAnswerTag());
        stmt.bindLong(5, entity.getAskTag());
 
        String handwritingUrl = entity.getHandwritingUrl();
        if (handwritingUrl != null) {
            stmt.bindString(6, handwritingUrl);
        }
 
        String replyId = entity.getReplyId();
        if (replyId != null) {
            stmt.bindString(7, replyId);
        }
        stmt.bindLong(8, entity.getRole());
        stmt.bindLong(9, entity.getRoundIndex());
        stmt.bindLong(10, entity.getThanksTag());
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(11, thumbnailUrl);
        }
        stmt.bindLong(12, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(13, userName);
        }
 
        String localHandwritingUrl = entity.getLocalHandwritingUrl();
        if (localHandwritingUrl != null) {
            stmt.bindString(14, localHandwritingUrl);
        }
 
        String localHandwritingPath = entity.getLocalHandwritingPath();
        if (localHandwritingPath != null) {
            stmt.bindString(15, localHandwritingPath);
        }
    }

    /**
     * Reads the key from the entity's first column, which sits at offset in the cursor. A NULL
     * value gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SingleQuestionAnswerReplyBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 15 columns starting at offset. answerDetailBeanId is read
        // without an isNull check because its column is NOT NULL, while nullable columns map NULL
        // to null.
        SingleQuestionAnswerReplyBean entity = new SingleQuestionAnswerReplyBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            Long.valueOf(cursor.getLong(offset + 1)), // answerDetailBeanId
            cursor.getInt(offset + 2), // anonymousTag
            cursor.getInt(offset + 3), // answerTag
            cursor.getInt(offset + 4), // askTag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // handwritingUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // replyId
            cursor.getInt(offset + 7), // role
            cursor.getInt(offset + 8), // roundIndex
            cursor.getInt(offset + 9), // thanksTag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // thumbnailUrl
            cursor.getInt(offset + 11), // userId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // localHandwritingUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // localHandwritingPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SingleQuestionAnswerReplyBean entity, int offset) {
        // Overwrites every field of an existing entity, the id included, from the same column
        // layout.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswerDetailBeanId(cursor.getLong(offset + 1));
        entity.setAnonymousTag(cursor.getInt(offset + 2));
        entity.setAnswerTag(cursor.getInt(offset + 3));
        entity.setAskTag(cursor.getInt(offset + 4));
        entity.setHandwritingUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReplyId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRole(cursor.getInt(offset + 7));
        entity.setRoundIndex(cursor.getInt(offset + 8));
        entity.setThanksTag(cursor.getInt(offset + 9));
        entity.setThumbnailUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserId(cursor.getInt(offset + 11));
        entity.setUserName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocalHandwritingUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocalHandwritingPath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SingleQuestionAnswerReplyBean entity, long rowId) {
        // rowId is the new row's rowid, which equals _id because _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SingleQuestionAnswerReplyBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SingleQuestionAnswerReplyBean entity) {
        // Dereferences the entity, so it takes only non-null entities. An entity whose id is null
        // reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true unconditionally, so AbstractDao treats reply entities as updatable.
        return true;
    }
    
    /** Internal query to resolve the "replies" to-many relationship of SingleQuestionAnswerDetailBean. */
    public List<SingleQuestionAnswerReplyBean> _querySingleQuestionAnswerDetailBean_Replies(Long answerDetailBeanId) {
        // Synchronizing on the DAO means that concurrent first calls build and store only one
        // query.
        synchronized (this) {
            if (singleQuestionAnswerDetailBean_RepliesQuery == null) {
                // The single where condition compares ANSWER_DETAIL_BEAN_ID. Its value is the
                // query's parameter 0, which is set on each call below.
                QueryBuilder<SingleQuestionAnswerReplyBean> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AnswerDetailBeanId.eq(null));
                singleQuestionAnswerDetailBean_RepliesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting the
        // parameter here does not change the value seen by other threads using the cached query.
        Query<SingleQuestionAnswerReplyBean> query = singleQuestionAnswerDetailBean_RepliesQuery.forCurrentThread();
        // Sets the detail id for this call. For example, passing 7 lists the rows whose
        // ANSWER_DETAIL_BEAN_ID is 7, and an id with no replies yields an empty list.
        query.setParameter(0, answerDetailBeanId);
        return query.list();
    }

}
