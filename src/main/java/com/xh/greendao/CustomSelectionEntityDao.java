/*
 * Stores CustomSelectionEntity objects as rows keyed by a text tempId, with one text column of
 * options. It converts through the bind and read hooks that greenDAO's AbstractDao calls for
 * inserts, updates and loads. Column order is shared by Properties, createTable, both bindValues
 * overloads and readEntity, so those must change together. The DAO also keeps a reference to the
 * session it was built with.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.CustomSelectionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps CustomSelectionEntity to the table "CUSTOM_SELECTION_ENTITY", keyed by tempId.
 */
public class CustomSelectionEntityDao extends AbstractDao<CustomSelectionEntity, String> {

    public static final String TABLENAME = "CUSTOM_SELECTION_ENTITY";

    /**
     * Properties of entity {@link CustomSelectionEntity}: ordinal = column position.
     */
    public static class Properties {
        public final static Property TempId = new Property(0, String.class, "tempId", true, "TEMP_ID");
        public final static Property OptionsStr = new Property(1, String.class, "optionsStr", false, "OPTIONS_STR");
    }

    /**
     * The session handed to the two-argument constructor, or null when only a DaoConfig was given.
     */
    private final DaoSession daoSession;

    public CustomSelectionEntityDao(DaoConfig config) {
        super(config);
        this.daoSession = null;
    }

    public CustomSelectionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TEMP_ID is TEXT PRIMARY KEY NOT NULL, so every stored row needs a tempId; OPTIONS_STR
        // may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_SELECTION_ENTITY\" (" +
                "\"TEMP_ID\" TEXT PRIMARY KEY NOT NULL ,"  +
                "\"OPTIONS_STR\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_SELECTION_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomSelectionEntity entity) {
        // Clearing first matters because a reused statement would otherwise keep the previous
        // entity's optionsStr when this entity's optionsStr is null. With the clear, a null field
        // is stored as NULL.
        stmt.clearBindings();
        String tempId = entity.getTempId();
        if (tempId != null) {
            stmt.bindString(1, tempId);
        }
        String optionsStr = entity.getOptionsStr();
        if (optionsStr != null) {
            stmt.bindString(2, optionsStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomSelectionEntity entity) {
        stmt.clearBindings();
        String tempId = entity.getTempId();
        if (tempId != null) {
            stmt.bindString(1, tempId);
        }
        String optionsStr = entity.getOptionsStr();
        if (optionsStr != null) {
            stmt.bindString(2, optionsStr);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the entity's first column; the isNull check maps a SQL NULL to a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CustomSelectionEntity readEntity(Cursor cursor, int offset) {
        CustomSelectionEntity entity = new CustomSelectionEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CustomSelectionEntity entity, int offset) {
        entity.setTempId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOptionsStr(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(CustomSelectionEntity entity, long rowId) {
        // Text keys are supplied by the entity itself, so the rowId reported by the insert is not
        // used.
        return entity.getTempId();
    }

    @Override
    public String getKey(CustomSelectionEntity entity) {
        return entity != null ? entity.getTempId() : null;
    }

    /**
     * Unlike getKey, this reads from entity directly, so it requires a non-null entity.
     */
    @Override
    public boolean hasKey(CustomSelectionEntity entity) {
        return entity.getTempId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
