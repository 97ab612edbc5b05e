/*
 * Stores MaterialInfoEntity objects in SQLite through greenDAO's AbstractDao, which calls these
 * overrides when it writes, loads or keys rows. bindValues copies fields into statement slots 1 to
 * 5, and readEntity copies cursor columns back starting at a given offset. The Properties
 * ordinals, the createTable column order, the bind slots (ordinal plus one) and the cursor offsets
 * (ordinal) must stay aligned. After an insert, the new row id is written back into the entity,
 * and the session is handed to each attached entity.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.MaterialInfoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MaterialInfoEntity to the table "MATERIAL_INFO_ENTITY", keyed by id.
 */
public class MaterialInfoEntityDao extends AbstractDao<MaterialInfoEntity, Long> {

    public static final String TABLENAME = "MATERIAL_INFO_ENTITY";

    /**
     * Properties of entity {@link MaterialInfoEntity}: ordinal = column position.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MaterialId = new Property(1, String.class, "materialId", false, "MATERIAL_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property IsFromPPT = new Property(4, int.class, "isFromPPT", false, "IS_FROM_PPT");
    }

    /**
     * Kept so attachEntity can pass it to each entity greenDAO attaches; it stays null when the
     * single-argument constructor is used.
     */
    private final DaoSession daoSession;

    public MaterialInfoEntityDao(DaoConfig config) {
        super(config);
        this.daoSession = null;
    }

    public MaterialInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns the id when none is bound
     * and does not reuse ids of deleted rows. With ifNotExists true, an existing table is left as
     * it is, even if its columns differ.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATERIAL_INFO_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"MATERIAL_ID\" TEXT ,"  +
                "\"TYPE\" INTEGER NOT NULL ,"  +
                "\"CONTENT\" TEXT ,"  +
                "\"IS_FROM_PPT\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATERIAL_INFO_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MaterialInfoEntity entity) {
        // The statement is reused, so clearing comes first. A null id, materialId or content is
        // simply not bound, and only a cleared slot turns that into SQL NULL rather than the
        // previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(2, materialId);
        }
        stmt.bindLong(3, entity.getType());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getIsFromPPT());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MaterialInfoEntity entity) {
        // Same slot layout as the DatabaseStatement overload, here for Android's SQLiteStatement.
        // Change both together so either path writes identical rows.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(2, materialId);
        }
        stmt.bindLong(3, entity.getType());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getIsFromPPT());
    }

    @Override
    protected final void attachEntity(MaterialInfoEntity entity) {
        super.attachEntity(entity);
        // super.attachEntity runs first, then the stored session goes to the entity; with the
        // config-only constructor this passes null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, matching the boxed Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MaterialInfoEntity readEntity(Cursor cursor, int offset) {
        MaterialInfoEntity entity = new MaterialInfoEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MaterialInfoEntity entity, int offset) {
        // Nullable columns are checked with isNull so they come back as null. TYPE and IS_FROM_PPT
        // are NOT NULL and are read directly as ints.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaterialId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsFromPPT(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(MaterialInfoEntity entity, long rowId) {
        // rowId is the value SQLite gave _id. For example, an insert with a null id that becomes
        // row 7 sets id to 7 and returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MaterialInfoEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MaterialInfoEntity entity) {
        // False while id is null. Unlike getKey, this dereferences the entity, so a null entity
        // throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
