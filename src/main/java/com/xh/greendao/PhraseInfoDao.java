/*
 * Persists PhraseInfo records through greenDAO's AbstractDao in a three-column table keyed by the
 * text voiceId. The library calls bindValues to fill insert and update statements, and calls
 * readKey and readEntity to rebuild entities from a cursor, using the same column order as
 * createTable. Because the key is a string the entity supplies, nothing is generated on insert and
 * the row id SQLite returns is ignored.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.PhraseInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps PhraseInfo to the table "PHRASE_INFO", keyed by voiceId.
 */
public class PhraseInfoDao extends AbstractDao<PhraseInfo, String> {

    public static final String TABLENAME = "PHRASE_INFO";

    /**
     * Properties of entity {@link PhraseInfo}: ordinal = column position.
     */
    public static class Properties {
        /**
         * VOICE_ID is the only primary key (fourth argument true). Ordinals 0 to 2 map to bind
         * indices 1 to 3 and to cursor columns offset to offset + 2.
         */
        public final static Property VoiceId = new Property(0, String.class, "voiceId", true, "VOICE_ID");
        public final static Property VoiceUrl = new Property(1, String.class, "voiceUrl", false, "VOICE_URL");
        public final static Property LocalPath = new Property(2, String.class, "localPath", false, "LOCAL_PATH");
    }

    public PhraseInfoDao(DaoConfig config) {
        super(config);
    }

    public PhraseInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // VOICE_ID is TEXT PRIMARY KEY NOT NULL, so every row needs a voiceId and no two rows can
        // share one.
        db.execSQL("CREATE TABLE " + constraint + "\"PHRASE_INFO\" (" +
                "\"VOICE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"VOICE_URL\" TEXT ," +
                "\"LOCAL_PATH\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHRASE_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PhraseInfo entity) {
        // Clearing first makes a null voiceUrl or localPath go in as NULL instead of a value left
        // from an earlier entity on the reused statement.
        stmt.clearBindings();
        String voiceId = entity.getVoiceId();
        // A null voiceId leaves parameter 1 NULL, which the NOT NULL key column rejects on insert.
        if (voiceId != null) {
            stmt.bindString(1, voiceId);
        }
        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(2, voiceUrl);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload, for the raw Android statement; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PhraseInfo entity) {
        stmt.clearBindings();
        String voiceId = entity.getVoiceId();
        if (voiceId != null) {
            stmt.bindString(1, voiceId);
        }
        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(2, voiceUrl);
        }
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(3, localPath);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is read from column
        // offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PhraseInfo readEntity(Cursor cursor, int offset) {
        PhraseInfo entity = new PhraseInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PhraseInfo entity, int offset) {
        entity.setVoiceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVoiceUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(PhraseInfo entity, long rowId) {
        // The rowId argument goes unused: the key is the voiceId the entity already holds.
        return entity.getVoiceId();
    }

    @Override
    public String getKey(PhraseInfo entity) {
        return entity != null ? entity.getVoiceId() : null;
    }

    @Override
    public boolean hasKey(PhraseInfo entity) {
        // Throws NullPointerException for a null entity, whereas getKey returns null for one.
        return entity.getVoiceId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the library update stored rows from these entities, matched by voiceId.
        return true;
    }

}
