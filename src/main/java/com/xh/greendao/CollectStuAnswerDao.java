/*
 * Maps CollectStuAnswer objects to rows of the COLLECT_STU_ANSWER SQLite table for greenDAO's
 * AbstractDao base class, which calls back into the overrides here. Properties fixes each field's
 * column position, and createTable lays the columns out in that same order. Both bindValues
 * overloads and readEntity use those positions, so all four must change together. On insert the
 * base class binds the entity, runs the statement, then calls updateKeyAfterInsert to store the
 * new row id in the entity. _queryCollectAnswerBean_Images returns every row that points at one
 * parent id, sorted by the index column.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.stu.bean.request.CollectStuAnswer;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CollectStuAnswer to the table "COLLECT_STU_ANSWER", keyed by id.
 */
public class CollectStuAnswerDao extends AbstractDao<CollectStuAnswer, Long> {

    /**
     * Table name; createTable and dropTable spell the same name out in their SQL strings, so the
     * three must be kept in step.
     */
    public static final String TABLENAME = "COLLECT_STU_ANSWER";

    /**
     * Properties of entity {@link CollectStuAnswer}: ordinal = column position.
     */
    public static class Properties {
        /**
         * The boolean marks the primary key, and "_id" is the column name, distinct from the Java
         * field name id. A property with ordinal n is read from cursor column offset + n and bound
         * at statement position n + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CollectAnswerBeanId = new Property(1, Long.class, "collectAnswerBeanId", false, "COLLECT_ANSWER_BEAN_ID");
        public final static Property ImgHandwriting = new Property(2, String.class, "imgHandwriting", false, "IMG_HANDWRITING");
        /**
         * Typed int rather than Integer, so the column is NOT NULL and the value is bound and read
         * without a null check.
         */
        public final static Property Index = new Property(3, int.class, "index", false, "INDEX");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property DraftHandwriting = new Property(5, String.class, "draftHandwriting", false, "DRAFT_HANDWRITING");
        public final static Property MaterialId = new Property(6, String.class, "materialId", false, "MATERIAL_ID");
        public final static Property Text = new Property(7, String.class, "text", false, "TEXT");
        public final static Property WkJson = new Property(8, String.class, "wkJson", false, "WK_JSON");
    }

    public CollectStuAnswerDao(DaoConfig config) {
        super(config);
    }

    public CollectStuAnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column order must match the Property ordinals, because readEntity reads by position, not by
     * name. Names are double-quoted because INDEX and TEXT are SQL keywords. AUTOINCREMENT keeps
     * SQLite from reusing the ids of deleted rows. With ifNotExists true the statement becomes
     * CREATE TABLE IF NOT EXISTS "COLLECT_STU_ANSWER" (...), so a second call does nothing instead
     * of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECT_STU_ANSWER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"COLLECT_ANSWER_BEAN_ID\" INTEGER ," +
                "\"IMG_HANDWRITING\" TEXT ," +
                "\"INDEX\" INTEGER NOT NULL ," +
                "\"IMAGE_URL\" TEXT ," +
                "\"DRAFT_HANDWRITING\" TEXT ," +
                "\"MATERIAL_ID\" TEXT ," +
                "\"TEXT\" TEXT ," +
                "\"WK_JSON\" TEXT);");
    }

    /**
     * With ifExists false, dropping a table that does not exist raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECT_STU_ANSWER\"");
    }

    /**
     * Fills an insert or update statement from the entity. Statement positions are 1-based, one
     * more than the Property ordinal: Index, ordinal 3, binds at position 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectStuAnswer entity) {
        // Statements are reused between entities, so old bindings are cleared first; a null field
        // then simply leaves its slot NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves position 1 NULL, and SQLite then assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long collectAnswerBeanId = entity.getCollectAnswerBeanId();
        if (collectAnswerBeanId != null) {
            stmt.bindLong(2, collectAnswerBeanId);
        }
        String imgHandwriting = entity.getImgHandwriting();
        if (imgHandwriting != null) {
            stmt.bindString(3, imgHandwriting);
        }
        stmt.bindLong(4, entity.getIndex());
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
        String draftHandwriting = entity.getDraftHandwriting();
        if (draftHandwriting != null) {
            stmt.bindString(6, draftHandwriting);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(7, materialId);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(8, text);
        }
        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(9, wkJson);
        }
    }

    /**
     * Same bindings against Android's SQLiteStatement; the base class may use either overload, so
     * both must bind identical values at identical positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectStuAnswer entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long collectAnswerBeanId = entity.getCollectAnswerBeanId();
        if (collectAnswerBeanId != null) {
            stmt.bindLong(2, collectAnswerBeanId);
        }
        String imgHandwriting = entity.getImgHandwriting();
        if (imgHandwriting != null) {
            stmt.bindString(3, imgHandwriting);
        }
        stmt.bindLong(4, entity.getIndex());
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
        String draftHandwriting = entity.getDraftHandwriting();
        if (draftHandwriting != null) {
            stmt.bindString(6, draftHandwriting);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(7, materialId);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(8, text);
        }
        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(9, wkJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, giving null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CollectStuAnswer readEntity(Cursor cursor, int offset) {
        CollectStuAnswer entity = new CollectStuAnswer();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset is the cursor column where this entity's columns begin: 0 for a plain query, higher
     * when they follow another table's columns in a join. At offset 9, id is read from column 9
     * and index from column 12. Nullable columns are checked with isNull first so that NULL stays
     * null instead of turning into 0; index is NOT NULL and is read directly.
     */
    @Override
    public void readEntity(Cursor cursor, CollectStuAnswer entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCollectAnswerBeanId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setImgHandwriting(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIndex(cursor.getInt(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDraftHandwriting(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMaterialId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWkJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * Called after a successful insert with the row id SQLite assigned; writing it back lets a
     * later update or delete of the same object find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CollectStuAnswer entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollectStuAnswer entity) {
        // Returns null for a null entity rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CollectStuAnswer entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }


    /** Internal query to resolve the "images" to-many relationship of CollectAnswerBean. */
    public java.util.List<CollectStuAnswer> _queryCollectAnswerBean_Images(Long collectAnswerBeanId) {
        // A fresh builder on each call, so no filter or ordering carries over between calls.
        org.greenrobot.greendao.query.QueryBuilder<CollectStuAnswer> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.CollectAnswerBeanId.eq(collectAnswerBeanId));
        // Ascending by the index column: rows with index 2, 0, 1 come back as 0, 1, 2.
        queryBuilder.orderAsc(Properties.Index);
        // Runs the query at once and returns every match; a parent with no rows gives an empty
        // list.
        return queryBuilder.list();
    }
}
