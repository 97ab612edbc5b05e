/*
 * Holds an in-memory key-value map reached through ContentProvider calls. query, insert, delete
 * and update are synchronized on the instance, so concurrent calls see a consistent map. Values
 * are written from ContentValues "_value" under "_key" and read back only when they are Strings.
 * Keys for query and delete come from the first selection argument and default to an empty string.
 * init fills the static AUTHORITY and matcher with the same string that AuthorityProvider.init
 * builds.
 */
package com.xh.business_module.wxlogin;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class StuAuthorityProvider extends ContentProvider {
    private static final String TAG = "UserContentProvider";

    public static String AUTHORITY = null;
    private static final int CACHE_URI_CODE = 0;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Accessed only inside the synchronized methods, which guard it with the instance lock.
     */
    private HashMap<String, Object> cacheMap = new HashMap<>();

    public static void init(Application application) {
        // Same suffix as AuthorityProvider, so both init methods set identical authority strings.
        AUTHORITY = application.getPackageName() + ".AuthorityProvider";
        Log.d(TAG, "init: AUTHORITY: " + AUTHORITY);
        sUriMatcher.addURI(AUTHORITY, "cache", CACHE_URI_CODE);
    }


    @Override
    public boolean onCreate() {

        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "_key", "_value"});
        // An absent or empty selection argument array maps to the empty-string key.
        String key = (selectionArgs == null || selectionArgs.length == 0) ? "" : selectionArgs[0];
        Object jsonObject = cacheMap.get(key);
        Log.d(TAG, "query: key: " + key + " jsonObject: " + jsonObject);

        if (jsonObject instanceof String) {
            String value = (String) jsonObject;
            // The _key column carries selection rather than the key, and _id is always 1000; a
            // non-String value yields an empty cursor.
            matrixCursor.addRow(new Object[]{1000L, selection, value});
        }
        return matrixCursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            return null;
        }
        String key = (String) values.get("_key");
        Object value = values.get("_value");
        Log.d(TAG, "insert: key: " + key + " value: " + value);
        cacheMap.put(key, value);
        // Always returns null, so callers get no URI for the stored row.
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String key = (selectionArgs == null || selectionArgs.length == 0) ? "" : selectionArgs[0];
        Log.d(TAG, "delete: key: " + key);
        cacheMap.remove(key);
        // Reports 0 even when a key was removed.
        return 0;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        if (values == null) return 0;

        String key = (String) values.get("_key");
        Object value = values.get("_value");
        Log.d(TAG, "update: key: " + key + " value: " + value);
        cacheMap.put(key, value);
        // Returns 1 unconditionally and creates the key if absent.
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        Log.d(TAG, "getType: uri: " + uri);
        // No MIME type is reported for any URI.
        return null;
    }
}
