/*
 * Maps ShortAnswerSheetBean objects to and from rows of the SQLite table "short_answer_sheet_bean"
 * for greenDAO's AbstractDao. The static createTable and dropTable methods manage the schema.
 * bindValues writes the 35 fields into statement parameters 1 to 35, and readEntity reads them
 * back from cursor columns offset+0 to offset+34. The CREATE TABLE column order, the bind indices,
 * the cursor offsets and the Properties ordinals must therefore stay aligned. The deep-load
 * methods LEFT JOIN simple_tea_answer_bean through the DaoSession to fill the teacher answer in
 * the same query, so they need the two-argument constructor.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.comm.bean.IntegerConverter;
import com.xh.comm.bean.ListValueConvert;
import com.xh.comm.bean.MapValueIntegerConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "short_answer_sheet_bean".
*/
public class ShortAnswerSheetBeanDao extends AbstractDao<ShortAnswerSheetBean, Long> {

    /**
     * The table name is also spelled out literally in createTable, dropTable and getSelectDeep, so
     * a rename has to touch each of those strings too.
     */
    public static final String TABLENAME = "short_answer_sheet_bean";

    /**
     * Each list column gets its own converter instance. The converter serialises the list to TEXT
     * with convertToDatabaseValue when binding and parses it back with convertToEntityProperty
     * when reading. A null list is never passed to a converter: the column is left unbound, so it
     * stays NULL, and a NULL column reads back as null.
     */
    private final IntegerConverter totalDefaultRankListConverter = new IntegerConverter();
    private final IntegerConverter totalLikeRankListConverter = new IntegerConverter();
    private final IntegerConverter remarkDefaultRankListConverter = new IntegerConverter();
    private final IntegerConverter remarkLikeRankListConverter = new IntegerConverter();
    /**
     * These converters turn the Map<Integer,Integer> fields into TEXT for columns 19 to 24,
     * following the same null rule as the list converters: nothing is bound for a null map, and
     * NULL reads back as null.
     */
    private final MapValueIntegerConverter selfCommentMapConverter = new MapValueIntegerConverter();
    private final MapValueIntegerConverter submitMapConverter = new MapValueIntegerConverter();
    private final MapValueIntegerConverter scoreMapConverter = new MapValueIntegerConverter();
    private final MapValueIntegerConverter correctedMapConverter = new MapValueIntegerConverter();
    private final MapValueIntegerConverter modifyMapConverter = new MapValueIntegerConverter();
    private final MapValueIntegerConverter viewedMapConverter = new MapValueIntegerConverter();
    /**
     * This converter handles the list of AuthModifyModel.AuthBean.AuthoritiesBean stored as TEXT
     * in column 32 (bind parameter 33).
     */
    private final ListValueConvert authorityItemsConverter = new ListValueConvert();

    /**
     * Only the two-argument constructor sets this field. attachEntity, getSelectDeep and
     * loadCurrentDeep read it, so with the one-argument constructor it stays null and deep loading
     * fails at daoSession.getSimpleTeaAnswerBeanDao().
     */
    private DaoSession daoSession;

    /**
     * Holds the SELECT ... LEFT JOIN prefix, built on the first getSelectDeep call and reused
     * afterwards.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so only the plain (non-deep) AbstractDao operations are usable with
     * this instance.
     */
    public ShortAnswerSheetBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attached entities and the join queries can reach
     * SimpleTeaAnswerBeanDao.
     */
    public ShortAnswerSheetBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this against an existing table does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes every index used below. _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so SQLite assigns it when an insert binds NULL. Booleans are stored as
        // INTEGER 0 or 1. Primitive fields are NOT NULL. Strings, lists, maps and
        // TEA_ANSWER_BEAN_ID are nullable, and TEA_ANSWER_BEAN_ID is the join key to
        // simple_tea_answer_bean.
        db.execSQL("CREATE TABLE " + constraint + "\"short_answer_sheet_bean\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ID\" TEXT," + // 1: taskId
                "\"FINAL_SCORE_START\" INTEGER NOT NULL ," + // 2: finalScoreStart
                "\"MODIFY_COUNT\" INTEGER NOT NULL ," + // 3: modifyCount
                "\"MODIFY_START\" INTEGER NOT NULL ," + // 4: modifyStart
                "\"POINTS\" INTEGER NOT NULL ," + // 5: points
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 6: createTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 7: endTime
                "\"NOW_TIME\" INTEGER NOT NULL ," + // 8: nowTime
                "\"TIME\" INTEGER NOT NULL ," + // 9: time
                "\"NUM\" INTEGER NOT NULL ," + // 10: num
                "\"TOTAL_COUNT\" INTEGER NOT NULL ," + // 11: totalCount
                "\"WRITE_TYPE\" INTEGER NOT NULL ," + // 12: writeType
                "\"STYLE\" INTEGER NOT NULL ," + // 13: style
                "\"STU_SEARCH\" INTEGER NOT NULL ," + // 14: stuSearch
                "\"TOTAL_DEFAULT_RANK_LIST\" TEXT," + // 15: totalDefaultRankList
                "\"TOTAL_LIKE_RANK_LIST\" TEXT," + // 16: totalLikeRankList
                "\"REMARK_DEFAULT_RANK_LIST\" TEXT," + // 17: remarkDefaultRankList
                "\"REMARK_LIKE_RANK_LIST\" TEXT," + // 18: remarkLikeRankList
                "\"SELF_COMMENT_MAP\" TEXT," + // 19: selfCommentMap
                "\"SUBMIT_MAP\" TEXT," + // 20: submitMap
                "\"SCORE_MAP\" TEXT," + // 21: scoreMap
                "\"CORRECTED_MAP\" TEXT," + // 22: correctedMap
                "\"MODIFY_MAP\" TEXT," + // 23: modifyMap
                "\"VIEWED_MAP\" TEXT," + // 24: viewedMap
                "\"SET_ANSWER\" INTEGER NOT NULL ," + // 25: setAnswer
                "\"TEA_ANSWER_BEAN_ID\" INTEGER," + // 26: teaAnswerBeanId
                "\"IS_ONE_KEY_CORRECT\" INTEGER NOT NULL ," + // 27: isOneKeyCorrect
                "\"STU_ID\" INTEGER NOT NULL ," + // 28: stuId
                "\"STU_NAME\" TEXT," + // 29: stuName
                "\"SUBMITED\" INTEGER NOT NULL ," + // 30: submited
                "\"COST_TIME\" INTEGER NOT NULL ," + // 31: costTime
                "\"AUTHORITY_ITEMS\" TEXT," + // 32: authorityItems
                "\"SCORE\" INTEGER NOT NULL ," + // 33: score
                "\"RANKING\" INTEGER NOT NULL );"); // 34: ranking
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is not there is a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"short_answer_sheet_bean\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShortAnswerSheetBean entity) {
        // Statements are reused across entities, so earlier bindings are cleared first. Without
        // this, a null field that is skipped below would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, i.e. NULL, which lets SQLite assign the row id on insert.
        // updateKeyAfterInsert then copies that id back into the entity.
        Long id = entity.getId();
        if (id != null) {
            // Bind parameters are 1-based, one past the column index: for example taskId is column
            // 1 and binds at parameter 2.
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        // Booleans are written as 1L or 0L. readEntity maps any non-zero value back to true.
        stmt.bindLong(3, entity.getFinalScoreStart() ? 1L: 0L);
        stmt.bindLong(4, entity.getModifyCount());
        stmt.bindLong(5, entity.getModifyStart() ? 1L: 0L);
        stmt.bindLong(6, entity.getPoints());
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getEndTime());
        stmt.bindLong(9, entity.getNowTime());
        stmt.bindLong(10, entity.getTime());
        stmt.bindLong(11, entity.getNum());
        stmt.bindLong(12, entity.getTotalCount());
        stmt.bindLong(13, entity.getWriteType());
        stmt.bindLong(14, entity.getStyle());
        stmt.bindLong(15, entity.getStuSearch());
 
        // Each converter is called only for a non-null value, so converters never have to handle
        // null input from this method.
        List<Integer> totalDefaultRankList = entity.getTotalDefaultRankList();
        if (totalDefaultRankList != null) {
            stmt.bindString(16, totalDefaultRankListConverter.convertToDatabaseValue(totalDefaultRankList));
        }
 
        List<Integer> totalLikeRankList = entity.getTotalLikeRankList();
        if (totalLikeRankList != null) {
            stmt.bindString(17, totalLikeRankListConverter.convertToDatabaseValue(totalLikeRankList));
        }
 
        List<Integer> remarkDefaultRankList = entity.getRemarkDefaultRankList();
        if (remarkDefaultRankList != null) {
            stmt.bindString(18, remarkDefaultRankListConverter.convertToDatabaseValue(remarkDefaultRankList));
        }
 
        List<Integer> remarkLikeRankList = entity.getRemarkLikeRankList();
        if (remarkLikeRankList != null) {
            stmt.bindString(19, remarkLikeRankListConverter.convertToDatabaseValue(remarkLikeRankList));
        }
 
        Map<Integer,Integer> selfCommentMap = entity.getSelfCommentMap();
        if (selfCommentMap != null) {
            stmt.bindString(20, selfCommentMapConverter.convertToDatabaseValue(selfCommentMap));
        }
 
        Map<Integer,Integer> submitMap = entity.getSubmitMap();
        if (submitMap != null) {
            stmt.bindString(21, submitMapConverter.convertToDatabaseValue(submitMap));
        }
 
        Map<Integer,Integer> scoreMap = entity.getScoreMap();
        if (scoreMap != null) {
            stmt.bindString(22, scoreMapConverter.convertToDatabaseValue(scoreMap));
        }
 
        Map<Integer,Integer> correctedMap = entity.getCorrectedMap();
        if (correctedMap != null) {
            stmt.bindString(23, correctedMapConverter.convertToDatabaseValue(correctedMap));
        }
 
        Map<Integer,Integer> modifyMap = entity.getModifyMap();
        if (modifyMap != null) {
            stmt.bindString(24, modifyMapConverter.convertToDatabaseValue(modifyMap));
        }
 
        Map<Integer,Integer> viewedMap = entity.getViewedMap();
        if (viewedMap != null) {
            stmt.bindString(25, viewedMapConverter.convertToDatabaseValue(viewedMap));
        }
        // setAnswer goes to column 25, stored as 1 or 0.
        stmt.bindLong(26, entity.getSetAnswer() ? 1L: 0L);
 
        // A null teacher-answer id stays NULL, so a deep load's LEFT JOIN finds no T0 row for this
        // sheet.
        Long teaAnswerBeanId = entity.getTeaAnswerBeanId();
        if (teaAnswerBeanId != null) {
            stmt.bindLong(27, teaAnswerBeanId);
        }
        stmt.bindLong(28, entity.getIsOneKeyCorrect());
        stmt.bindLong(29, entity.getStuId());
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(30, stuName);
        }
        stmt.bindLong(31, entity.getSubmited() ? 1L: 0L);
        stmt.bindLong(32, entity.getCostTime());
 
        // authorityItems is serialised by its own converter into parameter 33, the last TEXT
        // column.
        List<AuthModifyModel.AuthBean.AuthoritiesBean> authorityItems = entity.getAuthorityItems();
        if (authorityItems != null) {
            stmt.bindString(33, authorityItemsConverter.convertToDatabaseValue(authorityItems));
        }
        stmt.bindLong(34, entity.getScore());
        // ranking is column 34, the last column, bound at parameter 35.
        stmt.bindLong(35, entity.getRanking());
    }

    /**
     * Mirrors the DatabaseStatement overload above for Android's SQLiteStatement. Both must bind
     * the same parameter index for each field, or inserts would differ depending on which overload
     * runs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShortAnswerSheetBean entity) {
        // Clears earlier bindings for the same reason as in the other overload, so skipped null
        // fields become NULL.
        stmt.clearBindings();
 
        // Here too, a null id is left unbound so SQLite can assign the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        stmt.bindLong(3, entity.getFinalScoreStart() ? 1L: 0L);
        stmt.bindLong(4, entity.getModifyCount());
        stmt.bindLong(5, entity.getModifyStart() ? 1L: 0L);
        stmt.bindLong(6, entity.getPoints());
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getEndTime());
        stmt.bindLong(9, entity.getNowTime());
        stmt.bindLong(10, entity.getTime());
        stmt.bindLong(11, entity.getNum());
        stmt.bindLong(12, entity.getTotalCount());
        stmt.bindLong(13, entity.getWriteType());
        stmt.bindLong(14, entity.getStyle());
        stmt.bindLong(15, entity.getStuSearch());
 
        List<Integer> totalDefaultRankList = entity.getTotalDefaultRankList();
        if (totalDefaultRankList != null) {
            stmt.bindString(16, totalDefaultRankListConverter.convertToDatabaseValue(totalDefaultRankList));
        }
 
        List<Integer> totalLikeRankList = entity.getTotalLikeRankList();
        if (totalLikeRankList != null) {
            stmt.bindString(17, totalLikeRankListConverter.convertToDatabaseValue(totalLikeRankList));
        }
 
        List<Integer> remarkDefaultRankList = entity.getRemarkDefaultRankList();
        if (remarkDefaultRankList != null) {
            stmt.bindString(18, remarkDefaultRankListConverter.convertToDatabaseValue(remarkDefaultRankList));
        }
 
        List<Integer> remarkLikeRankList = entity.getRemarkLikeRankList();
        if (remarkLikeRankList != null) {
            stmt.bindString(19, remarkLikeRankListConverter.convertToDatabaseValue(remarkLikeRankList));
        }
 
        Map<Integer,Integer> selfCommentMap = entity.getSelfCommentMap();
        if (selfCommentMap != null) {
            stmt.bindString(20, selfCommentMapConverter.convertToDatabaseValue(selfCommentMap));
        }
 
        Map<Integer,Integer> submitMap = entity.getSubmitMap();
        if (submitMap != null) {
            stmt.bindString(21, submitMapConverter.convertToDatabaseValue(submitMap));
        }
 
        Map<Integer,Integer> scoreMap = entity.getScoreMap();
        if (scoreMap != null) {
            stmt.bindString(22, scoreMapConverter.convertToDatabaseValue(scoreMap));
        }
 
        Map<Integer,Integer> correctedMap = entity.getCorrectedMap();
        if (correctedMap != null) {
            stmt.bindString(23, correctedMapConverter.convertToDatabaseValue(correctedMap));
        }
 
        Map<Integer,Integer> modifyMap = entity.getModifyMap();
        if (modifyMap != null) {
            stmt.bindString(24, modifyMapConverter.convertToDatabaseValue(modifyMap));
        }
 
        Map<Integer,Integer> viewedMap = entity.getViewedMap();
        if (viewedMap != null) {
            stmt.bindString(25, viewedMapConverter.convertToDatabaseValue(viewedMap));
        }
        stmt.bindLong(26, entity.getSetAnswer() ? 1L: 0L);
 
        Long teaAnswerBeanId = entity.getTeaAnswerBeanId();
        if (teaAnswerBeanId != null) {
            stmt.bindLong(27, teaAnswerBeanId);
        }
        stmt.bindLong(28, entity.getIsOneKeyCorrect());
        stmt.bindLong(29, entity.getStuId());
 
        String stuName = entity.getStuName();
        if (stuName != null) {
            stmt.bindString(30, stuName);
        }
        stmt.bindLong(31, entity.getSubmited() ? 1L: 0L);
        stmt.bindLong(32, entity.getCostTime());
 
        List<AuthModifyModel.AuthBean.AuthoritiesBean> authorityItems = entity.getAuthorityItems();
        if (authorityItems != null) {
            stmt.bindString(33, authorityItemsConverter.convertToDatabaseValue(authorityItems));
        }
        stmt.bindLong(34, entity.getScore());
        stmt.bindLong(35, entity.getRanking());
    }

    /**
     * After the superclass has attached the entity, this hands it the session held by this DAO;
     * the session is null if the one-argument constructor was used.
     */
    @Override
    protected final void attachEntity(ShortAnswerSheetBean entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block at offset, returned as null when the
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShortAnswerSheetBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order 0 to 34 and must match the entity constructor's
        // parameter order. The offset lets this read a row whose columns start partway through the
        // cursor. Booleans are read with getShort != 0, so a stored 1 gives true and 0 gives
        // false. Nullable columns are checked with isNull first, so NULL becomes null instead of
        // 0.
        ShortAnswerSheetBean entity = new ShortAnswerSheetBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.getShort(offset + 2) != 0, // finalScoreStart
            cursor.getInt(offset + 3), // modifyCount
            cursor.getShort(offset + 4) != 0, // modifyStart
            cursor.getInt(offset + 5), // points
            cursor.getLong(offset + 6), // createTime
            cursor.getLong(offset + 7), // endTime
            cursor.getLong(offset + 8), // nowTime
            cursor.getInt(offset + 9), // time
            cursor.getInt(offset + 10), // num
            cursor.getInt(offset + 11), // totalCount
            cursor.getInt(offset + 12), // writeType
            cursor.getInt(offset + 13), // style
            cursor.getInt(offset + 14), // stuSearch
            cursor.isNull(offset + 15) ? null : totalDefaultRankListConverter.convertToEntityProperty(cursor.getString(offset + 15)), // totalDefaultRankList
            cursor.isNull(offset + 16) ? null : totalLikeRankListConverter.convertToEntityProperty(cursor.getString(offset + 16)), // totalLikeRankList
            cursor.isNull(offset + 17) ? null : remarkDefaultRankListConverter.convertToEntityProperty(cursor.getString(offset + 17)), // remarkDefaultRankList
            cursor.isNull(offset + 18) ? null : remarkLikeRankListConverter.convertToEntityProperty(cursor.getString(offset + 18)), // remarkLikeRankList
            cursor.isNull(offset + 19) ? null : selfCommentMapConverter.convertToEntityProperty(cursor.getString(offset + 19)), // selfCommentMap
            cursor.isNull(offset + 20) ? null : submitMapConverter.convertToEntityProperty(cursor.getString(offset + 20)), // submitMap
            cursor.isNull(offset + 21) ? null : scoreMapConverter.convertToEntityProperty(cursor.getString(offset + 21)), // scoreMap
            cursor.isNull(offset + 22) ? null : correctedMapConverter.convertToEntityProperty(cursor.getString(offset + 22)), // correctedMap
            cursor.isNull(offset + 23) ? null : modifyMapConverter.convertToEntityProperty(cursor.getString(offset + 23)), // modifyMap
            cursor.isNull(offset + 24) ? null : viewedMapConverter.convertToEntityProperty(cursor.getString(offset + 24)), // viewedMap
            cursor.getShort(offset + 25) != 0, // setAnswer
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // teaAnswerBeanId
            cursor.getInt(offset + 27), // isOneKeyCorrect
            cursor.getInt(offset + 28), // stuId
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // stuName
            cursor.getShort(offset + 30) != 0, // submited
            cursor.getLong(offset + 31), // costTime
            cursor.isNull(offset + 32) ? null : authorityItemsConverter.convertToEntityProperty(cursor.getString(offset + 32)), // authorityItems
            cursor.getInt(offset + 33), // score
            cursor.getInt(offset + 34) // ranking
        );
        // A new object is returned on every call; any identity caching happens in the superclass
        // callers.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShortAnswerSheetBean entity, int offset) {
        // Refreshes an existing object in place. Every field is set, including nulls, so no value
        // from the object's previous state survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFinalScoreStart(cursor.getShort(offset + 2) != 0);
        entity.setModifyCount(cursor.getInt(offset + 3));
        entity.setModifyStart(cursor.getShort(offset + 4) != 0);
        entity.setPoints(cursor.getInt(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setEndTime(cursor.getLong(offset + 7));
        entity.setNowTime(cursor.getLong(offset + 8));
        entity.setTime(cursor.getInt(offset + 9));
        entity.setNum(cursor.getInt(offset + 10));
        entity.setTotalCount(cursor.getInt(offset + 11));
        entity.setWriteType(cursor.getInt(offset + 12));
        entity.setStyle(cursor.getInt(offset + 13));
        entity.setStuSearch(cursor.getInt(offset + 14));
        // Column 15 is decoded by its converter only when it is not NULL; otherwise the field is
        // set to null.
        entity.setTotalDefaultRankList(cursor.isNull(offset + 15) ? null : totalDefaultRankListConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setTotalLikeRankList(cursor.isNull(offset + 16) ? null : totalLikeRankListConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setRemarkDefaultRankList(cursor.isNull(offset + 17) ? null : remarkDefaultRankListConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setRemarkLikeRankList(cursor.isNull(offset + 18) ? null : remarkLikeRankListConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setSelfCommentMap(cursor.isNull(offset + 19) ? null : selfCommentMapConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setSubmitMap(cursor.isNull(offset + 20) ? null : submitMapConverter.convertToEntityProperty(cursor.getString(offset + 20)));
        entity.setScoreMap(cursor.isNull(offset + 21) ? null : scoreMapConverter.convertToEntityProperty(cursor.getString(offset + 21)));
        entity.setCorrectedMap(cursor.isNull(offset + 22) ? null : correctedMapConverter.convertToEntityProperty(cursor.getString(offset + 22)));
        entity.setModifyMap(cursor.isNull(offset + 23) ? null : modifyMapConverter.convertToEntityProperty(cursor.getString(offset + 23)));
        entity.setViewedMap(cursor.isNull(offset + 24) ? null : viewedMapConverter.convertToEntityProperty(cursor.getString(offset + 24)));
        entity.setSetAnswer(cursor.getShort(offset + 25) != 0);
        entity.setTeaAnswerBeanId(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setIsOneKeyCorrect(cursor.getInt(offset + 27));
        entity.setStuId(cursor.getInt(offset + 28));
        entity.setStuName(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // Column 30 is stored as 0 or 1, and any non-zero value becomes true.
        entity.setSubmited(cursor.getShort(offset + 30) != 0);
        entity.setCostTime(cursor.getLong(offset + 31));
        entity.setAuthorityItems(cursor.isNull(offset + 32) ? null : authorityItemsConverter.convertToEntityProperty(cursor.getString(offset + 32)));
        entity.setScore(cursor.getInt(offset + 33));
        entity.setRanking(cursor.getInt(offset + 34));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ShortAnswerSheetBean entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Because _id is INTEGER PRIMARY KEY,
        // it is the same number as the _id column, so the entity now carries its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShortAnswerSheetBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShortAnswerSheetBean entity) {
        // Unlike getKey, this dereferences entity directly, so it must not be called with null. A
        // sheet that has not been inserted yet reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update rows and refresh existing objects through
        // readEntity(cursor, entity, offset).
        return true;
    }
    
    /**
     * The result has the form SELECT T.<35 columns>,T0.<teacher columns> FROM
     * short_answer_sheet_bean T LEFT JOIN simple_tea_answer_bean T0 ON
     * T."TEA_ANSWER_BEAN_ID"=T0."_id". The LEFT JOIN keeps sheets that have no matching teacher
     * answer; for those, the T0 columns are all NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getSimpleTeaAnswerBeanDao().getAllColumns());
            builder.append(" FROM short_answer_sheet_bean T");
            builder.append(" LEFT JOIN simple_tea_answer_bean T0 ON T.\"TEA_ANSWER_BEAN_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ShortAnswerSheetBean loadCurrentDeep(Cursor cursor, boolean lock) {
        // The sheet's own columns start at cursor index 0. lock is passed through to the base
        // class's loadCurrent.
        ShortAnswerSheetBean entity = loadCurrent(cursor, 0, lock);
        // The joined T0 columns begin right after this table's 35 columns, so offset is 35.
        int offset = getAllColumns().length;

        // Reads the teacher answer from the same cursor row starting at index 35 and attaches it
        // to the sheet.
        entity.setTeacherAnswer(loadCurrentOther(daoSession.getSimpleTeaAnswerBeanDao(), cursor, offset));

        return entity;    
    }

    public ShortAnswerSheetBean loadDeep(Long key) {
        // Deep loading by key requires a single primary-key column, which this table has in _id.
        assertSinglePk();
        // A null key short-circuits to null without querying.
        if (key == null) {
            return null;
        }

        // The SQL becomes the join prefix plus "WHERE " and an equality test on T's primary-key
        // column with a ? placeholder.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as text: for example, key 42 is passed as "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No rows gives null. More than one row throws IllegalStateException with the row
            // count. Since _id is unique and the join matches on T0's _id, at most one row is
            // expected.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this is a standalone single-row load.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ShortAnswerSheetBean objects. */
    public List<ShortAnswerSheetBean> loadAllDeepFromCursor(Cursor cursor) {
        // The list is pre-sized to the cursor's row count.
        int count = cursor.getCount();
        List<ShortAnswerSheetBean> list = new ArrayList<ShortAnswerSheetBean>(count);
        
        // An empty cursor returns an empty list without touching identityScope.
        if (cursor.moveToFirst()) {
            // When identity caching is enabled, the scope is locked once for the whole loop and
            // has room reserved for count entries. Each row is then loaded with lock=false because
            // the scope is already held.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock sits in finally so a failure while reading a row cannot leave the
                // scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, which leaves closing to its caller, this closes the cursor
     * even if loading throws.
     */
    protected List<ShortAnswerSheetBean> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ShortAnswerSheetBean> queryDeep(String where, String... selectionArg) {
        // where is appended raw after the prefix's trailing space, so it must start with "WHERE"
        // or be empty to load every sheet. Columns should be qualified with T or T0, since both
        // tables have a "_id" column. Example: queryDeep("WHERE T.\"STU_ID\"=?", "7"). Arguments
        // are bound as strings.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    /**
     * Properties of entity ShortAnswerSheetBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal equals its column index, which is readEntity's offset and one less
         * than the bindValues parameter. Only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property FinalScoreStart = new Property(2, boolean.class, "finalScoreStart", false, "FINAL_SCORE_START");
        public final static Property ModifyCount = new Property(3, int.class, "modifyCount", false, "MODIFY_COUNT");
        public final static Property ModifyStart = new Property(4, boolean.class, "modifyStart", false, "MODIFY_START");
        public final static Property Points = new Property(5, int.class, "points", false, "POINTS");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public final static Property EndTime = new Property(7, long.class, "endTime", false, "END_TIME");
        public final static Property NowTime = new Property(8, long.class, "nowTime", false, "NOW_TIME");
        public final static Property Time = new Property(9, int.class, "time", false, "TIME");
        public final static Property Num = new Property(10, int.class, "num", false, "NUM");
        public final static Property TotalCount = new Property(11, int.class, "totalCount", false, "TOTAL_COUNT");
        public final static Property WriteType = new Property(12, int.class, "writeType", false, "WRITE_TYPE");
        public final static Property Style = new Property(13, int.class, "style", false, "STYLE");
        public final static Property StuSearch = new Property(14, int.class, "stuSearch", false, "STU_SEARCH");
        /**
         * List and map columns are declared as String.class because they are stored as
         * converter-produced TEXT. Query conditions on them compare against that text, not against
         * list elements.
         */
        public final static Property TotalDefaultRankList = new Property(15, String.class, "totalDefaultRankList", false, "TOTAL_DEFAULT_RANK_LIST");
        public final static Property TotalLikeRankList = new Property(16, String.class, "totalLikeRankList", false, "TOTAL_LIKE_RANK_LIST");
        public final static Property RemarkDefaultRankList = new Property(17, String.class, "remarkDefaultRankList", false, "REMARK_DEFAULT_RANK_LIST");
        public final static Property RemarkLikeRankList = new Property(18, String.class, "remarkLikeRankList", false, "REMARK_LIKE_RANK_LIST");
        public final static Property SelfCommentMap = new Property(19, String.class, "selfCommentMap", false, "SELF_COMMENT_MAP");
        public final static Property SubmitMap = new Property(20, String.class, "submitMap", false, "SUBMIT_MAP");
        public final static Property ScoreMap = new Property(21, String.class, "scoreMap", false, "SCORE_MAP");
        public final static Property CorrectedMap = new Property(22, String.class, "correctedMap", false, "CORRECTED_MAP");
        public final static Property ModifyMap = new Property(23, String.class, "modifyMap", false, "MODIFY_MAP");
        public final static Property ViewedMap = new Property(24, String.class, "viewedMap", false, "VIEWED_MAP");
        public final static Property SetAnswer = new Property(25, boolean.class, "setAnswer", false, "SET_ANSWER");
        /**
         * TeaAnswerBeanId is the column that getSelectDeep joins against simple_tea_answer_bean's
         * "_id".
         */
        public final static Property TeaAnswerBeanId = new Property(26, Long.class, "teaAnswerBeanId", false, "TEA_ANSWER_BEAN_ID");
        public final static Property IsOneKeyCorrect = new Property(27, int.class, "isOneKeyCorrect", false, "IS_ONE_KEY_CORRECT");
        public final static Property StuId = new Property(28, int.class, "stuId", false, "STU_ID");
        public final static Property StuName = new Property(29, String.class, "stuName", false, "STU_NAME");
        public final static Property Submited = new Property(30, boolean.class, "submited", false, "SUBMITED");
        public final static Property CostTime = new Property(31, long.class, "costTime", false, "COST_TIME");
        public final static Property AuthorityItems = new Property(32, String.class, "authorityItems", false, "AUTHORITY_ITEMS");
        public final static Property Score = new Property(33, int.class, "score", false, "SCORE");
        /**
         * Ranking has the last ordinal, 34, matching the last CREATE TABLE column and bind
         * parameter 35.
         */
        public final static Property Ranking = new Property(34, int.class, "ranking", false, "RANKING");
    }

}
