/*
 * Maps SimpleTeaAnswerBean objects to rows of the simple_tea_answer_bean SQLite table through
 * greenDAO's AbstractDao, keyed by a Long row id. createTable and dropTable manage the schema. The
 * two bindValues methods copy an entity's 19 fields into the positional parameters of an insert or
 * update statement. The readEntity methods copy a cursor row back into a new or existing entity.
 * Column position is the shared contract: the CREATE TABLE order, the bind index (position plus
 * one), the cursor offset and the Properties ordinals must all agree, so adding or reordering a
 * field means changing each of them together.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SimpleTeaAnswerBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@SuppressWarnings("all")
public class SimpleTeaAnswerBeanDao extends AbstractDao<SimpleTeaAnswerBean, Long> {

    /**
     * Table name for this DAO; the SQL strings below repeat it as a literal, so a rename must
     * change those too.
     */
    public static final String TABLENAME = "simple_tea_answer_bean";

    /**
     * Constructor without a session; the other constructor also hands the DaoSession to the base
     * class.
     */
    public SimpleTeaAnswerBeanDao(DaoConfig config) {
        super(config);
    }

    public SimpleTeaAnswerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Issues the CREATE TABLE statement; with ifNotExists true it becomes CREATE TABLE IF NOT
     * EXISTS, so it can run against a database that already has the table without failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an AUTOINCREMENT primary key, so inserting with a null id lets SQLite pick the
        // next row id. TASK_ID is UNIQUE: a second row with the same non-null task id makes the
        // insert fail, while several NULL task ids are allowed. Int and boolean columns are NOT
        // NULL because their Java fields are primitives, whereas text columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"simple_tea_answer_bean\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ID\" TEXT UNIQUE ," + // 1: taskId
                "\"BOARD_WIDTH\" INTEGER NOT NULL ," + // 2: boardWidth
                "\"BOARD_HEIGHT\" INTEGER NOT NULL ," + // 3: boardHeight
                "\"TEA_HAND_WRITING_STOKES\" TEXT," + // 4: teaHandWritingStokes
                "\"TEA_KEY_BOARD_CONTENT\" TEXT," + // 5: teaKeyBoardContent
                "\"HAND_WRITING_IS_UPDATE\" INTEGER NOT NULL ," + // 6: handWritingIsUpdate
                "\"KEYBOARD_IS_UPDATE\" INTEGER NOT NULL ," + // 7: keyboardIsUpdate
                "\"LOCAL_IMAGE_PARAMS\" TEXT," + // 8: localImageParams
                "\"LOCAL_HAND_WRITING_PARAMS\" TEXT," + // 9: localHandWritingParams
                "\"LOCAL_KEYBOARD_PARAMS\" TEXT," + // 10: localKeyboardParams
                "\"TEXT_LEFT_MARGIN\" INTEGER NOT NULL ," + // 11: textLeftMargin
                "\"TEXT_TOP_MARGIN\" INTEGER NOT NULL ," + // 12: textTopMargin
                "\"IMAGE_URL\" TEXT," + // 13: imageUrl
                "\"IMAGE_URLS\" TEXT," + // 14: imageUrls
                "\"IMAGE_WIDTH\" INTEGER NOT NULL ," + // 15: imageWidth
                "\"IMAGE_HEIGHT\" INTEGER NOT NULL ," + // 16: imageHeight
                "\"IMAGE_LEFT_MARGIN\" INTEGER NOT NULL ," + // 17: imageLeftMargin
                "\"IMAGE_TOP_MARGIN\" INTEGER NOT NULL );"); // 18: imageTopMargin
    }

    /**
     * Drops the table with all its rows; with ifExists false, dropping a table that is not there
     * raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"simple_tea_answer_bean\"";
        db.execSQL(sql);
    }

    /**
     * Fills the parameters of a prepared insert or update for one entity, using the 1-based index
     * that is the column position plus one; for example taskId is column 1 and binds at index 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleTeaAnswerBean entity) {
        // Clearing first resets every parameter to NULL, so a null field skipped below is stored
        // as NULL instead of keeping the value bound for the previous entity.
        stmt.clearBindings();

        // A null id stays unbound, that is NULL, which lets the AUTOINCREMENT column assign a new
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        // Primitive int fields are bound directly with no null check, matching their NOT NULL
        // columns.
        stmt.bindLong(3, entity.getBoardWidth());
        stmt.bindLong(4, entity.getBoardHeight());
 
        String teaHandWritingStokes = entity.getTeaHandWritingStokes();
        if (teaHandWritingStokes != null) {
            stmt.bindString(5, teaHandWritingStokes);
        }
 
        String teaKeyBoardContent = entity.getTeaKeyBoardContent();
        if (teaKeyBoardContent != null) {
            stmt.bindString(6, teaKeyBoardContent);
        }
        // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(7, entity.getHandWritingIsUpdate() ? 1L: 0L);
        stmt.bindLong(8, entity.getKeyboardIsUpdate() ? 1L: 0L);
 
        String localImageParams = entity.getLocalImageParams();
        if (localImageParams != null) {
            stmt.bindString(9, localImageParams);
        }
 
        String localHandWritingParams = entity.getLocalHandWritingParams();
        if (localHandWritingParams != null) {
            stmt.bindString(10, localHandWritingParams);
        }
 
        String localKeyboardParams = entity.getLocalKeyboardParams();
        if (localKeyboardParams != null) {
            stmt.bindString(11, localKeyboardParams);
        }
        stmt.bindLong(12, entity.getTextLeftMargin());
        stmt.bindLong(13, entity.getTextTopMargin());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(14, imageUrl);
        }
 
        String imageUrls = entity.getImageUrls();
        if (imageUrls != null) {
            stmt.bindString(15, imageUrls);
        }
        stmt.bindLong(16, entity.getImageWidth());
        stmt.bindLong(17, entity.getImageHeight());
        stmt.bindLong(18, entity.getImageLeftMargin());
        stmt.bindLong(19, entity.getImageTopMargin());
    }

    /**
     * Same binding as the DatabaseStatement version, but for a raw Android SQLiteStatement; the
     * two must stay in step, index for index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleTeaAnswerBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        stmt.bindLong(3, entity.getBoardWidth());
        stmt.bindLong(4, entity.getBoardHeight());
 
        String teaHandWritingStokes = entity.getTeaHandWritingStokes();
        if (teaHandWritingStokes != null) {
            stmt.bindString(5, teaHandWritingStokes);
        }
 
        String teaKeyBoardContent = entity.getTeaKeyBoardContent();
        if (teaKeyBoardContent != null) {
            stmt.bindString(6, teaKeyBoardContent);
        }
        stmt.bindLong(7, entity.getHandWritingIsUpdate() ? 1L: 0L);
        stmt.bindLong(8, entity.getKeyboardIsUpdate() ? 1L: 0L);
 
        String localImageParams = entity.getLocalImageParams();
        if (localImageParams != null) {
            stmt.bindString(9, localImageParams);
        }
 
        String localHandWritingParams = entity.getLocalHandWritingParams();
        if (localHandWritingParams != null) {
            stmt.bindString(10, localHandWritingParams);
        }
 
        String localKeyboardParams = entity.getLocalKeyboardParams();
        if (localKeyboardParams != null) {
            stmt.bindString(11, localKeyboardParams);
        }
        stmt.bindLong(12, entity.getTextLeftMargin());
        stmt.bindLong(13, entity.getTextTopMargin());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(14, imageUrl);
        }
 
        String imageUrls = entity.getImageUrls();
        if (imageUrls != null) {
            stmt.bindString(15, imageUrls);
        }
        stmt.bindLong(16, entity.getImageWidth());
        stmt.bindLong(17, entity.getImageHeight());
        stmt.bindLong(18, entity.getImageLeftMargin());
        stmt.bindLong(19, entity.getImageTopMargin());
    }

    /**
     * Reads only the primary key at offset + 0; a NULL _id yields null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the cursor row whose first column for this table is at offset, so
     * the same code works when the table's columns start partway through a wider result. Nullable
     * text and id columns are checked with isNull. NOT NULL int columns are read straight with
     * getInt, and the two flag columns with getShort compared against 0.
     */
    @Override
    public SimpleTeaAnswerBean readEntity(Cursor cursor, int offset) {
        SimpleTeaAnswerBean entity = new SimpleTeaAnswerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.getInt(offset + 2), // boardWidth
            cursor.getInt(offset + 3), // boardHeight
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // teaHandWritingStokes
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // teaKeyBoardContent
            cursor.getShort(offset + 6) != 0, // handWritingIsUpdate
            cursor.getShort(offset + 7) != 0, // keyboardIsUpdate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localImageParams
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // localHandWritingParams
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // localKeyboardParams
            cursor.getInt(offset + 11), // textLeftMargin
            cursor.getInt(offset + 12), // textTopMargin
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // imageUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // imageUrls
            cursor.getInt(offset + 15), // imageWidth
            cursor.getInt(offset + 16), // imageHeight
            cursor.getInt(offset + 17), // imageLeftMargin
            cursor.getInt(offset + 18) // imageTopMargin
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place, field by field, with the same offsets and null handling
     * as the constructing readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, SimpleTeaAnswerBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBoardWidth(cursor.getInt(offset + 2));
        entity.setBoardHeight(cursor.getInt(offset + 3));
        entity.setTeaHandWritingStokes(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTeaKeyBoardContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHandWritingIsUpdate(cursor.getShort(offset + 6) != 0);
        entity.setKeyboardIsUpdate(cursor.getShort(offset + 7) != 0);
        entity.setLocalImageParams(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocalHandWritingParams(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocalKeyboardParams(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTextLeftMargin(cursor.getInt(offset + 11));
        entity.setTextTopMargin(cursor.getInt(offset + 12));
        entity.setImageUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setImageUrls(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImageWidth(cursor.getInt(offset + 15));
        entity.setImageHeight(cursor.getInt(offset + 16));
        entity.setImageLeftMargin(cursor.getInt(offset + 17));
        entity.setImageTopMargin(cursor.getInt(offset + 18));
     }
    
    /**
     * After an insert, writes the row id SQLite assigned back into the entity and returns it as
     * the key, so later update or delete calls on that object find its row; an insert given row id
     * 42 leaves getId() returning 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(SimpleTeaAnswerBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns the entity's id, or null for a null entity or for one not yet inserted.
     */
    @Override
    public Long getKey(SimpleTeaAnswerBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity without a null check, so it must not be null; true once an id is
     * present.
     */
    @Override
    public boolean hasKey(SimpleTeaAnswerBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true declares that an existing entity object can be refilled in place, which the
     * three-argument readEntity does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity SimpleTeaAnswerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name, and the ordinal must equal the column's position in the table and cursor. Only Id
         * is flagged as the primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property BoardWidth = new Property(2, int.class, "boardWidth", false, "BOARD_WIDTH");
        public final static Property BoardHeight = new Property(3, int.class, "boardHeight", false, "BOARD_HEIGHT");
        public final static Property TeaHandWritingStokes = new Property(4, String.class, "teaHandWritingStokes", false, "TEA_HAND_WRITING_STOKES");
        public final static Property TeaKeyBoardContent = new Property(5, String.class, "teaKeyBoardContent", false, "TEA_KEY_BOARD_CONTENT");
        public final static Property HandWritingIsUpdate = new Property(6, boolean.class, "handWritingIsUpdate", false, "HAND_WRITING_IS_UPDATE");
        public final static Property KeyboardIsUpdate = new Property(7, boolean.class, "keyboardIsUpdate", false, "KEYBOARD_IS_UPDATE");
        public final static Property LocalImageParams = new Property(8, String.class, "localImageParams", false, "LOCAL_IMAGE_PARAMS");
        public final static Property LocalHandWritingParams = new Property(9, String.class, "localHandWritingParams", false, "LOCAL_HAND_WRITING_PARAMS");
        public final static Property LocalKeyboardParams = new Property(10, String.class, "localKeyboardParams", false, "LOCAL_KEYBOARD_PARAMS");
        public final static Property TextLeftMargin = new Property(11, int.class, "textLeftMargin", false, "TEXT_LEFT_MARGIN");
        public final static Property TextTopMargin = new Property(12, int.class, "textTopMargin", false, "TEXT_TOP_MARGIN");
        public final static Property ImageUrl = new Property(13, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImageUrls = new Property(14, String.class, "imageUrls", false, "IMAGE_URLS");
        public final static Property ImageWidth = new Property(15, int.class, "imageWidth", false, "IMAGE_WIDTH");
        public final static Property ImageHeight = new Property(16, int.class, "imageHeight", false, "IMAGE_HEIGHT");
        public final static Property ImageLeftMargin = new Property(17, int.class, "imageLeftMargin", false, "IMAGE_LEFT_MARGIN");
        public final static Property ImageTopMargin = new Property(18, int.class, "imageTopMargin", false, "IMAGE_TOP_MARGIN");
    }

}
