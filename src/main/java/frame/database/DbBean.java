/*
 * Holds what a BaseDbHelper subclass supplies: the application context taken from the given
 * context, the database name and version, and a lock object that is new for each DbBean instance.
 */
package frame.database;

import android.content.Context;

public class DbBean {

    private Context context;
    private String dbName;
    private int dbVersion;

    public final Object lockObject = new Object();

    public DbBean(Context context, String dbName, int dbVersion) {
        this.context = context.getApplicationContext();
        this.dbName = dbName;
        this.dbVersion = dbVersion;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }

    public int getDbVersion() {
        return dbVersion;
    }
}
