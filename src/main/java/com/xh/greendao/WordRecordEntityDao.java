/*
 * Maps WordRecordEntity objects to rows of WORD_RECORD_ENTITY for greenDAO, keyed by the long
 * createTime. The static helpers create and drop the table, and bindValues writes an entity into a
 * statement. The readKey and readEntity methods rebuild it from a cursor. Because CREATE_TIME is
 * the INTEGER PRIMARY KEY, it is SQLite's row id, so the id an insert reports is written back into
 * createTime.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.WordRecordEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps WordRecordEntity to the table "WORD_RECORD_ENTITY", keyed by createTime.
 */
public class WordRecordEntityDao extends AbstractDao<WordRecordEntity, Long> {

    public static final String TABLENAME = "WORD_RECORD_ENTITY";

    /**
     * Properties of entity {@link WordRecordEntity}: ordinal = column position.
     */
    public static class Properties {
        /**
         * The key column at cursor position 0. Its type is a primitive long, so an entity always
         * carries a value here, and 0 counts as one.
         */
        public final static Property CreateTime = new Property(0, long.class, "createTime", true, "CREATE_TIME");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Extend = new Property(2, String.class, "extend", false, "EXTEND");
    }

    /**
     * Null when the DAO is built from the config alone.
     */
    private final DaoSession daoSession;

    public WordRecordEntityDao(DaoConfig config) {
        super(config);
        this.daoSession = null;
    }

    public WordRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column stands for the row id. CONTENT and EXTEND have no NOT
        // NULL, so null strings are stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WORD_RECORD_ENTITY\" (" +
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ,"  +
                "\"CONTENT\" TEXT ,"  +
                "\"EXTEND\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORD_RECORD_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WordRecordEntity entity) {
        stmt.clearBindings();
        // The key is always bound, so the statement never asks SQLite to pick the row id.
        stmt.bindLong(1, entity.getCreateTime());
        String content = entity.getContent();
        // Clearing the bindings first means a null content or extend is written as NULL, not a
        // value left over from an earlier bind.
        if (content != null) {
            stmt.bindString(2, content);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(3, extend);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WordRecordEntity entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCreateTime());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(3, extend);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal, where offset is the first column of this entity in
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WordRecordEntity readEntity(Cursor cursor, int offset) {
        WordRecordEntity entity = new WordRecordEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WordRecordEntity entity, int offset) {
        // createTime is read without a null check. As the primary key it stands for the row id, so
        // it is not NULL.
        entity.setCreateTime(cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtend(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(WordRecordEntity entity, long rowId) {
        // The row id equals the bound createTime, so this keeps the entity and the key map in
        // step. For example, a bound 1700 returns 1700.
        entity.setCreateTime(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WordRecordEntity entity) {
        return entity != null ? entity.getCreateTime() : null;
    }

    @Override
    public boolean hasKey(WordRecordEntity entity) {
        // A primitive long key is always present, so every entity counts as keyed.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
