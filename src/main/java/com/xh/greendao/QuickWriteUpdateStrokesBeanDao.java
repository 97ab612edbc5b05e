/*
 * Maps QuickWriteUpdateStrokesBean objects to rows of the quick_write_stroke_entity table for
 * greenDAO's AbstractDao. Rows are keyed by the text column QUICK_WRITER_MSG_ID, not by a numeric
 * row id. bindValues writes an entity by filling a statement's parameters in column order, and
 * readKey and the two readEntity forms read the same columns back from a cursor. That one column
 * order is shared by four things: the Properties ordinals, the CREATE TABLE text, the 1-based bind
 * indices and the cursor offsets, so all four must change together.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.QuickWriteUpdateStrokesBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "quick_write_stroke_entity".
 */
public class QuickWriteUpdateStrokesBeanDao extends AbstractDao<QuickWriteUpdateStrokesBean, String> {

    /**
     * Table name; createTable and dropTable repeat it as a literal, so a rename has to change all
     * three.
     */
    public static final String TABLENAME = "quick_write_stroke_entity";

    /**
     * Properties of entity QuickWriteUpdateStrokesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position: it matches the order in
         * createTable and the cursor offset in readEntity, and is one less than the parameter
         * index used in bindValues.
         */
        public final static Property ClassroomId = new Property(0, String.class, "classroomId", false, "CLASSROOM_ID");
        public final static Property DesktopId = new Property(1, String.class, "desktopId", false, "DESKTOP_ID");
        public final static Property QuickWriteId = new Property(2, String.class, "quickWriteId", false, "QUICK_WRITE_ID");
        public final static Property StuName = new Property(3, String.class, "stuName", false, "STU_NAME");
        public final static Property StuId = new Property(4, int.class, "stuId", false, "STU_ID");
        /**
         * Only this property is flagged as the primary key (the true argument), so readKey, getKey
         * and hasKey all work on quickWriterMsgId, which sits at position 5 rather than 0.
         */
        public final static Property QuickWriterMsgId = new Property(5, String.class, "quickWriterMsgId", true, "QUICK_WRITER_MSG_ID");
        public final static Property MsgUrl = new Property(6, String.class, "msgUrl", false, "MSG_URL");
        public final static Property ThumbnailUrl = new Property(7, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property MsgLocalPath = new Property(8, String.class, "msgLocalPath", false, "MSG_LOCAL_PATH");
        public final static Property ThumbnailLocalPath = new Property(9, String.class, "thumbnailLocalPath", false, "THUMBNAIL_LOCAL_PATH");
        /**
         * The field index maps to the column INDEX; createTable quotes every identifier, which
         * lets this SQL keyword serve as a column name.
         */
        public final static Property Index = new Property(10, long.class, "index", false, "INDEX");
    }


    public QuickWriteUpdateStrokesBeanDao(DaoConfig config) {
        super(config);
    }
    
    public QuickWriteUpdateStrokesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing; an existing table
        // is kept even if its columns differ.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"quick_write_stroke_entity\" (" +
                "\"CLASSROOM_ID\" TEXT," + // 0: classroomId
                "\"DESKTOP_ID\" TEXT," + // 1: desktopId
                "\"QUICK_WRITE_ID\" TEXT," + // 2: quickWriteId
                "\"STU_NAME\" TEXT," + // 3: stuName
                "\"STU_ID\" INTEGER NOT NULL ," + // 4: stuId
                "\"QUICK_WRITER_MSG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 5: quickWriterMsgId
                "\"MSG_URL\" TEXT," + // 6: msgUrl
                "\"THUMBNAIL_URL\" TEXT," + // 7: thumbnailUrl
                "\"MSG_LOCAL_PATH\" TEXT," + // 8: msgLocalPath
                "\"THUMBNAIL_LOCAL_PATH\" TEXT," + // 9: thumbnailLocalPath
                "\"INDEX\" INTEGER NOT NULL );"); // 10: index
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; true turns
        // that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"quick_write_stroke_entity\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuickWriteUpdateStrokesBean entity) {
        // Clearing first resets every parameter to NULL, so a string field that is null on this
        // entity, and is therefore skipped below, is written as NULL instead of keeping a value
        // bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(1, classroomId);
        }
 
        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(2, desktopId);
        }
 
        String quickWriteId = entity.getQuickWriteId();
        if (quickWriteId != null) {
            stmt.bindString(3, quickWriteId);
        }
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(4, stuName);
        }
        // stuId is a primitive int property widened to long, so it has no null check; its column
        // is NOT NULL.
        stmt.bindLong(5, entity.getStuId());
 
        // A null key is left unbound, and the NOT NULL constraint on QUICK_WRITER_MSG_ID then
        // rejects the row, so quickWriterMsgId has to be set before the entity is written.
        String quickWriterMsgId = entity.getQuickWriterMsgId();
        if (quickWriterMsgId != null) {
            stmt.bindString(6, quickWriterMsgId);
        }
 
        String msgUrl = entity.getMsgUrl();
        if (msgUrl != null) {
            stmt.bindString(7, msgUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(8, thumbnailUrl);
        }
 
        String msgLocalPath = entity.getMsgLocalPath();
        if (msgLocalPath != null) {
            stmt.bindString(9, msgLocalPath);
        }
 
        String thumbnailLocalPath = entity.getThumbnailLocalPath();
        if (thumbnailLocalPath != null) {
            stmt.bindString(10, thumbnailLocalPath);
        }
        // index is a primitive long bound as is at parameter 11, the last of the eleven columns;
        // like stuId its column is NOT NULL.
        stmt.bindLong(11, entity.getIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QuickWriteUpdateStrokesBean entity) {
        // Same bindings as the DatabaseStatement form, for a raw Android SQLiteStatement; both
        // overloads must be edited together so both write paths produce identical rows.
        stmt.clearBindings();
 
        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(1, classroomId);
        }
 
        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(2, desktopId);
        }
 
        String quickWriteId = entity.getQuickWriteId();
        if (quickWriteId != null) {
            stmt.bindString(3, quickWriteId);
        }
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(4, stuName);
        }
        stmt.bindLong(5, entity.getStuId());
 
        String quickWriterMsgId = entity.getQuickWriterMsgId();
        if (quickWriterMsgId != null) {
            stmt.bindString(6, quickWriterMsgId);
        }
 
        String msgUrl = entity.getMsgUrl();
        if (msgUrl != null) {
            stmt.bindString(7, msgUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(8, thumbnailUrl);
        }
 
        String msgLocalPath = entity.getMsgLocalPath();
        if (msgLocalPath != null) {
            stmt.bindString(9, msgLocalPath);
        }
 
        String thumbnailLocalPath = entity.getThumbnailLocalPath();
        if (thumbnailLocalPath != null) {
            stmt.bindString(10, thumbnailLocalPath);
        }
        stmt.bindLong(11, entity.getIndex());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key lives at position 5 of this entity's block of columns; with offset 3, for
        // example, it is read from cursor column 8, and a NULL there comes back as null.
        return cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }    

    @Override
    public QuickWriteUpdateStrokesBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; the strings go through isNull so a NULL stays
        // null, while stuId and index are read directly from their NOT NULL columns.
        QuickWriteUpdateStrokesBean entity = new QuickWriteUpdateStrokesBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // classroomId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // desktopId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // quickWriteId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stuName
            cursor.getInt(offset + 4), // stuId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // quickWriterMsgId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thumbnailUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // msgLocalPath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // thumbnailLocalPath
            cursor.getLong(offset + 10) // index
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QuickWriteUpdateStrokesBean entity, int offset) {
        // Overwrites every field of an existing instance from the row instead of allocating a new
        // one, using the same offsets as the constructor form.
        entity.setClassroomId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDesktopId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuickWriteId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStuName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStuId(cursor.getInt(offset + 4));
        entity.setQuickWriterMsgId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnailUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsgLocalPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setThumbnailLocalPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIndex(cursor.getLong(offset + 10));
     }
    
    @Override
    protected final String updateKeyAfterInsert(QuickWriteUpdateStrokesBean entity, long rowId) {
        // The key is the entity's own text id, not the SQLite rowid, so rowId is ignored and the
        // entity is not changed.
        return entity.getQuickWriterMsgId();
    }
    
    @Override
    public String getKey(QuickWriteUpdateStrokesBean entity) {
        // A null entity yields a null key here, whereas hasKey reads its argument directly and
        // needs a non-null entity.
        if(entity != null) {
            return entity.getQuickWriterMsgId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuickWriteUpdateStrokesBean entity) {
        // True only when quickWriterMsgId has been set; an empty string still counts as a key.
        return entity.getQuickWriterMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
