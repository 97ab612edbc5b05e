/*
 * Uploads a micro class's two files side by side, the video through the resumable OSS helper and
 * the cwp file through an HTTP upload, and reports the bean's status and progress to one listener.
 * All work starts in the constructor. Each success stores a URL on the bean, and checkToComplete
 * sets status 4 and calls onSuccess once both URLs exist. Failures set status 3, and a
 * handler-posted timer fails the video upload when its progress stalls. pause and clearAll cancel
 * the OSS task and null the bean, so late callbacks no longer touch it.
 */
package com.xh.microclass.mp4.viewmodel.task;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.Utils;
import com.xh.microclass.mp4.data.bean.MicroClassBean;

import frame.utils.FileUtil;

public class UploadMicroClassFileTask {
    /**
     * Watchdog delay before the first progress event; it is armed only when the bean already
     * carries progress.
     */
    public static final int DELAY_MAX_START_TIME = 60 * 1000;
    /**
     * Watchdog delay between progress events. Each event restarts it, so 10 seconds without
     * progress fails the upload.
     */
    public static final int DELAY_MAX_TIME = 10 * 1000;
    private static final String TAG = "UploadMicroClassFileTas";
    private MicroClassBean mMicroClassBean;
    private UploadMicroClassFileTask.OnUploadListener mUploadListener;
    private OSSAsyncTask mOSSAsyncTask;

    public UploadMicroClassFileTask(MicroClassBean microClassBean, UploadMicroClassFileTask.OnUploadListener uploadUserInfoListener) {
        mMicroClassBean = microClassBean;
        mUploadListener = uploadUserInfoListener;
        long time = System.currentTimeMillis();
        Log.d(TAG, "UploadRecordFileTask: ");
        // Status 1 is set and reported before any file check, so the listener sees it even when
        // the task fails at once.
        microClassBean.setStatus(1);
        if (mUploadListener != null){
            mUploadListener.onProgress(microClassBean);
        }
        // If the bean already has a video URL, the video upload is skipped; checkToComplete
        // finishes the task only if the cwp URL is also present.
        if (!TextUtils.isEmpty(microClassBean.getVideoUrl())) {
            //微课视频已上传
            checkToComplete(microClassBean);
        }else {
            if (!FileUtil.isFileExist(microClassBean.getVideoPath())) {
                //微课视频文件不存在
                microClassBean.setStatus(3);
                microClassBean.setVideoPath(null);
                if (mUploadListener != null) {
                    mUploadListener.onFail(microClassBean, UploadMicroClassFileTask.this, "文件丢失");
                }
                // Returning here also skips the cwp upload, so a missing video leaves that file
                // unsent.
                return;
            }else {
                // Starts the video upload off the calling thread. The callbacks read
                // mMicroClassBean rather than the parameter, so once pause or clearAll nulls it
                // they stop updating the bean.
                Utils.mostExecutor.execute(() -> {
                    // With nonzero saved progress, the 60-second first-progress watchdog is armed;
                    // a bean at 0 gets no timer until its first progress event.
                    if (microClassBean.getProgress() != 0) {
                        Utils.sHandler.postDelayed(delayFailRunnable, DELAY_MAX_START_TIME);
                    }
                    UploadMicroClassUtil.saveFile(microClassBean.getVideoPath(), new UploadMicroClassUtil.UploadCallback() {
                    @Override
                    public void onInit(OSSAsyncTask ossAsyncTask) {
                        mOSSAsyncTask = ossAsyncTask;
                    }

                    @Override
                    public void onSuccess(String url) {
                        Utils.sHandler.removeCallbacks(delayFailRunnable);
                        Log.d(TAG, "onSuccess: 上传成功 mMicroClassBean = " + mMicroClassBean);
                        if (mMicroClassBean!=null){
                            mMicroClassBean.setVideoUrl(url);
                            checkToComplete(mMicroClassBean);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Utils.sHandler.removeCallbacks(delayFailRunnable);
                        Log.d(TAG, "onFailed: mMicroClassBean = " + mMicroClassBean);
                        if (mMicroClassBean != null) {
                            mMicroClassBean.setStatus(3);
                            // With status 3, checkToComplete cancels and drops the OSS task
                            // instead of completing.
                            checkToComplete(mMicroClassBean);
                            if (mUploadListener != null) {
                                mUploadListener.onFail(mMicroClassBean, UploadMicroClassFileTask.this, message );
                            }
                        }
                    }

                    @Override
                    public void onProgress(long currentSize, long totalSize) {
                        // Percentage of bytes sent, truncated: 512 of 2048 bytes gives 0.25 * 100
                        // = 25.
                        int progress = (int) (((float) currentSize * 1.0f / totalSize) * 100);
                        Log.d(TAG, "onProgress: 经过多久开始有进度 = " + (System.currentTimeMillis() - time));
                        Log.d(TAG, "onProgress: progress = " + progress + " mMicroClassBean = " + mMicroClassBean);
                        if (mMicroClassBean != null) {
                            mMicroClassBean.setProgress(progress);
                            if (mUploadListener != null){
                                mUploadListener.onProgress(mMicroClassBean);
                            }
                        }
                        // Every progress event restarts the 10-second stall timer. This runs even
                        // after the bean was nulled, in which case the runnable then does nothing.
                        Utils.sHandler.removeCallbacks(delayFailRunnable);
                        Utils.sHandler.postDelayed(delayFailRunnable, DELAY_MAX_TIME);
                    }

                    });
                });
            }
        }


        // Reached only when the video already has a URL or its upload was started, so the cwp
        // transfer runs alongside the video one.
        if (!TextUtils.isEmpty(microClassBean.getCwpUrl())) {
            //cwp文件已上传
            checkToComplete(microClassBean);
        } else {
            if (!FileUtil.isFileExist(microClassBean.getCwpPath())) {
                //cwp文件不存在
                microClassBean.setStatus(3);
                microClassBean.setCwpPath(null);
                if (mUploadListener != null) {
                    mUploadListener.onFail(microClassBean, UploadMicroClassFileTask.this, "文件丢失");
                }
            } else {
                // This upload reports no progress and is not covered by the stall timer; only its
                // success or failure changes the bean.
                HttpBaseUpload.httpUploadNative("http://files.example/XHFileServer/file/upload/CA104004",  microClassBean.getCwpPath(), new RequestCallBack.UploadListener() {

                    @Override
                    public void onSuccess(String filePath, String fileName, String url, String... data) {
                        Log.d(TAG, "onSuccess: 上传cwp文件成功 mMicroClassBean = " + mMicroClassBean);
                        if (mMicroClassBean != null) {
                            mMicroClassBean.setCwpUrl(url);
                            checkToComplete(mMicroClassBean);
                        }
                    }

                    @Override
                    public void onProgress(double v) {

                    }

                    @Override
                    public void onFailed(String file, int errorCode, String msg) {
                        Log.d(TAG, "onFailed: cwp文件 mMicroClassBean = " + mMicroClassBean);
                        if (mMicroClassBean != null) {
                            mMicroClassBean.setStatus(3);
                            checkToComplete(mMicroClassBean);
                            if (mUploadListener != null) {
                                mUploadListener.onFail(mMicroClassBean, UploadMicroClassFileTask.this, msg);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs when no progress clears the timer in time: it sets status 3, reports a timeout, and
     * then clearAll cancels the OSS task and drops the bean and listener.
     */
    private Runnable delayFailRunnable = () -> {
        Log.d(TAG, ": delayFailRunnable: mMicroClassBean: " + mMicroClassBean);
        if (mMicroClassBean != null) {
            mMicroClassBean.setStatus(3);
            if (mUploadListener != null) {
                mUploadListener.onFail(mMicroClassBean, UploadMicroClassFileTask.this, "上传超时" );
            }
            clearAll();
        }
    };


    /**
     * Synchronized because it is called from the constructor and from the OSS, HTTP and handler
     * callbacks. Status 3 only cancels the OSS task. Otherwise status 4, progress 100 and
     * onSuccess follow as soon as both URLs are non-empty, whichever upload ends second.
     */
    private synchronized void checkToComplete(MicroClassBean microClassBean) {
        if (microClassBean.getStatus() == 3) {
            if (mOSSAsyncTask != null) {
                mOSSAsyncTask.cancel();
                mOSSAsyncTask = null;
            }
        }else {
            if (!TextUtils.isEmpty(microClassBean.getCwpUrl()) && !TextUtils.isEmpty(microClassBean.getVideoUrl())) {
                Log.d(TAG, "checkToComplete: 文件全部上传成功！microClassBean: " + microClassBean);
                microClassBean.setStatus(4);
                microClassBean.setProgress(100);
                if (mUploadListener != null) {
                    mUploadListener.onSuccess(microClassBean, UploadMicroClassFileTask.this);
                }
            }
        }
    }


    public MicroClassBean getMicroClassBean() {
        return mMicroClassBean;
    }

    /**
     * Acts only once onInit has stored the OSS task. It cancels the task, reports status 2, stops
     * the timer and nulls the bean so later callbacks leave it alone; the listener is kept.
     */
    public void pause() {
        if (mOSSAsyncTask != null) {
            Log.d(TAG, "pause: ");
            mOSSAsyncTask.cancel();
            mMicroClassBean.setStatus(2);
            if (mUploadListener != null){
                mUploadListener.onProgress(mMicroClassBean);
            }
            mMicroClassBean = null;
            Utils.sHandler.removeCallbacks(delayFailRunnable);
        }
    }

    /**
     * Unlike pause, this also drops the listener, runs whether or not the OSS task exists, and
     * reports nothing.
     */
    public void clearAll() {
        if (mOSSAsyncTask != null) {
            mOSSAsyncTask.cancel();
        }
        mMicroClassBean = null;
        mUploadListener = null;
        Utils.sHandler.removeCallbacks(delayFailRunnable);
    }

    /**
     * onProgress carries both percentage updates and the status 1 and 2 changes.
     */
    public interface  OnUploadListener{
        void onProgress(MicroClassBean microClassBean);
        void onSuccess(MicroClassBean microClassBean , UploadMicroClassFileTask uploadUserInfoTask);
        void onFail(MicroClassBean microClassBean , UploadMicroClassFileTask uploadUserInfoTask, String msg);
    }

}
