/*
 * Persists ClassDetail objects in a nine-column SQLite table keyed by the integer CLASS_ID, which
 * SQLite treats as an alias for the rowid. Writes go through the paired bindValues overloads and
 * reads through readEntity, both indexed by the column order declared in Properties. Because
 * classId is a primitive long, every entity counts as keyed: its value is bound on every write,
 * hasKey answers true, and after insert the rowid is copied back into it. The boolean field is
 * stored as 0 or 1 in an integer column.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.ClassDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ClassDetail to the table "CLASS_DETAIL", keyed by classId.
 */
public class ClassDetailDao extends AbstractDao<ClassDetail, Long> {

    public static final String TABLENAME = "CLASS_DETAIL";

    /**
     * Properties of entity {@link ClassDetail}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Ordinals give column position: ClassId at 0 is bound at slot 1 and read at offset + 0.
         * IsAssistant is declared boolean but kept in an INTEGER column.
         */
        public final static Property ClassId = new Property(0, long.class, "classId", true, "CLASS_ID");
        public final static Property ClassName = new Property(1, String.class, "className", false, "CLASS_NAME");
        public final static Property ClassType = new Property(2, int.class, "classType", false, "CLASS_TYPE");
        public final static Property Operate = new Property(3, int.class, "operate", false, "OPERATE");
        public final static Property MemberNum = new Property(4, int.class, "memberNum", false, "MEMBER_NUM");
        public final static Property Extend = new Property(5, String.class, "extend", false, "EXTEND");
        public final static Property IsAssistant = new Property(6, boolean.class, "isAssistant", false, "IS_ASSISTANT");
        public final static Property AssistantTeacherName = new Property(7, String.class, "assistantTeacherName", false, "ASSISTANT_TEACHER_NAME");
        public final static Property AdapterPosition = new Property(8, int.class, "adapterPosition", false, "ADAPTER_POSITION");
    }

    public ClassDetailDao(DaoConfig config) {
        super(config);
    }

    public ClassDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * CLASS_ID is INTEGER PRIMARY KEY without NOT NULL, which makes it the rowid. The other
     * columns are NOT NULL for primitive fields and nullable for String fields.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_DETAIL\" (" +
                "\"CLASS_ID\" INTEGER PRIMARY KEY ," +
                "\"CLASS_NAME\" TEXT ," +
                "\"CLASS_TYPE\" INTEGER NOT NULL ," +
                "\"OPERATE\" INTEGER NOT NULL ," +
                "\"MEMBER_NUM\" INTEGER NOT NULL ," +
                "\"EXTEND\" TEXT ," +
                "\"IS_ASSISTANT\" INTEGER NOT NULL ," +
                "\"ASSISTANT_TEACHER_NAME\" TEXT ," +
                "\"ADAPTER_POSITION\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_DETAIL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassDetail entity) {
        // Clearing first stops a null string field from keeping the previous entity's binding on a
        // reused statement.
        stmt.clearBindings();
        // The primitive key is bound even when it is 0, so two entities left at 0 map to the same
        // row.
        stmt.bindLong(1, entity.getClassId());
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(2, className);
        }
        stmt.bindLong(3, entity.getClassType());
        stmt.bindLong(4, entity.getOperate());
        stmt.bindLong(5, entity.getMemberNum());
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(6, extend);
        }
        // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(7, entity.getIsAssistant() ? 1L : 0L);
        String assistantTeacherName = entity.getAssistantTeacherName();
        if (assistantTeacherName != null) {
            stmt.bindString(8, assistantTeacherName);
        }
        stmt.bindLong(9, entity.getAdapterPosition());
    }

    /**
     * Must keep the same slot order as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassDetail entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getClassId());
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(2, className);
        }
        stmt.bindLong(3, entity.getClassType());
        stmt.bindLong(4, entity.getOperate());
        stmt.bindLong(5, entity.getMemberNum());
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(6, extend);
        }
        stmt.bindLong(7, entity.getIsAssistant() ? 1L : 0L);
        String assistantTeacherName = entity.getAssistantTeacherName();
        if (assistantTeacherName != null) {
            stmt.bindString(8, assistantTeacherName);
        }
        stmt.bindLong(9, entity.getAdapterPosition());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ClassDetail readEntity(Cursor cursor, int offset) {
        ClassDetail entity = new ClassDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Columns are read from offset onward, so with offset 2, CLASS_ID comes from column 2 and
     * ADAPTER_POSITION from column 10. A NULL key becomes 0 because the field is primitive.
     */
    @Override
    public void readEntity(Cursor cursor, ClassDetail entity, int offset) {
        entity.setClassId(cursor.isNull(offset + 0) ? 0 : cursor.getLong(offset + 0));
        entity.setClassName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassType(cursor.getInt(offset + 2));
        entity.setOperate(cursor.getInt(offset + 3));
        entity.setMemberNum(cursor.getInt(offset + 4));
        entity.setExtend(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsAssistant(cursor.getShort(offset + 6) != 0);
        entity.setAssistantTeacherName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdapterPosition(cursor.getInt(offset + 8));
    }

    /**
     * Because CLASS_ID aliases the rowid, rowId equals the classId that bindValues supplied. It is
     * written back to the entity and returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ClassDetail entity, long rowId) {
        entity.setClassId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ClassDetail entity) {
        return entity != null ? entity.getClassId() : null;
    }

    /**
     * A primitive key is never absent, so every entity, including one left at 0, counts as having
     * a key.
     */
    @Override
    public boolean hasKey(ClassDetail entity) {
        return true;
    }

    /**
     * Returning true lets the base class write back to entities of this type, such as the key set
     * through updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
