/*
 * Exposes the shared SQLite store through Android's ContentProvider interface. Query, insert,
 * update and delete go to the CPVDOpenHelper singleton, which picks a table by exact URI match.
 * The helper is fetched in onCreate, so the other methods rely on onCreate having run first. Only
 * insert notifies observers, on the URI with the new row id appended. Query, update and delete
 * send no change notification, and getType returns null.
 */
package com.zalnerex.provider.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnerex.provider.core.db.CPVDOpenHelper;
import com.zalnerex.provider.log.ContentProviderLog;

public class CPVDProvider extends ContentProvider {

    private static final String TAG = "ContentProvider";

    private CPVDOpenHelper dbOpenHelper;

    public CPVDProvider() {
    }

    @Override
    public boolean onCreate() {
        ContentProviderLog.i(TAG, "CPVDProvider onCreate");
        // The singleton keeps whichever context created it first, so this context is used only if
        // no instance exists yet.
        dbOpenHelper = CPVDOpenHelper.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ContentProviderLog.i(TAG, "query uri : " + uri);
        // groupBy and having are passed as null, so callers of this provider cannot group results.
        return dbOpenHelper.query(uri, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Context context = getContext();
        if (context != null) {
            ContentProviderLog.i(TAG, "insert uri : " + uri);
            // For a URI the helper does not recognise, id comes back as 0. newUri then ends in /0,
            // and a notification is still sent.
            long id = dbOpenHelper.insert(uri, values);
            // Example: id 5 on the user URI gives that URI followed by /5, and observers of that
            // row URI are notified.
            Uri newUri  = ContentUris.withAppendedId(uri, id);
            ContentProviderLog.i(TAG, "newUri : " + newUri);
            context.getContentResolver().notifyChange(newUri, null);
            return newUri;
        } else {
            // Without a context, nothing is inserted and null is returned.
            ContentProviderLog.e(TAG, "getContext is null >>> " + uri);
            return null;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        ContentProviderLog.i(TAG, "delete uri : " + uri);
        return dbOpenHelper.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentProviderLog.i(TAG, "update uri : " + uri);
        return dbOpenHelper.update(uri, values, selection, selectionArgs);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
