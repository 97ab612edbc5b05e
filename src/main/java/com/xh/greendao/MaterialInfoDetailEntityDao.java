/*
 * Stores MaterialInfoDetailEntity rows in an eighteen-column table with an autoincrement integer
 * key, translating each field to a fixed statement and cursor position for greenDAO's AbstractDao.
 * Unlike a text key, the id may be null before insert: it is then left unbound, SQLite assigns the
 * next row id, and updateKeyAfterInsert copies that id back onto the entity. The three primitive
 * fields, index, timeLength and urlIndex, are always bound and read without null checks, matching
 * their NOT NULL columns. _queryMaterialInfoEntity_Details reads the details for one materialId in
 * urlIndex order.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.MaterialInfoDetailEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MaterialInfoDetailEntity to the table "MATERIAL_INFO_DETAIL_ENTITY", keyed by id.
 */
public class MaterialInfoDetailEntityDao extends AbstractDao<MaterialInfoDetailEntity, Long> {

    public static final String TABLENAME = "MATERIAL_INFO_DETAIL_ENTITY";

    /**
     * Properties of entity {@link MaterialInfoDetailEntity}: ordinal = column position.
     */
    public static class Properties {
        /**
         * Uses Long.class rather than long so the entity can carry a null id before its first
         * insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * int.class marks a primitive, so the column is NOT NULL and readEntity uses getInt with
         * no null check.
         */
        public final static Property Index = new Property(1, int.class, "index", false, "INDEX");
        public final static Property MaterialId = new Property(2, String.class, "materialId", false, "MATERIAL_ID");
        public final static Property DraftHandwriting = new Property(3, String.class, "draftHandwriting", false, "DRAFT_HANDWRITING");
        public final static Property DraftHandwritingLocal = new Property(4, String.class, "draftHandwritingLocal", false, "DRAFT_HANDWRITING_LOCAL");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImgHandwriting = new Property(6, String.class, "imgHandwriting", false, "IMG_HANDWRITING");
        public final static Property ImgHandwritingLocal = new Property(7, String.class, "imgHandwritingLocal", false, "IMG_HANDWRITING_LOCAL");
        public final static Property TempRemarkStokes = new Property(8, String.class, "tempRemarkStokes", false, "TEMP_REMARK_STOKES");
        public final static Property TempScratchPaperStokes = new Property(9, String.class, "tempScratchPaperStokes", false, "TEMP_SCRATCH_PAPER_STOKES");
        public final static Property WkJson = new Property(10, String.class, "wkJson", false, "WK_JSON");
        public final static Property MicroRecordResList = new Property(11, String.class, "microRecordResList", false, "MICRO_RECORD_RES_LIST");
        public final static Property AudioUrl = new Property(12, String.class, "audioUrl", false, "AUDIO_URL");
        /**
         * With long.class, TIME_LENGTH is NOT NULL and is read with getLong.
         */
        public final static Property TimeLength = new Property(13, long.class, "timeLength", false, "TIME_LENGTH");
        public final static Property Title = new Property(14, String.class, "title", false, "TITLE");
        public final static Property LocalAudioPath = new Property(15, String.class, "localAudioPath", false, "LOCAL_AUDIO_PATH");
        public final static Property Extend = new Property(16, String.class, "extend", false, "EXTEND");
        /**
         * Sort key for _queryMaterialInfoEntity_Details: rows sharing a materialId come back
         * ordered by this value, lowest first.
         */
        public final static Property UrlIndex = new Property(17, int.class, "urlIndex", false, "URL_INDEX");
    }

    public MaterialInfoDetailEntityDao(DaoConfig config) {
        super(config);
    }

    public MaterialInfoDetailEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the column SQLite's row id, and AUTOINCREMENT keeps SQLite
        // from reusing the ids of deleted rows. INDEX is an SQL keyword; the double quotes around
        // every name let it serve as a column name.
        db.execSQL("CREATE TABLE " + constraint + "\"MATERIAL_INFO_DETAIL_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"INDEX\" INTEGER NOT NULL ," +
                "\"MATERIAL_ID\" TEXT ," +
                "\"DRAFT_HANDWRITING\" TEXT ," +
                "\"DRAFT_HANDWRITING_LOCAL\" TEXT ," +
                "\"IMAGE_URL\" TEXT ," +
                "\"IMG_HANDWRITING\" TEXT ," +
                "\"IMG_HANDWRITING_LOCAL\" TEXT ," +
                "\"TEMP_REMARK_STOKES\" TEXT ," +
                "\"TEMP_SCRATCH_PAPER_STOKES\" TEXT ," +
                "\"WK_JSON\" TEXT ," +
                "\"MICRO_RECORD_RES_LIST\" TEXT ," +
                "\"AUDIO_URL\" TEXT ," +
                "\"TIME_LENGTH\" INTEGER NOT NULL ," +
                "\"TITLE\" TEXT ," +
                "\"LOCAL_AUDIO_PATH\" TEXT ," +
                "\"EXTEND\" TEXT ," +
                "\"URL_INDEX\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is a no-op instead of an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATERIAL_INFO_DETAIL_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MaterialInfoDetailEntity entity) {
        // Bind positions are ordinal + 1, from 1 for _id to 18 for URL_INDEX. A null id leaves
        // position 1 unbound after the clear, so it is NULL and SQLite picks the key; a set id is
        // written as given.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // getIndex returns a primitive, so there is no null case and the value is always bound.
        stmt.bindLong(2, entity.getIndex());
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(3, materialId);
        }
        String draftHandwriting = entity.getDraftHandwriting();
        if (draftHandwriting != null) {
            stmt.bindString(4, draftHandwriting);
        }
        String draftHandwritingLocal = entity.getDraftHandwritingLocal();
        if (draftHandwritingLocal != null) {
            stmt.bindString(5, draftHandwritingLocal);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
        String imgHandwriting = entity.getImgHandwriting();
        if (imgHandwriting != null) {
            stmt.bindString(7, imgHandwriting);
        }
        String imgHandwritingLocal = entity.getImgHandwritingLocal();
        if (imgHandwritingLocal != null) {
            stmt.bindString(8, imgHandwritingLocal);
        }
        String tempRemarkStokes = entity.getTempRemarkStokes();
        if (tempRemarkStokes != null) {
            stmt.bindString(9, tempRemarkStokes);
        }
        String tempScratchPaperStokes = entity.getTempScratchPaperStokes();
        if (tempScratchPaperStokes != null) {
            stmt.bindString(10, tempScratchPaperStokes);
        }
        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(11, wkJson);
        }
        String microRecordResList = entity.getMicroRecordResList();
        if (microRecordResList != null) {
            stmt.bindString(12, microRecordResList);
        }
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(13, audioUrl);
        }
        // TIME_LENGTH is bound as a long, like INDEX, with no null branch.
        stmt.bindLong(14, entity.getTimeLength());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(15, title);
        }
        String localAudioPath = entity.getLocalAudioPath();
        if (localAudioPath != null) {
            stmt.bindString(16, localAudioPath);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(17, extend);
        }
        // URL_INDEX at position 18 is the last column and is always bound.
        stmt.bindLong(18, entity.getUrlIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MaterialInfoDetailEntity entity) {
        // Duplicates the DatabaseStatement overload for Android's SQLiteStatement; any column
        // change has to be made in both, with the same positions.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIndex());
        String materialId = entity.getMaterialId();
        if (materialId != null) {
            stmt.bindString(3, materialId);
        }
        String draftHandwriting = entity.getDraftHandwriting();
        if (draftHandwriting != null) {
            stmt.bindString(4, draftHandwriting);
        }
        String draftHandwritingLocal = entity.getDraftHandwritingLocal();
        if (draftHandwritingLocal != null) {
            stmt.bindString(5, draftHandwritingLocal);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
        String imgHandwriting = entity.getImgHandwriting();
        if (imgHandwriting != null) {
            stmt.bindString(7, imgHandwriting);
        }
        String imgHandwritingLocal = entity.getImgHandwritingLocal();
        if (imgHandwritingLocal != null) {
            stmt.bindString(8, imgHandwritingLocal);
        }
        String tempRemarkStokes = entity.getTempRemarkStokes();
        if (tempRemarkStokes != null) {
            stmt.bindString(9, tempRemarkStokes);
        }
        String tempScratchPaperStokes = entity.getTempScratchPaperStokes();
        if (tempScratchPaperStokes != null) {
            stmt.bindString(10, tempScratchPaperStokes);
        }
        String wkJson = entity.getWkJson();
        if (wkJson != null) {
            stmt.bindString(11, wkJson);
        }
        String microRecordResList = entity.getMicroRecordResList();
        if (microRecordResList != null) {
            stmt.bindString(12, microRecordResList);
        }
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(13, audioUrl);
        }
        stmt.bindLong(14, entity.getTimeLength());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(15, title);
        }
        String localAudioPath = entity.getLocalAudioPath();
        if (localAudioPath != null) {
            stmt.bindString(16, localAudioPath);
        }
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(17, extend);
        }
        stmt.bindLong(18, entity.getUrlIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key as a long from column offset + 0; a NULL _id gives a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MaterialInfoDetailEntity readEntity(Cursor cursor, int offset) {
        // Creates an empty entity, which the overload below fills.
        MaterialInfoDetailEntity entity = new MaterialInfoDetailEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MaterialInfoDetailEntity entity, int offset) {
        // Reads column offset + n into the property with ordinal n. For a joined row whose entity
        // columns start at offset 5, INDEX comes from column 6 and URL_INDEX from column 22.
        // String columns turn NULL into null, while the three primitive columns are read directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setMaterialId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDraftHandwriting(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDraftHandwritingLocal(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgHandwriting(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImgHandwritingLocal(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTempRemarkStokes(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTempScratchPaperStokes(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWkJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMicroRecordResList(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAudioUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTimeLength(cursor.getLong(offset + 13));
        entity.setTitle(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocalAudioPath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtend(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUrlIndex(cursor.getInt(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(MaterialInfoDetailEntity entity, long rowId) {
        // After an insert, SQLite reports the new row id. Setting it on the entity lets a later
        // update or delete of the same object find its row, and returning it gives greenDAO the
        // key; for example, rowId 7 becomes id 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MaterialInfoDetailEntity entity) {
        // Null-safe on entity; an entity with no id yet also gives null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MaterialInfoDetailEntity entity) {
        // True once an id is present, whether set by the caller or copied back after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update and save for this entity type.
        return true;
    }


    /** Internal query to resolve the "images" / "audios" to-many relationships of MaterialInfoEntity. */
    public java.util.List<MaterialInfoDetailEntity> _queryMaterialInfoEntity_Details(String materialId) {
        // Builds a fresh query on each call, filtering on MATERIAL_ID equal to the argument and
        // sorting ascending by URL_INDEX, then loads all matches at once. For example, three
        // details for one materialId with urlIndex 2, 0 and 1 come back in the order 0, 1, 2; a
        // materialId with no rows gives an empty list.
        org.greenrobot.greendao.query.QueryBuilder<MaterialInfoDetailEntity> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.MaterialId.eq(materialId));
        queryBuilder.orderAsc(Properties.UrlIndex);
        return queryBuilder.list();
    }
}
