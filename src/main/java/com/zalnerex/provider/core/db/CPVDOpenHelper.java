/*
 * Owns the SQLite database file and three DAOs for user, message and cache data, all bound to one
 * writable connection. It routes URI-based operations to the matching DAO. One instance is created
 * lazily with double-checked locking. Opening the writable database in the constructor can trigger
 * onCreate, onUpgrade or onDowngrade before the DAO fields are set. Those callbacks therefore
 * create the DAOs themselves on the connection they receive. Any version change drops and
 * recreates all three tables, discarding stored rows. A URI that equals none of the three
 * constants gets null, 0L or 0 back.
 */
package com.zalnerex.provider.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zalnerex.provider.constants.CPVDConstants;
import com.zalnerex.provider.log.ContentProviderLog;

public class CPVDOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "CPVDOpenHelper";

    private static final String DATABASE_NAME = "zaze_provider.db";
    /**
     * Changing this number makes existing databases go through onUpgrade or onDowngrade, and
     * either one wipes every table.
     */
    private static final int DATABASE_VERSION = 10;

    /**
     * volatile lets other threads see a fully constructed instance once the field is non-null.
     */
    private static volatile CPVDOpenHelper openHelper = null;
    public static CPVDOpenHelper getInstance(Context mContext){
        if(openHelper == null){
            synchronized (CPVDOpenHelper.class){
                if(openHelper == null){
                    openHelper = new CPVDOpenHelper(mContext);
                }
            }
        }
        return openHelper;
    }

    private CPVDUserDao userDao;
    private CPVDMessageDao messageDao;
    private CPVDCacheDao cacheDao;
    private CPVDOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // This call runs any pending create or version callback, so the DAOs may already exist
        // when the next lines run.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // The null checks keep DAOs a callback already built, so each DAO is created once.
        if(userDao == null) userDao = new CPVDUserDao(sqLiteDatabase);
        if(messageDao == null) messageDao = new CPVDMessageDao(sqLiteDatabase);
        if(cacheDao == null) cacheDao = new CPVDCacheDao(sqLiteDatabase);
    }

    public CPVDUserDao getUserDao(){
        return userDao;
    }

    public CPVDMessageDao getMessageDao(){
        return messageDao;
    }

    public CPVDCacheDao getCacheDao(){
        return cacheDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ContentProviderLog.i(TAG, "onUpgrade : " + oldVersion + ">>>" + newVersion);
        // Dropping before creating gives fresh tables whatever their old schema was.
        dropTable(db);
        createTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ContentProviderLog.i(TAG, "onDowngrade : " + oldVersion + ">>>" + newVersion);
        dropTable(db);
        createTable(db);
    }

    /**
     * DAOs created here use the database handed to the callback, because the constructor has not
     * assigned them yet.
     */
    private void createTable(SQLiteDatabase db){
        if(userDao == null) userDao = new CPVDUserDao(db);
        if(messageDao == null) messageDao = new CPVDMessageDao(db);
        if(cacheDao == null) cacheDao = new CPVDCacheDao(db);
        userDao.createTable();
        messageDao.createTable();
        cacheDao.createTable();
    }

    private void dropTable(SQLiteDatabase db){
        if(userDao == null) userDao = new CPVDUserDao(db);
        if(messageDao == null) messageDao = new CPVDMessageDao(db);
        if(cacheDao == null) cacheDao = new CPVDCacheDao(db);
        userDao.dropTable();
        messageDao.dropTable();
        cacheDao.dropTable();
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // The DAO is chosen per call, so an unmatched URI simply falls through to the default
        // return.
        CPVDBaseDao baseDao = getBaseDao(uri);
        if(baseDao != null){
            return baseDao.query(uri, projection, selection, selectionArgs, groupBy, having, orderBy);
        }
        return null;
    }

    public long insert(Uri uri, ContentValues contentValues) {
        CPVDBaseDao baseDao = getBaseDao(uri);
        if(baseDao != null){
            return baseDao.insert(contentValues);
        }
        // 0L for an unknown URI is what CPVDProvider turns into a row URI ending in /0.
        return 0L;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        CPVDBaseDao baseDao = getBaseDao(uri);
        if(baseDao != null){
            return baseDao.update(contentValues, selection, selectionArgs);
        }
        return 0;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        CPVDBaseDao baseDao = getBaseDao(uri);
        if(baseDao != null){
            return baseDao.delete(selection, selectionArgs);
        }
        return 0;
    }

    private CPVDBaseDao getBaseDao(Uri uri){
        // Matching uses exact Uri equality, so a URI with an appended id, such as the user URI
        // plus /5, matches no table.
        if(CPVDConstants.URI_USER.equals(uri)){
            return userDao;
        }else if(CPVDConstants.URI_MESSAGE.equals(uri)){
            return messageDao;
        }else if(CPVDConstants.URI_CACHE.equals(uri)){
            return cacheDao;
        }else {
            return null;
        }
    }

}
