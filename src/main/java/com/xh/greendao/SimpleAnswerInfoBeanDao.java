/*
 * Stores SimpleAnswerInfoBean objects in an SQLite table through greenDAO's AbstractDao, which
 * calls the bind and read methods here when writing and loading rows. Each row may point at a
 * parent through the nullable STU_ANSWERS_BEAN_ID. _querySimpleStuAnswersBean_Answers returns
 * every row that points at a given parent id. Entities that greenDAO attaches through this DAO
 * receive its session, which is null when the one-argument constructor was used. Keys come from
 * SQLite's AUTOINCREMENT when id is null and are copied back after insert.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SimpleAnswerInfoBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Maps SimpleAnswerInfoBean to the table "SIMPLE_ANSWER_INFO_BEAN", keyed by id.
 */
public class SimpleAnswerInfoBeanDao extends AbstractDao<SimpleAnswerInfoBean, Long> {

    public static final String TABLENAME = "SIMPLE_ANSWER_INFO_BEAN";

    /**
     * Properties of entity {@link SimpleAnswerInfoBean}: ordinal = column position.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StuAnswersBeanId = new Property(1, Long.class, "stuAnswersBeanId", false, "STU_ANSWERS_BEAN_ID");
        public final static Property Index = new Property(2, int.class, "index", false, "INDEX");
        public final static Property UrlIndex = new Property(3, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property WkJson = new Property(4, String.class, "wkJson", false, "WK_JSON");
    }

    /**
     * The session handed to each attached entity; it stays null after the one-argument
     * constructor.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to the relation query and then reused by every later call; it is set
     * only while holding this DAO's monitor.
     */
    private Query<SimpleAnswerInfoBean> simpleStuAnswersBean_AnswersQuery;

    public SimpleAnswerInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public SimpleAnswerInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // STU_ANSWERS_BEAN_ID has no NOT NULL, so a row need not belong to a parent; INDEX and
        // URL_INDEX are NOT NULL to match their int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_ANSWER_INFO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"STU_ANSWERS_BEAN_ID\" INTEGER ," +
                "\"INDEX\" INTEGER NOT NULL ," +
                "\"URL_INDEX\" INTEGER NOT NULL ," +
                "\"WK_JSON\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_ANSWER_INFO_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleAnswerInfoBean entity) {
        // Parameters skipped below stay NULL after clearBindings, so a null id lets SQLite assign
        // a key, and a null parent id or wkJson is stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long stuAnswersBeanId = entity.getStuAnswersBeanId();
        if (stuAnswersBeanId != null) {
            stmt.bindLong(2, stuAnswersBeanId);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getUrlIndex());
        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(5, wkJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleAnswerInfoBean entity) {
        // Must bind exactly as the DatabaseStatement overload above; this overload serves paths
        // that hold an Android SQLiteStatement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long stuAnswersBeanId = entity.getStuAnswersBeanId();
        if (stuAnswersBeanId != null) {
            stmt.bindLong(2, stuAnswersBeanId);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getUrlIndex());
        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(5, wkJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SimpleAnswerInfoBean readEntity(Cursor cursor, int offset) {
        SimpleAnswerInfoBean entity = new SimpleAnswerInfoBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SimpleAnswerInfoBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // With offset 0 the parent id is column 1 and WK_JSON is column 4; a NULL parent id stays
        // null instead of becoming 0.
        entity.setStuAnswersBeanId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setUrlIndex(cursor.getInt(offset + 3));
        entity.setWkJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SimpleAnswerInfoBean entity, long rowId) {
        // rowId is the key SQLite assigned; copying it into the entity lets later update and
        // delete calls address the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SimpleAnswerInfoBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SimpleAnswerInfoBean entity) {
        // Unlike getKey, this needs a non-null entity; a row counts as keyed only once id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(SimpleAnswerInfoBean entity) {
        // The superclass attaches the entity first; the entity then receives this DAO's session,
        // or null if none was given.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** Internal query to resolve a to-many relation: the rows whose stuAnswersBeanId is the given id. */
    public List<SimpleAnswerInfoBean> _querySimpleStuAnswersBean_Answers(Long stuAnswersBeanId) {
        // The lock makes concurrent first calls build the shared query only once.
        synchronized (this) {
            if (simpleStuAnswersBean_AnswersQuery == null) {
                QueryBuilder<SimpleAnswerInfoBean> queryBuilder = queryBuilder();
                // null is only a placeholder for parameter 0; each call sets the real parent id on
                // its own copy of the query.
                queryBuilder.where(Properties.StuAnswersBeanId.eq(null));
                simpleStuAnswersBean_AnswersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the cached query, so setting the
        // parameter here does not disturb calls running on other threads.
        Query<SimpleAnswerInfoBean> query = simpleStuAnswersBean_AnswersQuery.forCurrentThread();
        query.setParameter(0, stuAnswersBeanId);
        return query.list();
    }

}
