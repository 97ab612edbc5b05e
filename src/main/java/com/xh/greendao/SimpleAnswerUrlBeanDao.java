/*
 * Stores SimpleAnswerUrlBean objects in an SQLite table through greenDAO's AbstractDao, which
 * calls bindValues when writing a row and readEntity when loading one. A row may point at a parent
 * through the nullable ANSWER_INFO_BEAN_ID. _querySimpleAnswerInfoBean_Answers returns all rows
 * that point at a given parent id, using one query that is built once and then parameterised per
 * call. Three long time fields are NOT NULL and are always written, while the five text fields may
 * be NULL. The key is the nullable _id, assigned by SQLite when it is null and copied back after
 * insert.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SimpleAnswerUrlBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Maps SimpleAnswerUrlBean to the table "SIMPLE_ANSWER_URL_BEAN", keyed by id.
 */
public class SimpleAnswerUrlBeanDao extends AbstractDao<SimpleAnswerUrlBean, Long> {

    public static final String TABLENAME = "SIMPLE_ANSWER_URL_BEAN";

    /**
     * Properties of entity {@link SimpleAnswerUrlBean}: ordinal = column position.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * AnswerInfoBeanId is a boxed Long, so an unlinked row keeps NULL here rather than 0.
         */
        public final static Property AnswerInfoBeanId = new Property(1, Long.class, "answerInfoBeanId", false, "ANSWER_INFO_BEAN_ID");
        /**
         * Time, LocalTime and OnlineTime are primitive long and so have NOT NULL columns; the
         * String properties between them allow NULL.
         */
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Answer = new Property(3, String.class, "answer", false, "ANSWER");
        public final static Property TextAnswer = new Property(4, String.class, "textAnswer", false, "TEXT_ANSWER");
        public final static Property Reply = new Property(5, String.class, "reply", false, "REPLY");
        public final static Property LocalReply = new Property(6, String.class, "localReply", false, "LOCAL_REPLY");
        public final static Property DownloadReply = new Property(7, String.class, "downloadReply", false, "DOWNLOAD_REPLY");
        public final static Property LocalTime = new Property(8, long.class, "localTime", false, "LOCAL_TIME");
        public final static Property OnlineTime = new Property(9, long.class, "onlineTime", false, "ONLINE_TIME");
    }

    /**
     * Stored by the two-argument constructor; it stays null after the one-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * The relation query, created lazily under this DAO's lock and shared by all later calls.
     */
    private Query<SimpleAnswerUrlBean> simpleAnswerInfoBean_AnswersQuery;

    public SimpleAnswerUrlBeanDao(DaoConfig config) {
        super(config);
    }

    public SimpleAnswerUrlBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL appears only on TIME, LOCAL_TIME and LOCAL_TIME's neighbour ONLINE_TIME,
        // matching the primitive long fields; the parent link and all five text columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_ANSWER_URL_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ANSWER_INFO_BEAN_ID\" INTEGER ," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"ANSWER\" TEXT ," +
                "\"TEXT_ANSWER\" TEXT ," +
                "\"REPLY\" TEXT ," +
                "\"LOCAL_REPLY\" TEXT ," +
                "\"DOWNLOAD_REPLY\" TEXT ," +
                "\"LOCAL_TIME\" INTEGER NOT NULL ," +
                "\"ONLINE_TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_ANSWER_URL_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleAnswerUrlBean entity) {
        // clearBindings sets every parameter to NULL first, so each null field skipped below is
        // stored as NULL instead of a value left over from an earlier row.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays NULL, so SQLite's AUTOINCREMENT picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long answerInfoBeanId = entity.getAnswerInfoBeanId();
        if (answerInfoBeanId != null) {
            stmt.bindLong(2, answerInfoBeanId);
        }
        // The primitive time is bound without a check, as are LOCAL_TIME and ONLINE_TIME at
        // indexes 9 and 10.
        stmt.bindLong(3, entity.getTime());
        // The five text fields, bound at indexes 4 to 8, are each skipped when null so that their
        // columns receive NULL.
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(4, answer);
        }
        String textAnswer = entity.getTextAnswer();
        if (textAnswer != null) {
            stmt.bindString(5, textAnswer);
        }
        String reply = entity.getReply();
        if (reply != null) {
            stmt.bindString(6, reply);
        }
        String localReply = entity.getLocalReply();
        if (localReply != null) {
            stmt.bindString(7, localReply);
        }
        String downloadReply = entity.getDownloadReply();
        if (downloadReply != null) {
            stmt.bindString(8, downloadReply);
        }
        stmt.bindLong(9, entity.getLocalTime());
        stmt.bindLong(10, entity.getOnlineTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleAnswerUrlBean entity) {
        // Mirrors the DatabaseStatement overload line for line; a change to one that is missing
        // from the other would make the two write paths store different rows.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long answerInfoBeanId = entity.getAnswerInfoBeanId();
        if (answerInfoBeanId != null) {
            stmt.bindLong(2, answerInfoBeanId);
        }
        stmt.bindLong(3, entity.getTime());
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(4, answer);
        }
        String textAnswer = entity.getTextAnswer();
        if (textAnswer != null) {
            stmt.bindString(5, textAnswer);
        }
        String reply = entity.getReply();
        if (reply != null) {
            stmt.bindString(6, reply);
        }
        String localReply = entity.getLocalReply();
        if (localReply != null) {
            stmt.bindString(7, localReply);
        }
        String downloadReply = entity.getDownloadReply();
        if (downloadReply != null) {
            stmt.bindString(8, downloadReply);
        }
        stmt.bindLong(9, entity.getLocalTime());
        stmt.bindLong(10, entity.getOnlineTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, so it is read at offset itself; NULL yields a
        // null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SimpleAnswerUrlBean readEntity(Cursor cursor, int offset) {
        SimpleAnswerUrlBean entity = new SimpleAnswerUrlBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SimpleAnswerUrlBean entity, int offset) {
        // Each column is read at offset plus its ordinal: with offset 0, ANSWER is column 3 and
        // ONLINE_TIME column 9.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswerInfoBeanId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // TIME is NOT NULL, so it is read straight into the primitive without an isNull check.
        entity.setTime(cursor.getLong(offset + 2));
        // Text columns map NULL to null, so an absent reply reads back as null rather than an
        // empty string.
        entity.setAnswer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTextAnswer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReply(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalReply(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadReply(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalTime(cursor.getLong(offset + 8));
        entity.setOnlineTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(SimpleAnswerUrlBean entity, long rowId) {
        // The rowId SQLite assigned becomes the entity's id, so a later update or delete hits this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SimpleAnswerUrlBean entity) {
        // Returns null for a null entity; hasKey below needs a non-null one.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SimpleAnswerUrlBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve a to-many relation: the rows whose answerInfoBeanId is the given id. */
    public List<SimpleAnswerUrlBean> _querySimpleAnswerInfoBean_Answers(Long answerInfoBeanId) {
        // Holding this DAO's monitor means concurrent first calls build the shared query only
        // once.
        synchronized (this) {
            if (simpleAnswerInfoBean_AnswersQuery == null) {
                QueryBuilder<SimpleAnswerUrlBean> queryBuilder = queryBuilder();
                // The null passed to eq is only a placeholder for parameter 0, replaced on each
                // call before the query runs.
                queryBuilder.where(Properties.AnswerInfoBeanId.eq(null));
                simpleAnswerInfoBean_AnswersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own instance of the cached query, so the
        // parameter set next cannot leak into a call on another thread.
        Query<SimpleAnswerUrlBean> query = simpleAnswerInfoBean_AnswersQuery.forCurrentThread();
        query.setParameter(0, answerInfoBeanId);
        return query.list();
    }

}
