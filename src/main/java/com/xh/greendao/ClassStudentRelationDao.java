/*
 * Persists ClassStudentRelation rows in a four-column table whose key is an autoincrementing _id.
 * A null id is left unbound on insert so SQLite assigns the next value, and updateKeyAfterInsert
 * stores that value back on the entity; a non-null id is written as given. Reads and writes share
 * the column order set in Properties.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.ClassStudentRelation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ClassStudentRelation to the table "CLASS_STUDENT_RELATION", keyed by id.
 */
public class ClassStudentRelationDao extends AbstractDao<ClassStudentRelation, Long> {

    public static final String TABLENAME = "CLASS_STUDENT_RELATION";

    /**
     * Properties of entity {@link ClassStudentRelation}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Id is a boxed Long so it can be null, which hasKey treats as having no key; ordinal 0
         * means bind slot 1 and column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClassId = new Property(1, long.class, "classId", false, "CLASS_ID");
        public final static Property StuId = new Property(2, long.class, "stuId", false, "STU_ID");
        public final static Property Operate = new Property(3, int.class, "operate", false, "OPERATE");
    }

    /**
     * Holds the session from the two-argument constructor, or null from the one-argument one.
     */
    private final DaoSession daoSession;

    public ClassStudentRelationDao(DaoConfig config) {
        super(config);
        this.daoSession = null;
    }

    public ClassStudentRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; the other three columns are NOT
     * NULL to match primitive fields.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_STUDENT_RELATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  +
                "\"CLASS_ID\" INTEGER NOT NULL ,"  +
                "\"STU_ID\" INTEGER NOT NULL ,"  +
                "\"OPERATE\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_STUDENT_RELATION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassStudentRelation entity) {
        // Clearing first makes a null id bind as NULL even on a reused statement, which is what
        // lets SQLite pick the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClassId());
        stmt.bindLong(3, entity.getStuId());
        stmt.bindLong(4, entity.getOperate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassStudentRelation entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClassId());
        stmt.bindLong(3, entity.getStuId());
        stmt.bindLong(4, entity.getOperate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClassStudentRelation readEntity(Cursor cursor, int offset) {
        ClassStudentRelation entity = new ClassStudentRelation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * With offset 4, _id is read from column 4 and OPERATE from column 7; only the key column may
     * be NULL.
     */
    @Override
    public void readEntity(Cursor cursor, ClassStudentRelation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassId(cursor.getLong(offset + 1));
        entity.setStuId(cursor.getLong(offset + 2));
        entity.setOperate(cursor.getInt(offset + 3));
    }

    /**
     * Copies the SQLite-assigned rowid into the entity, so after insert getKey and hasKey see the
     * new id.
     */
    @Override
    protected final Long updateKeyAfterInsert(ClassStudentRelation entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClassStudentRelation entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * False for an entity whose id is still null; entity itself must be non-null.
     */
    @Override
    public boolean hasKey(ClassStudentRelation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
