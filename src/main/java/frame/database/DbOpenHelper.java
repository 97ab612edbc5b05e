/*
 * Wraps SQLiteOpenHelper without creating any tables itself, and records the old and new version
 * numbers passed to onUpgrade.
 */
package frame.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Slot 0 holds the old version and slot 1 the new one; before any upgrade they are 0 and the
     * constructor's version.
     */
    private int[] versions = new int[2];

    private DbOpenHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, null, dbVersion);
        versions[1] = dbVersion;
    }

    public static DbOpenHelper init(Context context, String dbName, int dbVersion) {
        return new DbOpenHelper(context, dbName, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // do nothing
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        versions[0] = oldVersion;
        versions[1] = newVersion;
    }

    public int[] getVersions() {
        return versions;
    }
}
