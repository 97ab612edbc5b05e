/*
 * Keeps one shared instance that owns the record-screen database and its helper, and sends all
 * writes to the helper through a single background thread. init must run first: it creates the
 * static DbBean that the helper reads through getDbBean, then builds the helper. Until init runs,
 * and again after clearAll, every write is dropped and findAll returns null. Writes run on the
 * executor in the order they were submitted, while findAll reads on the caller's thread and drops
 * rows whose video file is gone.
 */
package com.xh.recordscreen.data;

import android.content.Context;
import android.text.TextUtils;

import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.data.database.RecordScreenDbHelper;

import frame.database.DbBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RecordScreenModel {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to an object that is only partly built.
     */
    private static volatile RecordScreenModel instance;

    /**
     * One worker thread means queued writes run one at a time in submission order, so a delete
     * queued before an insert for the same path always runs first.
     */
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * This is public static so RecordScreenDbHelper.getDbBean can reach it, and it stays null
     * until init assigns it.
     */
    public static DbBean recordScreenDb;

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static RecordScreenModel getInstance() {
        if (instance == null) {
            synchronized (RecordScreenModel.class) {
                if (instance == null) {
                    instance = new RecordScreenModel();
                }
            }
        }
        return instance;
    }

    private RecordScreenDbHelper mRecordScreenDbHelper;

    private RecordScreenModel() {
    }

    public void init(Context context, String dbPath) {
        // For example, a dbPath of "/data/x" gives "/data/x/record_screen".
        String screenDbPath = dbPath + File.separator + "record_screen";
        // Passing the application context keeps the database from holding on to whatever context
        // the caller passed in.
        recordScreenDb = new DbBean(context.getApplicationContext(), screenDbPath, 5);
        mRecordScreenDbHelper = new RecordScreenDbHelper();
        // The helper is built only after recordScreenDb is assigned, because its getDbBean reads
        // that static field.
        mRecordScreenDbHelper.init();
    }

    public void insertOrUpdate(List<RecordScreenBean> recordScreenList) {
        singleExecutor.execute(() -> {
            // The helper is read when the task runs, not when it is queued, so a task that runs
            // after clearAll finds null and does nothing.
            RecordScreenDbHelper dbHelper = mRecordScreenDbHelper;
            if (dbHelper != null) {
                dbHelper.insertOrUpdate(recordScreenList);
            }
        });
    }

    public void insertOrUpdate(RecordScreenBean recordScreenBean) {
        singleExecutor.execute(() -> {
            RecordScreenDbHelper dbHelper = mRecordScreenDbHelper;
            if (dbHelper != null) {
                dbHelper.insertOrUpdate(recordScreenBean);
            }
        });
    }

    public void delete(RecordScreenBean recordScreenBean) {
        singleExecutor.execute(() -> {
            RecordScreenDbHelper dbHelper = mRecordScreenDbHelper;
            if (dbHelper != null) {
                dbHelper.delete(recordScreenBean);
            }
        });
    }

    public void delete(List<RecordScreenBean> recordScreenList) {
        singleExecutor.execute(() -> {
            RecordScreenDbHelper dbHelper = mRecordScreenDbHelper;
            if (dbHelper != null) {
                dbHelper.delete(recordScreenList);
            }
        });
    }

    /**
     * The result is ordered by position, highest first, and excludes beans whose file is missing.
     * It returns null when init has not run or clearAll has run.
     */
    public List<RecordScreenBean> findAll() {
        RecordScreenDbHelper dbHelper = mRecordScreenDbHelper;
        if (dbHelper != null) {
            List<RecordScreenBean> recordScreenBeans = dbHelper.findAll();
            if (recordScreenBeans != null && recordScreenBeans.size() > 0) {
                // Drop records whose video file no longer exists
                List<RecordScreenBean> deleteList = new ArrayList<>();
                for (RecordScreenBean recordScreenBean : recordScreenBeans) {
                    String filePath = recordScreenBean.getFilePath();
                    // A null or empty path counts as a missing file, so that row is removed as
                    // well.
                    boolean cutScreen = !TextUtils.isEmpty(filePath) && new File(filePath).exists();
                    if (!cutScreen) {
                        deleteList.add(recordScreenBean);
                    }
                }
                // The database rows are removed later on the executor, while the returned list is
                // filtered at once on the next line.
                delete(deleteList);
                // removeAll matches on equals; these are the same instances taken from
                // recordScreenBeans, so identity is enough.
                recordScreenBeans.removeAll(deleteList);
            }
            return recordScreenBeans;
        }
        return null;
    }

    /**
     * Only the helper reference is dropped; recordScreenDb and the executor stay. Calling init
     * again restores writes.
     */
    public void clearAll() {
        mRecordScreenDbHelper = null;
    }

}
