/*
 * Maps TableVersion objects to rows of TABLE_VERSION for greenDAO. The static helpers create and
 * drop the table. bindValues writes an entity into an insert or update statement, and readKey and
 * readEntity rebuild a key or entity from a cursor row. The key is the text table name, so it
 * comes from the entity and not from SQLite's row id.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.TableVersion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps TableVersion to the table "TABLE_VERSION", keyed by tableName.
 */
public class TableVersionDao extends AbstractDao<TableVersion, String> {

    /**
     * Kept equal to the quoted table name in the create and drop SQL below.
     */
    public static final String TABLENAME = "TABLE_VERSION";

    /**
     * Properties of entity {@link TableVersion}: ordinal = column position.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in the cursor, so this column is read at offset +
         * 0. It is the primary key, which is the true flag.
         */
        public final static Property TableName = new Property(0, String.class, "tableName", true, "TABLE_NAME");
        public final static Property DataVersion = new Property(1, long.class, "dataVersion", false, "DATA_VERSION");
    }

    public TableVersionDao(DaoConfig config) {
        super(config);
    }

    public TableVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, "IF NOT EXISTS " is spliced in, so running this on a database that
     * already has the table is a no-op.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_VERSION\" (" +
                "\"TABLE_NAME\" TEXT PRIMARY KEY NOT NULL ," +
                "\"DATA_VERSION\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_VERSION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TableVersion entity) {
        // Clearing first leaves no value from the previous entity in a reused statement, so a null
        // name binds SQL NULL.
        stmt.clearBindings();
        String tableName = entity.getTableName();
        // Bind indexes start at 1, while Property ordinals start at 0. A null name stays NULL,
        // which the NOT NULL primary key rejects on insert.
        if (tableName != null) {
            stmt.bindString(1, tableName);
        }
        stmt.bindLong(2, entity.getDataVersion());
    }

    /**
     * The same binding as above, for the plain Android statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TableVersion entity) {
        stmt.clearBindings();
        String tableName = entity.getTableName();
        if (tableName != null) {
            stmt.bindString(1, tableName);
        }
        stmt.bindLong(2, entity.getDataVersion());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so the key is read at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public TableVersion readEntity(Cursor cursor, int offset) {
        TableVersion entity = new TableVersion();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TableVersion entity, int offset) {
        entity.setTableName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // DATA_VERSION is NOT NULL, so it is read without a null check.
        entity.setDataVersion(cursor.getLong(offset + 1));
    }

    /**
     * The row id is ignored because the key is the table name the entity already holds.
     */
    @Override
    protected final String updateKeyAfterInsert(TableVersion entity, long rowId) {
        return entity.getTableName();
    }

    @Override
    public String getKey(TableVersion entity) {
        return entity != null ? entity.getTableName() : null;
    }

    @Override
    public boolean hasKey(TableVersion entity) {
        // An entity without a name counts as having no key.
        return entity.getTableName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
