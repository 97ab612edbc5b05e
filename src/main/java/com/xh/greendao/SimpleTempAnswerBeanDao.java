/*
 * Maps SimpleTempAnswerBean objects to the simple_temp_answer_bean SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. It also answers the lookup of all rows that belong to one
 * answer sheet id. The bindValues pair writes an entity's 12 fields into statement parameters and
 * the readEntity pair reads a row back, both by column position. The handwriting map is the one
 * field that passes through a converter: it is turned into text on the way in and back into a map
 * on the way out. A cached query serves the per-sheet lookup.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.comm.bean.MapValueStringConverter;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

@SuppressWarnings("all")
public class SimpleTempAnswerBeanDao extends AbstractDao<SimpleTempAnswerBean, Long> {

    public static final String TABLENAME = "simple_temp_answer_bean";

    /**
     * Built on first use and then reused by _queryShortAnswerSheetBean_TempAnswers; it is created
     * while synchronizing on this DAO.
     */
    private Query<SimpleTempAnswerBean> shortAnswerSheetBean_TempAnswersQuery;

    public SimpleTempAnswerBeanDao(DaoConfig config) {
        super(config);
    }

    public SimpleTempAnswerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ANSWER_SHEET_BEAN_ID links each row to its owning answer sheet and is NOT NULL. Float
        // fields use REAL columns, HAND_WRITING_MAP holds the map as converter-produced text, and
        // TIME is an INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"simple_temp_answer_bean\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ANSWER_SHEET_BEAN_ID\" INTEGER NOT NULL ," + // 1: answerSheetBeanId
                "\"IS_ON_LINE\" INTEGER NOT NULL ," + // 2: isOnLine
                "\"ADD_IMAGE_URL\" TEXT," + // 3: addImageUrl
                "\"HAND_WRITING_MAP\" TEXT," + // 4: handWritingMap
                "\"KEYBOARD_DATA\" TEXT," + // 5: keyboardData
                "\"HAND_WRITING_PAGES\" REAL NOT NULL ," + // 6: handWritingPages
                "\"HEIGHT\" REAL NOT NULL ," + // 7: height
                "\"WIDTH\" REAL NOT NULL ," + // 8: width
                "\"TIME\" INTEGER NOT NULL ," + // 9: time
                "\"MARGIN_LEFT\" REAL NOT NULL ," + // 10: marginLeft
                "\"MARGIN_TOP\" REAL NOT NULL );"); // 11: marginTop
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"simple_temp_answer_bean\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleTempAnswerBean entity) {
        // Resets every parameter to NULL so nullable fields skipped below, such as a null
        // addImageUrl or map, are stored as NULL rather than carrying over a value from the last
        // entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAnswerSheetBeanId());
        stmt.bindLong(3, entity.getIsOnLine());
 
        String addImageUrl = entity.getAddImageUrl();
        if (addImageUrl != null) {
            stmt.bindString(4, addImageUrl);
        }
 
        // The map is stored as one text value made by handWritingMapConverter; a null map is left
        // unbound, so it is stored as NULL and the converter is not called.
        Map<Integer,String> handWritingMap = entity.getHandWritingMap();
        if (handWritingMap != null) {
            stmt.bindString(5, handWritingMapConverter.convertToDatabaseValue(handWritingMap));
        }
 
        String keyboardData = entity.getKeyboardData();
        if (keyboardData != null) {
            stmt.bindString(6, keyboardData);
        }
        // Float fields are widened to double for the REAL columns; readEntity narrows them back
        // with getFloat.
        stmt.bindDouble(7, entity.getHandWritingPages());
        stmt.bindDouble(8, entity.getHeight());
        stmt.bindDouble(9, entity.getWidth());
        stmt.bindLong(10, entity.getTime());
        stmt.bindDouble(11, entity.getMarginLeft());
        stmt.bindDouble(12, entity.getMarginTop());
    }

    /**
     * Mirror of the DatabaseStatement binding for a raw SQLiteStatement; the indexes in both must
     * match the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleTempAnswerBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAnswerSheetBeanId());
        stmt.bindLong(3, entity.getIsOnLine());
 
        String addImageUrl = entity.getAddImageUrl();
        if (addImageUrl != null) {
            stmt.bindString(4, addImageUrl);
        }
 
        Map<Integer,String> handWritingMap = entity.getHandWritingMap();
        if (handWritingMap != null) {
            stmt.bindString(5, handWritingMapConverter.convertToDatabaseValue(handWritingMap));
        }
 
        String keyboardData = entity.getKeyboardData();
        if (keyboardData != null) {
            stmt.bindString(6, keyboardData);
        }
        stmt.bindDouble(7, entity.getHandWritingPages());
        stmt.bindDouble(8, entity.getHeight());
        stmt.bindDouble(9, entity.getWidth());
        stmt.bindLong(10, entity.getTime());
        stmt.bindDouble(11, entity.getMarginLeft());
        stmt.bindDouble(12, entity.getMarginTop());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row starting at offset. A NULL HAND_WRITING_MAP becomes a null
     * map without calling the converter; otherwise the stored text is turned back into a map.
     */
    @Override
    public SimpleTempAnswerBean readEntity(Cursor cursor, int offset) {
        SimpleTempAnswerBean entity = new SimpleTempAnswerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // answerSheetBeanId
            cursor.getInt(offset + 2), // isOnLine
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // addImageUrl
            cursor.isNull(offset + 4) ? null : handWritingMapConverter.convertToEntityProperty(cursor.getString(offset + 4)), // handWritingMap
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // keyboardData
            cursor.getFloat(offset + 6), // handWritingPages
            cursor.getFloat(offset + 7), // height
            cursor.getFloat(offset + 8), // width
            cursor.getLong(offset + 9), // time
            cursor.getFloat(offset + 10), // marginLeft
            cursor.getFloat(offset + 11) // marginTop
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place with the same column offsets and conversions.
     */
    @Override
    public void readEntity(Cursor cursor, SimpleTempAnswerBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswerSheetBeanId(cursor.getLong(offset + 1));
        entity.setIsOnLine(cursor.getInt(offset + 2));
        entity.setAddImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHandWritingMap(cursor.isNull(offset + 4) ? null : handWritingMapConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setKeyboardData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHandWritingPages(cursor.getFloat(offset + 6));
        entity.setHeight(cursor.getFloat(offset + 7));
        entity.setWidth(cursor.getFloat(offset + 8));
        entity.setTime(cursor.getLong(offset + 9));
        entity.setMarginLeft(cursor.getFloat(offset + 10));
        entity.setMarginTop(cursor.getFloat(offset + 11));
     }
    
    /**
     * Copies the id assigned on insert into the entity and returns it as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(SimpleTempAnswerBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SimpleTempAnswerBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Must be given a non-null entity; true once the entity has an id.
     */
    @Override
    public boolean hasKey(SimpleTempAnswerBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "tempAnswers" to-many relationship of ShortAnswerSheetBean. */
    public List<SimpleTempAnswerBean> _queryShortAnswerSheetBean_TempAnswers(Long answerSheetBeanId) {
        // Returns every row whose ANSWER_SHEET_BEAN_ID equals the argument. The query is built
        // once under this lock, with eq(null) as a placeholder for parameter 0. Each call then
        // takes forCurrentThread(), an instance for the calling thread, so setting the parameter
        // on one thread does not change another thread's. For example, an argument of 7 lists the
        // rows with ANSWER_SHEET_BEAN_ID = 7.
        synchronized (this) {
            if (shortAnswerSheetBean_TempAnswersQuery == null) {
                QueryBuilder<SimpleTempAnswerBean> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AnswerSheetBeanId.eq(null));
                shortAnswerSheetBean_TempAnswersQuery = queryBuilder.build();
            }
        }
        Query<SimpleTempAnswerBean> query = shortAnswerSheetBean_TempAnswersQuery.forCurrentThread();
        query.setParameter(0, answerSheetBeanId);
        return query.list();
    }

    /**
     * Converter shared by both bindValues methods and both readEntity methods for the
     * handWritingMap column.
     */
    private final MapValueStringConverter handWritingMapConverter = new MapValueStringConverter();
    /** Properties of entity SimpleTempAnswerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals must match the column positions above; HandWritingMap is declared as String
         * because its column holds the converted text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AnswerSheetBeanId = new Property(1, Long.class, "answerSheetBeanId", false, "ANSWER_SHEET_BEAN_ID");
        public final static Property IsOnLine = new Property(2, int.class, "isOnLine", false, "IS_ON_LINE");
        public final static Property AddImageUrl = new Property(3, String.class, "addImageUrl", false, "ADD_IMAGE_URL");
        public final static Property HandWritingMap = new Property(4, String.class, "handWritingMap", false, "HAND_WRITING_MAP");
        public final static Property KeyboardData = new Property(5, String.class, "keyboardData", false, "KEYBOARD_DATA");
        public final static Property HandWritingPages = new Property(6, float.class, "handWritingPages", false, "HAND_WRITING_PAGES");
        public final static Property Height = new Property(7, float.class, "height", false, "HEIGHT");
        public final static Property Width = new Property(8, float.class, "width", false, "WIDTH");
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");
        public final static Property MarginLeft = new Property(10, float.class, "marginLeft", false, "MARGIN_LEFT");
        public final static Property MarginTop = new Property(11, float.class, "marginTop", false, "MARGIN_TOP");
    }

}
