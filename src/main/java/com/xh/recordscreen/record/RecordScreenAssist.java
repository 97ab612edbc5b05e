/*
 * Runs one screen recording for an activity by wrapping ScreenRecordHelper2 and forwarding
 * activity results to it. prepare must come first: it registers for activity results, clears any
 * earlier helper, builds a new one with the configured save directory and file name, and starts
 * preparing it. Readiness goes to ScreenRecordViewModel, while the start, end and fail events
 * reach the caller's listener. stop, cancel and clearAll act on the current helper and then drop
 * it, and only stop unregisters the activity result listener.
 */
package com.xh.recordscreen.record;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityResultListener;
import com.xh.common.log.HLog;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.viewmodel.ScreenRecordViewModel;
import com.xh.recordscreen.viewmodel.config.RecordScreenConfig;

import frame.utils.MLog;

public class RecordScreenAssist {

    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    private static final String TAG = "RecordScreenAssist";
    private BaseActivity mBaseActivity;
    private ScreenRecordHelper2 mRecordHelper;
    /**
     * Wall-clock milliseconds at onStartRecord. For example, a start at 1,000 and an end at 61,000
     * report a duration of 60,000 ms.
     */
    private long startTime;

    /**
     * Results that arrive after the helper is dropped are ignored.
     */
    private OnActivityResultListener mActivityResultListener = (requestCode, resultCode, data) -> {
        if (mRecordHelper != null) {
            mRecordHelper.onActivityResult(requestCode, resultCode, data);
        }
    };

    public void prepare(BaseActivity activity, OnRecordScreenListener listener) {
        MLog.d(PARENT_TAG, TAG, "start: activity = " + activity + " mRecordHelper: " + mRecordHelper);
        mBaseActivity = activity;
        activity.addActivityResultListener(mActivityResultListener);
        if (mRecordHelper != null) {
            // The previous helper is cleared before it is replaced.
            mRecordHelper.clearAll();
        }
        mRecordHelper = new ScreenRecordHelper2(activity, new ScreenRecordHelper2.OnVideoRecordListener() {
            @Override
            public void onBeforeRecord() {
                MLog.d(PARENT_TAG, TAG, "onBeforeRecord: ");
            }

            @Override
            public void onPrepareComplete() {
                MLog.d(PARENT_TAG, TAG, "onPrepareComplete: ");
                // Readiness goes to the shared view model, not to the caller's listener.
                ScreenRecordViewModel.getInstance().setRecordVideoReady(true);
            }

            @Override
            public void onStartRecord() {
                MLog.d(PARENT_TAG, TAG, "onStartRecord: ");
                startTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onCancelRecord() {
                MLog.d(PARENT_TAG, TAG, "onCancelRecord: ");
            }

            @Override
            public void onRecordFail() {
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onEndRecord(String filePath) {
                HLog.e(TAG, filePath);
                long duration = System.currentTimeMillis() - startTime;
                if (listener != null) {
                    listener.onEnd(filePath, duration);
                }
            }
        }, RecordScreenConfig.getSaveDir());
        // The name is set before startPrepare, while the directory is passed to the constructor.
        mRecordHelper.setSaveName(RecordScreenConfig.getFileName());
        mRecordHelper.startPrepare();
    }

    public void start() {
        MLog.d(PARENT_TAG, TAG, "start: ");
        if (mRecordHelper != null) {
            mRecordHelper.startRecord();
        }
    }

    public void stop() {
        MLog.d(PARENT_TAG, TAG, "stop: ");
        if (mBaseActivity != null) {
            // This is the only place the activity result listener is removed; cancel and clearAll
            // leave it registered.
            mBaseActivity.removeActivityResultListener(mActivityResultListener);
        }
        if (mRecordHelper != null) {
            mRecordHelper.stopRecord();
        }
        mRecordHelper = null;
    }

    public void cancel() {
        MLog.d(PARENT_TAG, TAG, "cancel: ");
        if (mRecordHelper != null) {
            mRecordHelper.cancelRecord();
        }
        mRecordHelper = null;
    }

    public void clearAll() {
        MLog.d(PARENT_TAG, TAG, "clearAll: ");
        if (mRecordHelper != null) {
            mRecordHelper.clearAll();
        }
        mRecordHelper = null;
    }

    /**
     * Receives the start, end and fail events from the wrapped helper.
     */
    public interface OnRecordScreenListener {

        void onStart();

        void onEnd(String filePath, long duration);

        void onFail();

    }

}
