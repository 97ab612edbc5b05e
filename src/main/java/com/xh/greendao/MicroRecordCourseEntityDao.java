/*
 * Persists MicroRecordCourseEntity objects in SQLite for greenDAO. AbstractDao calls bindValues to
 * fill insert and update statements, readEntity and readKey to turn cursor rows back into
 * entities, and updateKeyAfterInsert to store the id SQLite assigned. Eleven columns are handled,
 * and their order is shared by Properties, createTable, the bind slots (ordinal plus one) and the
 * cursor offsets (ordinal plus offset). Adding or moving a column therefore means changing all
 * four together. The id is a nullable Long, so an unsaved entity can leave the key for SQLite to
 * assign.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.MicroRecordCourseEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps MicroRecordCourseEntity to the table "MICRO_RECORD_COURSE_ENTITY", keyed by id.
 */
public class MicroRecordCourseEntityDao extends AbstractDao<MicroRecordCourseEntity, Long> {

    public static final String TABLENAME = "MICRO_RECORD_COURSE_ENTITY";

    /**
     * Properties of entity {@link MicroRecordCourseEntity}: ordinal = column position.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property ThumbnailPath = new Property(2, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property CoursePath = new Property(3, String.class, "coursePath", false, "COURSE_PATH");
        public final static Property Duration = new Property(4, long.class, "duration", false, "DURATION");
        public final static Property PageIndex = new Property(5, int.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property MicroRecordId = new Property(7, String.class, "microRecordId", false, "MICRO_RECORD_ID");
        /**
         * Mapped to a column named INDEX, which is an SQL keyword; the double quotes around every
         * column name in createTable make it usable.
         */
        public final static Property Index = new Property(8, int.class, "index", false, "INDEX");
        public final static Property ThumbnailUrl = new Property(9, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property CourseUrl = new Property(10, String.class, "courseUrl", false, "COURSE_URL");
    }

    public MicroRecordCourseEntityDao(DaoConfig config) {
        super(config);
    }

    public MicroRecordCourseEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means SQLite fills in ids for rows inserted without one and never
        // hands out an id that a deleted row used. With ifNotExists true, an existing table is
        // kept unchanged.
        db.execSQL("CREATE TABLE " + constraint + "\"MICRO_RECORD_COURSE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TASK_ID\" TEXT ," +
                "\"THUMBNAIL_PATH\" TEXT ," +
                "\"COURSE_PATH\" TEXT ," +
                "\"DURATION\" INTEGER NOT NULL ," +
                "\"PAGE_INDEX\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"MICRO_RECORD_ID\" TEXT ," +
                "\"INDEX\" INTEGER NOT NULL ," +
                "\"THUMBNAIL_URL\" TEXT ," +
                "\"COURSE_URL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MICRO_RECORD_COURSE_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MicroRecordCourseEntity entity) {
        // Clearing is needed because the statement is reused. A null id or null text field is
        // skipped, and only cleared slots bind as SQL NULL instead of keeping the previous
        // entity's values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(3, thumbnailPath);
        }
        String coursePath = entity.getCoursePath();
        if (coursePath != null) {
            stmt.bindString(4, coursePath);
        }
        // DURATION, PAGE_INDEX and TYPE are NOT NULL columns backed by primitives, so they are
        // bound without a null check. Duration is already a long; the two ints are widened to long
        // by bindLong.
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getPageIndex());
        stmt.bindLong(7, entity.getType());
        String microRecordId = entity.getMicroRecordId();
        if (microRecordId != null) {
            stmt.bindString(8, microRecordId);
        }
        // Slot 9 is the INDEX column at ordinal 8, an int widened to long.
        stmt.bindLong(9, entity.getIndex());
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(10, thumbnailUrl);
        }
        String courseUrl = entity.getCourseUrl();
        if (courseUrl != null) {
            stmt.bindString(11, courseUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MicroRecordCourseEntity entity) {
        // Identical slot layout to the DatabaseStatement version, used when the statement is
        // Android's SQLiteStatement. Both must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(3, thumbnailPath);
        }
        String coursePath = entity.getCoursePath();
        if (coursePath != null) {
            stmt.bindString(4, coursePath);
        }
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getPageIndex());
        stmt.bindLong(7, entity.getType());
        String microRecordId = entity.getMicroRecordId();
        if (microRecordId != null) {
            stmt.bindString(8, microRecordId);
        }
        stmt.bindLong(9, entity.getIndex());
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(10, thumbnailUrl);
        }
        String courseUrl = entity.getCourseUrl();
        if (courseUrl != null) {
            stmt.bindString(11, courseUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MicroRecordCourseEntity readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it from the row through the three-argument readEntity.
        MicroRecordCourseEntity entity = new MicroRecordCourseEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MicroRecordCourseEntity entity, int offset) {
        // The offset lets this entity's columns start mid-row, as in a query that selects another
        // table's columns first. For offset 3, _id is read from column 3 and COURSE_URL from
        // column 13.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnailPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCoursePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Primitive fields are read straight from their NOT NULL columns without an isNull check.
        entity.setDuration(cursor.getLong(offset + 4));
        entity.setPageIndex(cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setMicroRecordId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIndex(cursor.getInt(offset + 8));
        entity.setThumbnailUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCourseUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(MicroRecordCourseEntity entity, long rowId) {
        // Copies the rowid SQLite assigned into id and returns it as the key. For example, an
        // entity inserted with a null id that becomes row 12 ends up with id 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MicroRecordCourseEntity entity) {
        // Gives null both for a null entity and for one whose id was never set.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MicroRecordCourseEntity entity) {
        // True only once id is set, whether by the caller or by updateKeyAfterInsert. A null
        // entity throws here, since getId is called on it directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
