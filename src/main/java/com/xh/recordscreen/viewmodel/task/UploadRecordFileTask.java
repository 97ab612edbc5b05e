/*
 * Runs one upload of a recording file and mirrors its state into the RecordScreenBean. Status is 1
 * with progress while uploading, 4 with progress 100 and the video URL on success, 3 on failure,
 * and 2 after pause. The constructor starts the upload at once on a shared pool through
 * UploadScreenRecordUtil.saveRecord and forwards its callbacks to OnUploadListener. pause and
 * clearAll poll on Utils.sHandler every 100 ms until the storage task handle is stored or the
 * upload has ended. They then set isCancel, cancel the task and drop the bean, so later callbacks
 * find no bean and only cancel. clearAll also drops the listener.
 */
package com.xh.recordscreen.viewmodel.task;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.viewmodel.listener.OnUploadWaitListener;

import frame.utils.MLog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UploadRecordFileTask {
    private static final String TAG = "UploadRecordFileTask";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    /**
     * Set to null by pause and clearAll. Each callback copies it into a local once, so a null
     * written between the check and the use cannot reach the listener mid-callback.
     */
    private RecordScreenBean mRecordScreenBean;
    private OnUploadListener mUploadListener;
    /**
     * Stays null until UploadScreenRecordUtil has credentials and has started the upload. If
     * fetching credentials fails, it stays null for good.
     */
    private OSSAsyncTask mOSSAsyncTask;
    /**
     * Set by pauseTask and clearAllTask before they cancel. The progress and start callbacks check
     * it to cancel a task whose bean is already gone.
     */
    private volatile boolean isCancel;
    /**
     * Set once the upload has reported success or failure, whether or not an OSS task was created.
     */
    private volatile boolean isDone;

    public interface OnUploadListener {
        void onStartBefore(RecordScreenBean recordScreenBean);

        void onSuccess(RecordScreenBean recordScreenBean, UploadRecordFileTask uploadRecordFileTask);

        void onFail(RecordScreenBean recordScreenBean, UploadRecordFileTask uploadRecordFileTask, String msg);

        void onProgress(RecordScreenBean recordScreenBean);
    }

    public RecordScreenBean getRecordScreenBean() {
        return mRecordScreenBean;
    }

    /**
     * Before returning, sets status 1 and calls onProgress on the caller's thread. The upload
     * itself starts later on a pool thread, and uploadListener may be null.
     */
    public UploadRecordFileTask(RecordScreenBean recordScreenBean, OnUploadListener uploadListener) {
        mRecordScreenBean = recordScreenBean;
        mUploadListener = uploadListener;
        // Used only to log how long it took until the first progress callback.
        long start = System.currentTimeMillis();
        MLog.d(PARENT_TAG, TAG, "UploadRecordFileTask: ");
        // status 1: uploading
        mRecordScreenBean.setStatus(1);
        if (uploadListener != null) {
            uploadListener.onProgress(mRecordScreenBean);
        }

        sExecutors.execute(() -> {
            // A cancel already recorded by the time the pool thread runs skips the upload
            // entirely.
            if (isCancel) {
                return;
            }
            UploadScreenRecordUtil.saveRecord(recordScreenBean.getFilePath(), new UploadScreenRecordUtil.UploadCallback() {
                @Override
                public void onInit(OSSAsyncTask ossAsyncTask) {
                    // pause and clearAll cannot cancel until this is stored or the upload has
                    // ended; until then they keep polling for it.
                    mOSSAsyncTask = ossAsyncTask;
                }

                @Override
                public void onStartBefore(String tempPath) {
                    // After pause or clearAll the bean is null. This callback then only cancels
                    // the stored task, if there is one.
                    RecordScreenBean recordScreenBean = mRecordScreenBean;
                    if (recordScreenBean != null) {
                        recordScreenBean.setTempPath(tempPath);
                        if (mUploadListener != null) {
                            mUploadListener.onStartBefore(recordScreenBean);
                        }
                    }else if (isCancel && mOSSAsyncTask != null){
                        mOSSAsyncTask.cancel();
                    }
                }

                @Override
                public void onSuccess(String url) {
                    // Set before anything else so that a pauseTask or clearAllTask still polling
                    // stops retrying, even when no task handle was ever stored.
                    isDone = true;
                    RecordScreenBean recordScreenBean = mRecordScreenBean;
                    MLog.d(PARENT_TAG, TAG, "onSuccess: 上传成功 mRecordScreenBean = " + recordScreenBean);
                    if (recordScreenBean != null) {
                        // status 4: uploaded
                        recordScreenBean.setStatus(4);
                        recordScreenBean.setProgress(100);
                        recordScreenBean.setVideoUrl(url);
                        if (mUploadListener != null) {
                            mUploadListener.onSuccess(recordScreenBean, UploadRecordFileTask.this);
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Also reached when fetching credentials fails, and then onInit never ran.
                    // Without this flag, pause and clearAll would poll forever.
                    isDone = true;
                    RecordScreenBean recordScreenBean = mRecordScreenBean;
                    MLog.d(PARENT_TAG, TAG, "onFailed: mRecordScreenBean = " + recordScreenBean);
                    if (recordScreenBean != null) {
                        // status 3: failed
                        recordScreenBean.setStatus(3);
                        if (mUploadListener != null) {
                            mUploadListener.onFail(recordScreenBean, UploadRecordFileTask.this, msg);
                        }
                    }
                }

                @Override
                public void onProgress(long currentSize, long totalSize) {
                    // Float division then truncation, for example 512 of 2048 gives 0.25 × 100 =
                    // 25. A totalSize of 0 gives NaN, which casts to 0, or Infinity, which casts
                    // to Integer.MAX_VALUE.
                    int progress = (int) ((currentSize * 1.0f / totalSize) * 100);
                    LLog.d(TAG, "onProgress: 经过多久开始有进度 = " + (System.currentTimeMillis() - start));
                    RecordScreenBean recordScreenBean = mRecordScreenBean;
                    LLog.d(TAG, "onProgress: progress = " + progress
                            + " mRecordScreenBean = " + recordScreenBean);
                    if (recordScreenBean != null) {
                        // Status is put back to 1 on every progress tick, so an earlier status is
                        // overwritten while bytes keep arriving.
                        recordScreenBean.setStatus(1);
                        recordScreenBean.setProgress(progress);
                        if (mUploadListener != null) {
                            mUploadListener.onProgress(recordScreenBean);
                        }
                    }else if (isCancel && mOSSAsyncTask != null){
                        MLog.d(PARENT_TAG, TAG, "cancel From progress mOSSAsyncTask: " + mOSSAsyncTask + " isCancel " + isCancel);
                        mOSSAsyncTask.cancel();
                    }
                }
            });
        });
    }

    /**
     * onBefore fires immediately. onComplete fires once the task is cancelled or the upload has
     * ended, which may be several 100 ms retries later.
     */
    public void pause(OnUploadWaitListener onUploadWaitListener) {
        MLog.d(PARENT_TAG, TAG, "pause: mOSSAsyncTask: " + mOSSAsyncTask);
        if (onUploadWaitListener != null) {
            onUploadWaitListener.onBefore();
        }
        pauseTask(onUploadWaitListener);
    }

    /**
     * Reschedules itself on Utils.sHandler every 100 ms while there is neither a task handle nor
     * an ended upload. After that it cancels, marks the bean paused, reports it, then drops it.
     */
    private void pauseTask(OnUploadWaitListener onUploadWaitListener) {
        // the upload task is not created yet and the upload has not ended, retry later
        if (mOSSAsyncTask == null && !isDone) {
            Utils.sHandler.postDelayed(()->{
                pauseTask(onUploadWaitListener);
            },100);
            return;
        }
        // Set before the cancel so that callbacks arriving during or after the cancel see the task
        // as stopped.
        isCancel = true;
        if (mOSSAsyncTask != null) {
            mOSSAsyncTask.cancel();
        }
        RecordScreenBean recordScreenBean = mRecordScreenBean;
        if (recordScreenBean != null) {
            // status 2: paused
            recordScreenBean.setStatus(2);
            if (mUploadListener != null) {
                mUploadListener.onProgress(recordScreenBean);
            }
        }
        // From here on, the success, failure and progress callbacks skip the listener for this
        // task.
        mRecordScreenBean = null;

        if (onUploadWaitListener != null) {
            onUploadWaitListener.onComplete();
        }
    }

    /**
     * Stops the upload the same way pause does, but does not change the bean's status or notify
     * the upload listener. It also detaches that listener.
     */
    public void clearAll(OnUploadWaitListener onUploadWaitListener) {
        MLog.d(PARENT_TAG, TAG, "clearAll: mOSSAsyncTask: " + mOSSAsyncTask);
        if (onUploadWaitListener != null) {
            onUploadWaitListener.onBefore();
        }
        clearAllTask(onUploadWaitListener);
    }

    private void clearAllTask(OnUploadWaitListener onUploadWaitListener) {
        // Same 100 ms polling as pauseTask, with the same exit conditions.
        if (mOSSAsyncTask == null && !isDone) {
            Utils.sHandler.postDelayed(()->{
                clearAllTask(onUploadWaitListener);
            },100);
            return;
        }
        isCancel = true;
        if (mOSSAsyncTask != null) {
            mOSSAsyncTask.cancel();
        }

        mRecordScreenBean = null;
        // Cleared so that no later callback can reach the old listener, even one that still holds
        // a bean.
        mUploadListener = null;
        if (onUploadWaitListener != null) {
            onUploadWaitListener.onComplete();
        }
    }

    /**
     * One pool shared by every instance. At most five constructor jobs run at once, and the rest
     * wait in its queue.
     */
    private static Executor sExecutors = Executors.newFixedThreadPool(5);
}
