/*
 * Maps Student objects to an SQLite table through greenDAO's AbstractDao, which calls bindValues
 * to write a row and readEntity to load one. Unlike the other DAOs in this package, the key is a
 * primitive userId held in a plain INTEGER PRIMARY KEY column without AUTOINCREMENT. So userId is
 * always bound, and every entity is treated as already having a key. The boolean attentioned is
 * stored as 1 or 0 in an INTEGER column. The ordinals in Properties tie the schema, the one-based
 * bind indexes and the cursor offsets together.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.Student;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Student to the table "STUDENT", keyed by userId.
 */
public class StudentDao extends AbstractDao<Student, Long> {

    public static final String TABLENAME = "STUDENT";

    /**
     * Properties of entity {@link Student}: ordinal = column position.
     */
    public static class Properties {
        /**
         * UserId is a primitive long and the primary key, so it can never be null; it maps to
         * USER_ID rather than _id.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property StudentNo = new Property(2, String.class, "studentNo", false, "STUDENT_NO");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property ModifiableStatus = new Property(5, int.class, "modifiableStatus", false, "MODIFIABLE_STATUS");
        public final static Property Operate = new Property(6, int.class, "operate", false, "OPERATE");
        public final static Property SchoolClassNames = new Property(7, String.class, "schoolClassNames", false, "SCHOOL_CLASS_NAMES");
        /**
         * Attentioned is the one boolean property; SQLite has no boolean type, so its column is
         * INTEGER.
         */
        public final static Property Attentioned = new Property(8, boolean.class, "attentioned", false, "ATTENTIONED");
        public final static Property AttentionDays = new Property(9, long.class, "attentionDays", false, "ATTENTION_DAYS");
        public final static Property Letters = new Property(10, String.class, "letters", false, "LETTERS");
        public final static Property Extend = new Property(11, String.class, "extend", false, "EXTEND");
        public final static Property AdapterPosition = new Property(12, int.class, "adapterPosition", false, "ADAPTER_POSITION");
    }

    /**
     * Neither constructor keeps the session; the two-argument form only passes it to the
     * superclass.
     */
    public StudentDao(DaoConfig config) {
        super(config);
    }

    public StudentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID INTEGER PRIMARY KEY makes the column SQLite's rowid alias, and with no
        // AUTOINCREMENT the bound userId itself becomes the stored key.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT\" (" +
                "\"USER_ID\" INTEGER PRIMARY KEY ," +
                "\"USER_NAME\" TEXT ," +
                "\"STUDENT_NO\" TEXT ," +
                "\"AVATAR\" TEXT ," +
                "\"GENDER\" INTEGER NOT NULL ," +
                "\"MODIFIABLE_STATUS\" INTEGER NOT NULL ," +
                "\"OPERATE\" INTEGER NOT NULL ," +
                "\"SCHOOL_CLASS_NAMES\" TEXT ," +
                "\"ATTENTIONED\" INTEGER NOT NULL ," +
                "\"ATTENTION_DAYS\" INTEGER NOT NULL ," +
                "\"LETTERS\" TEXT ," +
                "\"EXTEND\" TEXT ," +
                "\"ADAPTER_POSITION\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Student entity) {
        // clearBindings resets all parameters to NULL, so each null string skipped below is stored
        // as NULL instead of a value from an earlier row.
        stmt.clearBindings();
        // userId is bound without a check, so inserts never let SQLite choose the key; two
        // Students with the same userId target the same row.
        stmt.bindLong(1, entity.getUserId());
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        String studentNo = entity.getStudentNo();
        if (studentNo != null) {
            stmt.bindString(3, studentNo);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        // GENDER, MODIFIABLE_STATUS and OPERATE are primitives and always bound, matching their
        // NOT NULL columns.
        stmt.bindLong(5, entity.getGender());
        stmt.bindLong(6, entity.getModifiableStatus());
        stmt.bindLong(7, entity.getOperate());
        String schoolClassNames = entity.getSchoolClassNames();
        if (schoolClassNames != null) {
            stmt.bindString(8, schoolClassNames);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(9, entity.getAttentioned() ? 1L : 0L);
        stmt.bindLong(10, entity.getAttentionDays());
        String letters = entity.getLetters();
        if (letters != null) {
            stmt.bindString(11, letters);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(12, extend);
        }
        // ADAPTER_POSITION is the thirteenth and last parameter, matching ordinal 12 plus one.
        stmt.bindLong(13, entity.getAdapterPosition());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Student entity) {
        // Must bind the same thirteen values as the DatabaseStatement overload; the two are used
        // for different statement types and must stay identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        String studentNo = entity.getStudentNo();
        if (studentNo != null) {
            stmt.bindString(3, studentNo);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        stmt.bindLong(5, entity.getGender());
        stmt.bindLong(6, entity.getModifiableStatus());
        stmt.bindLong(7, entity.getOperate());
        String schoolClassNames = entity.getSchoolClassNames();
        if (schoolClassNames != null) {
            stmt.bindString(8, schoolClassNames);
        }
        stmt.bindLong(9, entity.getAttentioned() ? 1L : 0L);
        stmt.bindLong(10, entity.getAttentionDays());
        String letters = entity.getLetters();
        if (letters != null) {
            stmt.bindString(11, letters);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(12, extend);
        }
        stmt.bindLong(13, entity.getAdapterPosition());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key, while readEntity below maps the same NULL to 0, because
        // userId cannot hold null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Student readEntity(Cursor cursor, int offset) {
        Student entity = new Student();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Student entity, int offset) {
        // With offset 0 the key is column 0 and ADAPTER_POSITION column 12; a NULL key reads as 0.
        entity.setUserId(cursor.isNull(offset + 0) ? 0 : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStudentNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // NOT NULL int and long columns are read without an isNull check.
        entity.setGender(cursor.getInt(offset + 4));
        entity.setModifiableStatus(cursor.getInt(offset + 5));
        entity.setOperate(cursor.getInt(offset + 6));
        entity.setSchoolClassNames(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getShort(...) != 0 treats any non-zero stored value as true, not only 1.
        entity.setAttentioned(cursor.getShort(offset + 8) != 0);
        entity.setAttentionDays(cursor.getLong(offset + 9));
        entity.setLetters(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtend(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAdapterPosition(cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(Student entity, long rowId) {
        // For a rowid-alias key, SQLite reports the bound userId as the new rowId, so this
        // write-back leaves the value unchanged.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Student entity) {
        // userId is boxed here, so any non-null entity yields a non-null key.
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(Student entity) {
        // Every Student counts as keyed, because its primitive userId always holds a value;
        // greenDAO's save() therefore always takes its update path for a Student.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
