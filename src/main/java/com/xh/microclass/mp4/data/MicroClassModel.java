/*
 * Sits between callers and MicroClassDbHelper for a per-user micro-class table. init must run
 * first: it opens a DbBean under a path built from the user id, publishes it in the static
 * microClassDb field that the helper reads, and creates the helper. Writes and deletes are queued
 * on one background thread, so they run in submission order off the caller's thread. findAll reads
 * synchronously and prunes records whose video file is gone.
 */
package com.xh.microclass.mp4.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xh.microclass.mp4.data.bean.MicroClassBean;
import com.xh.microclass.mp4.data.database.MicroClassDbHelper;

import frame.database.DbBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MicroClassModel {

    private static final String TAG = "MicroClassModel";

    /**
     * Public and static because MicroClassDbHelper.getDbBean returns it; each init call replaces
     * it.
     */
    public static DbBean microClassDb;

    /**
     * A single worker thread means queued writes never overlap and run in the order they were
     * submitted.
     */
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();

    private static volatile MicroClassModel instance;

    private MicroClassDbHelper mMicroClassDbHelper;

    public static MicroClassModel getInstance() {
        if (instance == null) {
            synchronized (MicroClassModel.class) {
                if (instance == null) {
                    instance = new MicroClassModel();
                }
            }
        }
        return instance;
    }

    private MicroClassModel() {
    }

    public void init(Context context, String userId) {
        // For example, userId "42" gives "42/micro_class" where File.separator is "/".
        final String dbPath = userId + File.separator + "micro_class";
        microClassDb = new DbBean(context.getApplicationContext(), dbPath, 1);
        mMicroClassDbHelper = new MicroClassDbHelper();
        mMicroClassDbHelper.init();
    }

    public void insertOrUpdate(List<MicroClassBean> microClassBeanList) {
        Log.d(TAG, "insertOrUpdate: microClassBeanList: " + microClassBeanList);
        singleExecutor.execute(() -> {
            // Checked when the task runs, so a task that runs before init has set the helper does
            // nothing.
            if (mMicroClassDbHelper != null) {
                mMicroClassDbHelper.insertOrUpdate(microClassBeanList);
            }
        });
    }

    public void insertOrUpdate(MicroClassBean microClassBean) {
        Log.d(TAG, "insertOrUpdate: microClassBean: " + microClassBean);
        singleExecutor.execute(() -> {
            if (mMicroClassDbHelper != null) {
                mMicroClassDbHelper.insertOrUpdate(microClassBean);
            }
        });
    }

    public void delete(MicroClassBean microClassBean) {
        Log.d(TAG, "delete: microClassBean: " + microClassBean);
        singleExecutor.execute(() -> {
            if (mMicroClassDbHelper != null) {
                mMicroClassDbHelper.delete(microClassBean);
            }
        });
    }

    public void delete(List<MicroClassBean> microClassBeanList) {
        Log.d(TAG, "delete: microClassBeanList: " + microClassBeanList);
        singleExecutor.execute(() -> {
            if (mMicroClassDbHelper != null) {
                mMicroClassDbHelper.delete(microClassBeanList);
            }
        });
    }

    public List<MicroClassBean> findAll() {
        Log.d(TAG, "findAll: ");
        if (mMicroClassDbHelper != null) {
            List<MicroClassBean> microClassBeanList = mMicroClassDbHelper.findAll();
            if (microClassBeanList != null && microClassBeanList.size() > 0) {
                // drop records whose video file no longer exists
                List<MicroClassBean> needRemoveList = new ArrayList<>();
                for (MicroClassBean microClassBean : microClassBeanList) {
                    String videoPath = microClassBean.getVideoPath();
                    // Null or empty paths count as missing files.
                    boolean hasExists = !TextUtils.isEmpty(videoPath) && new File(videoPath).exists();
                    if (!hasExists) {
                        needRemoveList.add(microClassBean);
                    }
                }
                // The database delete is only queued, so the returned list is filtered right away
                // while the rows are removed later on the worker thread.
                delete(needRemoveList);
                microClassBeanList.removeAll(needRemoveList);
            }
            return microClassBeanList;
        }
        // Returns null, not an empty list, when init has not set the helper.
        return null;
    }

}
