/*
 * Maps CompletionContentEntity objects to rows of COMPLETION_CONTENT_ENTITY for greenDAO's
 * AbstractDao, using an auto-assigned numeric id. Properties, createTable, the two bindValues
 * overloads and readEntity depend on one shared column order. After an insert,
 * updateKeyAfterInsert copies SQLite's row id into the entity.
 * _queryCompletionAnswerSheetEntity_Blanks lists the rows for one taskId, sorted by index.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CompletionContentEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CompletionContentEntity to the table "COMPLETION_CONTENT_ENTITY", keyed by id.
 */
public class CompletionContentEntityDao extends AbstractDao<CompletionContentEntity, Long> {

    public static final String TABLENAME = "COMPLETION_CONTENT_ENTITY";

    /**
     * Properties of entity {@link CompletionContentEntity}: ordinal = column position.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Nullable text column that the blanks query matches against a sheet's taskId.
         */
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        /**
         * Sort key of the blanks query; it is typed int, so the column is NOT NULL.
         */
        public final static Property Index = new Property(2, int.class, "index", false, "INDEX");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Images = new Property(5, String.class, "images", false, "IMAGES");
        public final static Property Audios = new Property(6, String.class, "audios", false, "AUDIOS");
    }

    /**
     * Session from the two-argument constructor, or null otherwise.
     */
    private final DaoSession daoSession;

    public CompletionContentEntityDao(DaoConfig config) {
        super(config);
        this.daoSession = null;
    }

    public CompletionContentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Reads and binds go by position, so this order must match the ordinals. Quoting lets
        // INDEX, a keyword, serve as a column name, and AUTOINCREMENT keeps deleted ids from being
        // reused.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPLETION_CONTENT_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"TASK_ID\" TEXT ,"  +
                "\"INDEX\" INTEGER NOT NULL ,"  +
                "\"TYPE\" INTEGER NOT NULL ,"  +
                "\"CONTENT\" TEXT ,"  +
                "\"IMAGES\" TEXT ,"  +
                "\"AUDIOS\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPLETION_CONTENT_ENTITY\"");
    }

    /**
     * Positions are ordinal + 1: type, ordinal 3, binds at 4, and audios, ordinal 6, binds at 7.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CompletionContentEntity entity) {
        // Clearing first makes unset nullable columns NULL instead of carrying over values from
        // the last bound entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        // index and type are ints and are always bound.
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getType());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(6, images);
        }
        String audios = entity.getAudios();
        if (audios != null) {
            stmt.bindString(7, audios);
        }
    }

    /**
     * Same bindings on SQLiteStatement; keep the two overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CompletionContentEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        stmt.bindLong(3, entity.getIndex());
        stmt.bindLong(4, entity.getType());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(6, images);
        }
        String audios = entity.getAudios();
        if (audios != null) {
            stmt.bindString(7, audios);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CompletionContentEntity readEntity(Cursor cursor, int offset) {
        CompletionContentEntity entity = new CompletionContentEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reading begins at offset, the first column of this entity in the cursor. Only id, taskId,
     * content, images and audios are checked for NULL.
     */
    @Override
    public void readEntity(Cursor cursor, CompletionContentEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIndex(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImages(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAudios(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * Writes the SQLite row id into the entity so it can be updated or deleted later.
     */
    @Override
    protected final Long updateKeyAfterInsert(CompletionContentEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CompletionContentEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CompletionContentEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "blanks" to-many relationship of CompletionAnswerSheetEntity. */
    public java.util.List<CompletionContentEntity> _queryCompletionAnswerSheetEntity_Blanks(String taskId) {
        // Builds a new query on each call.
        org.greenrobot.greendao.query.QueryBuilder<CompletionContentEntity> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.TaskId.eq(taskId));
        // Ascending by index: blanks with index 3, 1, 2 come back as 1, 2, 3.
        queryBuilder.orderAsc(Properties.Index);
        // Returns an empty list when no row has this taskId.
        return queryBuilder.list();
    }
}
