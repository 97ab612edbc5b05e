package com.zalnerex.provider.core.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zalnerex.provider.constants.CPVDConstants;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.zalnerex.provider.log.ContentProviderLog;

/**
 * Reads and writes the signed-in user through the platform provider (CPVDConstants.URI_USER).
 * getUser returns null when no user is stored or no provider answers.
 */
public class CPVDUserData {

    private static final String TAG = "CPVDUserData";

    public static CPVDUser getUser(Context context) {
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CPVDConstants.URI_USER,
                    new String[]{CPVDUserDao.COLUMN_JSON}, null, null, "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is json, the only column projected. A null json gives null.
                return new Gson().fromJson(cursor.getString(0), CPVDUser.class);
            }
        } catch (Exception e) {
            // Any failure, including a malformed row, is logged and gives null.
            ContentProviderLog.e(TAG, "getUser: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Replaces the stored user (one user at a time). Returns false when the provider refused it.
     */
    public static boolean saveUser(Context context, CPVDUser user) {
        if (context == null || user == null) {
            return false;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            // Every stored user is deleted first, so if the insert then fails no user is left.
            resolver.delete(CPVDConstants.URI_USER, null, null);
            ContentValues values = new ContentValues();
            values.put(CPVDUserDao.COLUMN_USER_ID, user.getUserId());
            // The whole user, access token included, goes into the json column.
            values.put(CPVDUserDao.COLUMN_JSON, new Gson().toJson(user));
            // A null URI from the provider means the insert was refused.
            return resolver.insert(CPVDConstants.URI_USER, values) != null;
        } catch (Exception e) {
            ContentProviderLog.e(TAG, "saveUser: " + e);
            return false;
        }
    }
}
