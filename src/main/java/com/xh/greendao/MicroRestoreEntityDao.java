/*
 * Persists MicroRestoreEntity objects in SQLite for greenDAO, across nineteen columns. AbstractDao
 * drives the flow: bindValues copies fields into statement slots 1 to 19 for inserts and updates,
 * and readEntity rebuilds an entity from a cursor row starting at a given offset.
 * updateKeyAfterInsert then writes the rowid SQLite assigned back into the id. The property
 * ordinals, CREATE TABLE column order, bind slots (ordinal plus one) and cursor offsets (ordinal)
 * form one shared layout. A column added or moved in only one of them makes values land in the
 * wrong fields.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.MicroRestoreEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MicroRestoreEntity to the table "MICRO_RESTORE_ENTITY", keyed by id.
 */
public class MicroRestoreEntityDao extends AbstractDao<MicroRestoreEntity, Long> {

    public static final String TABLENAME = "MICRO_RESTORE_ENTITY";

    /**
     * Properties of entity {@link MicroRestoreEntity}: ordinal = column position.
     */
    public static class Properties {
        /**
         * The id is a nullable Long, so a new entity can leave it null and let SQLite assign it on
         * insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BussinessId = new Property(1, String.class, "bussinessId", false, "BUSSINESS_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property ClassRoomId = new Property(3, String.class, "classRoomId", false, "CLASS_ROOM_ID");
        public final static Property DeskId = new Property(4, String.class, "deskId", false, "DESK_ID");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
        public final static Property Mp4Path = new Property(6, String.class, "mp4Path", false, "MP4_PATH");
        public final static Property ImagePath = new Property(7, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property FileUrl = new Property(8, String.class, "fileUrl", false, "FILE_URL");
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");
        /**
         * IS_PIC and IS_PREPARE, at ordinals 10 and 11, are booleans kept in INTEGER columns as 1
         * or 0.
         */
        public final static Property IsPic = new Property(10, boolean.class, "isPic", false, "IS_PIC");
        public final static Property IsPrepare = new Property(11, boolean.class, "isPrepare", false, "IS_PREPARE");
        public final static Property Name = new Property(12, String.class, "name", false, "NAME");
        public final static Property VpPosition = new Property(13, int.class, "vpPosition", false, "VP_POSITION");
        public final static Property CreateTime = new Property(14, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Tag = new Property(15, int.class, "tag", false, "TAG");
        /**
         * STU_ID is an int while ANSWER_ID is a long. The bind and read code uses getInt and
         * getLong to match, and both must follow any change of type.
         */
        public final static Property StuId = new Property(16, int.class, "stuId", false, "STU_ID");
        public final static Property AnswerId = new Property(17, long.class, "answerId", false, "ANSWER_ID");
        public final static Property PackageName = new Property(18, String.class, "packageName", false, "PACKAGE_NAME");
    }

    public MicroRestoreEntityDao(DaoConfig config) {
        super(config);
    }

    public MicroRestoreEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id makes SQLite assign ids to rows inserted without one and never
        // reuse ids of deleted rows. Every primitive-backed column is NOT NULL, while the text
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MICRO_RESTORE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"BUSSINESS_ID\" TEXT ," +
                "\"USER_ID\" TEXT ," +
                "\"CLASS_ROOM_ID\" TEXT ," +
                "\"DESK_ID\" TEXT ," +
                "\"FILE_PATH\" TEXT ," +
                "\"MP4_PATH\" TEXT ," +
                "\"IMAGE_PATH\" TEXT ," +
                "\"FILE_URL\" TEXT ," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"IS_PIC\" INTEGER NOT NULL ," +
                "\"IS_PREPARE\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT ," +
                "\"VP_POSITION\" INTEGER NOT NULL ," +
                "\"CREATE_TIME\" INTEGER NOT NULL ," +
                "\"TAG\" INTEGER NOT NULL ," +
                "\"STU_ID\" INTEGER NOT NULL ," +
                "\"ANSWER_ID\" INTEGER NOT NULL ," +
                "\"PACKAGE_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MICRO_RESTORE_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MicroRestoreEntity entity) {
        // The statement is reused across entities, so clearing first is what turns each skipped
        // null id or text field into SQL NULL instead of leftover data.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String bussinessId = entity.getBussinessId();
        if (bussinessId != null) {
            stmt.bindString(2, bussinessId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        String classRoomId = entity.getClassRoomId();
        if (classRoomId != null) {
            stmt.bindString(4, classRoomId);
        }
        String deskId = entity.getDeskId();
        if (deskId != null) {
            stmt.bindString(5, deskId);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
        String mp4Path = entity.getMp4Path();
        if (mp4Path != null) {
            stmt.bindString(7, mp4Path);
        }
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(8, imagePath);
        }
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(9, fileUrl);
        }
        // From TIME onward, the primitive fields are bound every time, because their values cannot
        // be null and their columns are NOT NULL.
        stmt.bindLong(10, entity.getTime());
        // Booleans become 1 or 0. For example, isPic true and isPrepare false bind 1 to slot 11
        // and 0 to slot 12.
        stmt.bindLong(11, entity.getIsPic() ? 1L : 0L);
        stmt.bindLong(12, entity.getIsPrepare() ? 1L : 0L);
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
        // vpPosition, tag and stuId are ints widened to long by bindLong; createTime and answerId
        // are already longs.
        stmt.bindLong(14, entity.getVpPosition());
        stmt.bindLong(15, entity.getCreateTime());
        stmt.bindLong(16, entity.getTag());
        stmt.bindLong(17, entity.getStuId());
        stmt.bindLong(18, entity.getAnswerId());
        // PACKAGE_NAME is the last column, at ordinal 18, so it takes slot 19; when null it stays
        // unbound and is stored as NULL.
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(19, packageName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MicroRestoreEntity entity) {
        // Same slot order as the DatabaseStatement overload, applied to Android's SQLiteStatement.
        // Any change to one must be copied to the other.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String bussinessId = entity.getBussinessId();
        if (bussinessId != null) {
            stmt.bindString(2, bussinessId);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        String classRoomId = entity.getClassRoomId();
        if (classRoomId != null) {
            stmt.bindString(4, classRoomId);
        }
        String deskId = entity.getDeskId();
        if (deskId != null) {
            stmt.bindString(5, deskId);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
        String mp4Path = entity.getMp4Path();
        if (mp4Path != null) {
            stmt.bindString(7, mp4Path);
        }
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(8, imagePath);
        }
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(9, fileUrl);
        }
        stmt.bindLong(10, entity.getTime());
        stmt.bindLong(11, entity.getIsPic() ? 1L : 0L);
        stmt.bindLong(12, entity.getIsPrepare() ? 1L : 0L);
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }
        stmt.bindLong(14, entity.getVpPosition());
        stmt.bindLong(15, entity.getCreateTime());
        stmt.bindLong(16, entity.getTag());
        stmt.bindLong(17, entity.getStuId());
        stmt.bindLong(18, entity.getAnswerId());
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(19, packageName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset+0 as the Long key, or null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MicroRestoreEntity readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and delegates to the three-argument readEntity, so both read
        // paths share one column mapping.
        MicroRestoreEntity entity = new MicroRestoreEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MicroRestoreEntity entity, int offset) {
        // Each column sits at offset plus its ordinal. For a row whose columns start at offset 5,
        // IS_PIC is column 15 and PACKAGE_NAME is column 23. Text columns go through isNull so
        // they stay null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBussinessId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClassRoomId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeskId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMp4Path(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImagePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // TIME, CREATE_TIME and ANSWER_ID use getLong to keep their full range; the other numeric
        // columns use getInt.
        entity.setTime(cursor.getLong(offset + 9));
        // Any nonzero value reads back as true, which matches the 1 or 0 that bindValues writes.
        entity.setIsPic(cursor.getShort(offset + 10) != 0);
        entity.setIsPrepare(cursor.getShort(offset + 11) != 0);
        entity.setName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVpPosition(cursor.getInt(offset + 13));
        entity.setCreateTime(cursor.getLong(offset + 14));
        entity.setTag(cursor.getInt(offset + 15));
        entity.setStuId(cursor.getInt(offset + 16));
        entity.setAnswerId(cursor.getLong(offset + 17));
        entity.setPackageName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected final Long updateKeyAfterInsert(MicroRestoreEntity entity, long rowId) {
        // rowId is the _id SQLite assigned, so setting it gives the entity the key of its new row;
        // row 40 gives id 40.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MicroRestoreEntity entity) {
        // Returns null both for a null entity and for one never inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MicroRestoreEntity entity) {
        // False until id is set, either explicitly or by updateKeyAfterInsert after an insert. A
        // null entity throws here, since getId is called directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
