/*
 * Maps RecordDetailDataBean objects to rows of the record_detail_data_bean table for greenDAO's
 * AbstractDao, with an autoincrementing Long _id as the key. bindValues writes the 22 fields into
 * statement parameters in column order and turns booleans into 1 or 0. readKey and the two
 * readEntity forms read the fields back from a cursor, turning any nonzero flag into true. When an
 * entity without an id is inserted, SQLite assigns one and updateKeyAfterInsert copies that row id
 * into the entity. The Properties ordinals, CREATE TABLE order, bind indices and cursor offsets
 * must all stay aligned.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.RecordDetailDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "record_detail_data_bean".
 */
public class RecordDetailDataBeanDao extends AbstractDao<RecordDetailDataBean, Long> {

    /**
     * Table name; createTable and dropTable repeat it as a literal, so a rename has to change all
     * three.
     */
    public static final String TABLENAME = "record_detail_data_bean";

    /**
     * Properties of entity RecordDetailDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property, stored in the column named _id at position 0; it uses the boxed Long
         * so that null can stand for an entity that has no row id yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BackgroundImgUrl = new Property(1, String.class, "backgroundImgUrl", false, "BACKGROUND_IMG_URL");
        /**
         * Boolean properties such as checked are stored in INTEGER NOT NULL columns as 1 or 0,
         * since the table has no separate boolean type.
         */
        public final static Property Checked = new Property(2, boolean.class, "checked", false, "CHECKED");
        public final static Property Complementary = new Property(3, boolean.class, "complementary", false, "COMPLEMENTARY");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property EventId = new Property(5, String.class, "eventId", false, "EVENT_ID");
        public final static Property EventType = new Property(6, int.class, "eventType", false, "EVENT_TYPE");
        public final static Property IsForce = new Property(7, boolean.class, "isForce", false, "IS_FORCE");
        /**
         * Apart from the key, myAnswer is the only long among the numeric fields, so bindValues
         * passes it without narrowing and readEntity reads it with getLong, while the int fields
         * use getInt.
         */
        public final static Property MyAnswer = new Property(8, long.class, "myAnswer", false, "MY_ANSWER");
        public final static Property PublicFlag = new Property(9, boolean.class, "publicFlag", false, "PUBLIC_FLAG");
        public final static Property Score = new Property(10, int.class, "score", false, "SCORE");
        public final static Property StandardAnswerSetStatus = new Property(11, int.class, "standardAnswerSetStatus", false, "STANDARD_ANSWER_SET_STATUS");
        public final static Property StuId = new Property(12, int.class, "stuId", false, "STU_ID");
        public final static Property StuName = new Property(13, String.class, "stuName", false, "STU_NAME");
        public final static Property RevisionUrl = new Property(14, String.class, "revisionUrl", false, "REVISION_URL");
        public final static Property TeaRevisionUrl = new Property(15, String.class, "teaRevisionUrl", false, "TEA_REVISION_URL");
        public final static Property LocalQuickWritePath = new Property(16, String.class, "localQuickWritePath", false, "LOCAL_QUICK_WRITE_PATH");
        public final static Property LocalRevisionPath = new Property(17, String.class, "localRevisionPath", false, "LOCAL_REVISION_PATH");
        public final static Property LocalTeaRevisionPath = new Property(18, String.class, "localTeaRevisionPath", false, "LOCAL_TEA_REVISION_PATH");
        /**
         * teacherAnswer sits after the three local path columns at position 19, so its parameter
         * index is 20 rather than next to the other ints.
         */
        public final static Property TeacherAnswer = new Property(19, int.class, "teacherAnswer", false, "TEACHER_ANSWER");
        public final static Property EventNote = new Property(20, String.class, "eventNote", false, "EVENT_NOTE");
        public final static Property LocalEventNotePath = new Property(21, String.class, "localEventNotePath", false, "LOCAL_EVENT_NOTE_PATH");
    }


    public RecordDetailDataBeanDao(DaoConfig config) {
        super(config);
    }
    
    public RecordDetailDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table is a no-op
        // rather than an error; an existing table is kept even if its columns differ.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has used before in this
        // table, so ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"record_detail_data_bean\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BACKGROUND_IMG_URL\" TEXT," + // 1: backgroundImgUrl
                "\"CHECKED\" INTEGER NOT NULL ," + // 2: checked
                "\"COMPLEMENTARY\" INTEGER NOT NULL ," + // 3: complementary
                "\"CONTENT\" TEXT," + // 4: content
                "\"EVENT_ID\" TEXT," + // 5: eventId
                "\"EVENT_TYPE\" INTEGER NOT NULL ," + // 6: eventType
                "\"IS_FORCE\" INTEGER NOT NULL ," + // 7: isForce
                "\"MY_ANSWER\" INTEGER NOT NULL ," + // 8: myAnswer
                "\"PUBLIC_FLAG\" INTEGER NOT NULL ," + // 9: publicFlag
                "\"SCORE\" INTEGER NOT NULL ," + // 10: score
                "\"STANDARD_ANSWER_SET_STATUS\" INTEGER NOT NULL ," + // 11: standardAnswerSetStatus
                "\"STU_ID\" INTEGER NOT NULL ," + // 12: stuId
                "\"STU_NAME\" TEXT," + // 13: stuName
                "\"REVISION_URL\" TEXT," + // 14: revisionUrl
                "\"TEA_REVISION_URL\" TEXT," + // 15: teaRevisionUrl
                "\"LOCAL_QUICK_WRITE_PATH\" TEXT," + // 16: localQuickWritePath
                "\"LOCAL_REVISION_PATH\" TEXT," + // 17: localRevisionPath
                "\"LOCAL_TEA_REVISION_PATH\" TEXT," + // 18: localTeaRevisionPath
                "\"TEACHER_ANSWER\" INTEGER NOT NULL ," + // 19: teacherAnswer
                "\"EVENT_NOTE\" TEXT," + // 20: eventNote
                "\"LOCAL_EVENT_NOTE_PATH\" TEXT);"); // 21: localEventNotePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true makes dropping an absent table a no-op; with false, execSQL throws in that
        // case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"record_detail_data_bean\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordDetailDataBean entity) {
        // Resets all 22 parameters to NULL so that skipped null fields, including an unset id, do
        // not inherit values bound for a previous entity on the same statement.
        stmt.clearBindings();
 
        // A null id is left unbound, so _id receives NULL and SQLite assigns a new row id on
        // insert; a non-null id is written as given and addresses that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String backgroundImgUrl = entity.getBackgroundImgUrl();
        if (backgroundImgUrl != null) {
            stmt.bindString(2, backgroundImgUrl);
        }
        // Booleans are written as 1 or 0; for example, checked true and complementary false bind 1
        // at index 3 and 0 at index 4.
        stmt.bindLong(3, entity.getChecked() ? 1L: 0L);
        stmt.bindLong(4, entity.getComplementary() ? 1L: 0L);
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(6, eventId);
        }
        // Primitive fields have no null check because their columns are NOT NULL; eventType,
        // ordinal 6, binds at index 7.
        stmt.bindLong(7, entity.getEventType());
        stmt.bindLong(8, entity.getIsForce() ? 1L: 0L);
        stmt.bindLong(9, entity.getMyAnswer());
        stmt.bindLong(10, entity.getPublicFlag() ? 1L: 0L);
        stmt.bindLong(11, entity.getScore());
        stmt.bindLong(12, entity.getStandardAnswerSetStatus());
        stmt.bindLong(13, entity.getStuId());
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(14, stuName);
        }
 
        String revisionUrl = entity.getRevisionUrl();
        if (revisionUrl != null) {
            stmt.bindString(15, revisionUrl);
        }
 
        String teaRevisionUrl = entity.getTeaRevisionUrl();
        if (teaRevisionUrl != null) {
            stmt.bindString(16, teaRevisionUrl);
        }
 
        String localQuickWritePath = entity.getLocalQuickWritePath();
        if (localQuickWritePath != null) {
            stmt.bindString(17, localQuickWritePath);
        }
 
        String localRevisionPath = entity.getLocalRevisionPath();
        if (localRevisionPath != null) {
            stmt.bindString(18, localRevisionPath);
        }
 
        String localTeaRevisionPath = entity.getLocalTeaRevisionPath();
        if (localTeaRevisionPath != null) {
            stmt.bindString(19, localTeaRevisionPath);
        }
        // teacherAnswer, ordinal 19, binds at index 20, between the string columns at 19 and 21.
        stmt.bindLong(20, entity.getTeacherAnswer());
 
        String eventNote = entity.getEventNote();
        if (eventNote != null) {
            stmt.bindString(21, eventNote);
        }
 
        String localEventNotePath = entity.getLocalEventNotePath();
        if (localEventNotePath != null) {
            stmt.bindString(22, localEventNotePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordDetailDataBean entity) {
        // Same bindings as the DatabaseStatement form above, for a raw Android SQLiteStatement;
        // both overloads must be edited together so both write paths produce identical rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String backgroundImgUrl = entity.getBackgroundImgUrl();
        if (backgroundImgUrl != null) {
            stmt.bindString(2, backgroundImgUrl);
        }
        stmt.bindLong(3, entity.getChecked() ? 1L: 0L);
        stmt.bindLong(4, entity.getComplementary() ? 1L: 0L);
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(6, eventId);
        }
        stmt.bindLong(7, entity.getEventType());
        stmt.bindLong(8, entity.getIsForce() ? 1L: 0L);
        stmt.bindLong(9, entity.getMyAnswer());
        stmt.bindLong(10, entity.getPublicFlag() ? 1L: 0L);
        stmt.bindLong(11, entity.getScore());
        stmt.bindLong(12, entity.getStandardAnswerSetStatus());
        stmt.bindLong(13, entity.getStuId());
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(14, stuName);
        }
 
        String revisionUrl = entity.getRevisionUrl();
        if (revisionUrl != null) {
            stmt.bindString(15, revisionUrl);
        }
 
        String teaRevisionUrl = entity.getTeaRevisionUrl();
        if (teaRevisionUrl != null) {
            stmt.bindString(16, teaRevisionUrl);
        }
 
        String localQuickWritePath = entity.getLocalQuickWritePath();
        if (localQuickWritePath != null) {
            stmt.bindString(17, localQuickWritePath);
        }
 
        String localRevisionPath = entity.getLocalRevisionPath();
        if (localRevisionPath != null) {
            stmt.bindString(18, localRevisionPath);
        }
 
        String localTeaRevisionPath = entity.getLocalTeaRevisionPath();
        if (localTeaRevisionPath != null) {
            stmt.bindString(19, localTeaRevisionPath);
        }
        stmt.bindLong(20, entity.getTeacherAnswer());
 
        String eventNote = entity.getEventNote();
        if (eventNote != null) {
            stmt.bindString(21, eventNote);
        }
 
        String localEventNotePath = entity.getLocalEventNotePath();
        if (localEventNotePath != null) {
            stmt.bindString(22, localEventNotePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is position 0 of this entity's block of columns; a NULL there is returned as
        // null rather than 0, which hasKey treats as having no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecordDetailDataBean readEntity(Cursor cursor, int offset) {
        // Booleans come back as getShort(...) != 0, so any nonzero stored value, not just 1, reads
        // as true; the Long id and the nullable strings go through isNull so NULL stays null.
        RecordDetailDataBean entity = new RecordDetailDataBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // backgroundImgUrl
            cursor.getShort(offset + 2) != 0, // checked
            cursor.getShort(offset + 3) != 0, // complementary
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // eventId
            cursor.getInt(offset + 6), // eventType
            cursor.getShort(offset + 7) != 0, // isForce
            cursor.getLong(offset + 8), // myAnswer
            cursor.getShort(offset + 9) != 0, // publicFlag
            cursor.getInt(offset + 10), // score
            cursor.getInt(offset + 11), // standardAnswerSetStatus
            cursor.getInt(offset + 12), // stuId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // stuName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // revisionUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // teaRevisionUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // localQuickWritePath
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // localRevisionPath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // localTeaRevisionPath
            cursor.getInt(offset + 19), // teacherAnswer
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // eventNote
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // localEventNotePath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecordDetailDataBean entity, int offset) {
        // Fills an existing instance field by field from the row, including the id, using the same
        // offsets and conversions as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBackgroundImgUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChecked(cursor.getShort(offset + 2) != 0);
        entity.setComplementary(cursor.getShort(offset + 3) != 0);
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEventId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEventType(cursor.getInt(offset + 6));
        entity.setIsForce(cursor.getShort(offset + 7) != 0);
        entity.setMyAnswer(cursor.getLong(offset + 8));
        entity.setPublicFlag(cursor.getShort(offset + 9) != 0);
        entity.setScore(cursor.getInt(offset + 10));
        entity.setStandardAnswerSetStatus(cursor.getInt(offset + 11));
        entity.setStuId(cursor.getInt(offset + 12));
        entity.setStuName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRevisionUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTeaRevisionUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLocalQuickWritePath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLocalRevisionPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLocalTeaRevisionPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTeacherAnswer(cursor.getInt(offset + 19));
        entity.setEventNote(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLocalEventNotePath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RecordDetailDataBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id equals _id, so storing rowId gives a
        // newly inserted entity its generated key. Example: inserting an entity with a null id
        // into this table, whose highest id ever used is 7, yields rowId 8, which is set on the
        // entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecordDetailDataBean entity) {
        // A null entity gives a null key, whereas hasKey below reads its argument directly and
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordDetailDataBean entity) {
        // An entity counts as keyed once id is set, either by the caller or by
        // updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks instances as modifiable, which updateKeyAfterInsert relies on when
        // it writes the generated id back into the entity.
        return true;
    }
    
}
