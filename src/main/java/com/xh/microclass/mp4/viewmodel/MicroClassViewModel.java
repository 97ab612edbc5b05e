/*
 * Holds the app-wide list of recorded micro-class videos and the upload tasks running for them, in
 * one lazily created singleton. init loads the saved records and rewrites statuses left over from
 * an interrupted run, and addVideoPath adds new recordings. Upload, pause and delete calls create,
 * stop or drop UploadMicroClassFileTask objects, each matched to its bean by identity. A finished
 * upload is reported to the desk through RecordManager: success deletes the record and its file,
 * and failure marks it status 7. Each status or progress change goes to change listeners and is
 * saved through MicroClassModel, while list changes go to list listeners.
 */
package com.xh.microclass.mp4.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.Utils;
import com.xh.microclass.RecordManager;
import com.xh.microclass.mp4.data.MicroClassModel;
import com.xh.microclass.mp4.data.bean.MicroClassBean;
import com.xh.microclass.mp4.viewmodel.config.MicroClassConfig;
import com.xh.microclass.mp4.viewmodel.listener.OnMicroClassChangeHelper;
import com.xh.microclass.mp4.viewmodel.listener.OnMicroClassListChangeHelper;
import com.xh.microclass.mp4.viewmodel.task.UploadMicroClassFileTask;

import frame.utils.FileSizeUtil;
import frame.utils.FileUtil;
import frame.utils.UuidUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 上传历史视图模型
 */
public class MicroClassViewModel {

    private final static String TAG = "MicroClassViewModel";
    /**
     * Newest first, since addVideoPath inserts at index 0; it stays null until init finds records
     * or a video is added. The upload panel's adapter is given this same object.
     */
    private List<MicroClassBean> mMicroClassBeanList;
    /**
     * Tasks currently in flight, created lazily on the first upload. A task is removed on success,
     * failure, pause or delete, so hasUploadingTask only needs to check the size.
     */
    private List<UploadMicroClassFileTask> mUploadMicroClassFileTaskList;
    private OnMicroClassListChangeHelper mMicroClassListChangeHelper;
    private OnMicroClassChangeHelper mMicroClassChangeHelper;

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built instance
     * to other threads.
     */
    private volatile static MicroClassViewModel instance;

    private MicroClassViewModel() {
        mMicroClassListChangeHelper = new OnMicroClassListChangeHelper();
        mMicroClassChangeHelper = new OnMicroClassChangeHelper();
    }

    public static MicroClassViewModel getInstance() {
        if (instance == null) {
            synchronized (MicroClassViewModel.class) {
                if (instance == null) {
                    instance = new MicroClassViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * The config is initialised from the classroom id before MicroClassConfig is asked for the
     * save directory, and then every stored record is loaded into memory.
     */
    public void init(Context context) {
        MicroClassConfig.init(ClassRoomConfig.getInstance().getClassRoomId());

        MicroClassModel.getInstance().init(context, MicroClassConfig.getSaveDir());
        mMicroClassBeanList = MicroClassModel.getInstance().findAll();

        // 重置上次未完成的状态
        if (mMicroClassBeanList != null) {
            // No task survives a restart, so status 1 becomes 2, and status 5 (reporting) becomes
            // 7, the same value a failed report gets; the upload panel accepts both for uploading
            // again.
            for (MicroClassBean microClassBean : mMicroClassBeanList) {
                if (microClassBean.getStatus() == 1) {
                    microClassBean.setStatus(2);
                } else if (microClassBean.getStatus() == 5) {
                    microClassBean.setStatus(7);
                }
            }
        }
        Log.d(TAG, "init: mMicroClassBeanList = " + mMicroClassBeanList);
    }

    public List<MicroClassBean> getMicroClassBeanList() {
        return mMicroClassBeanList;
    }

    public void addVideoPath(String cwpPath, String videoPath, String videoName, long videoDuration,
                             boolean needUpload) {
        Log.d(TAG, "addVideoPath: videoPath = " + videoPath + " duration = " + videoDuration);
        // A null or empty path adds nothing and notifies no one.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        String fileOrFilesSize = FileSizeUtil.getAutoFileOrFilesSize(videoPath);

        MicroClassBean microClassBean = new MicroClassBean();
        microClassBean.setUniqueId(UuidUtil.genUUID());
        microClassBean.setVideoPath(videoPath);
        microClassBean.setTime(videoDuration);
        microClassBean.setSize(fileOrFilesSize);
        microClassBean.setCwpPath(cwpPath);
        microClassBean.setName(videoName);
        microClassBean.setStatus(0);
        // One more than the largest position so far; for example, positions 0, 2 and 5 give 6. On
        // an empty or null list getMaxPosition returns -1, so the first item gets 0.
        microClassBean.setPosition(getMaxPosition() + 1);
        microClassBean.setProgress(0);
        microClassBean.setCreateTime(System.currentTimeMillis());

        if (mMicroClassBeanList == null) {
            mMicroClassBeanList = new ArrayList<>();
        }
        // The item is added, saved and announced before any upload starts, so listeners see it
        // before its first progress change.
        mMicroClassBeanList.add(0, microClassBean);
        MicroClassModel.getInstance().insertOrUpdate(microClassBean);

        doMicroClassListChange(mMicroClassBeanList);

        if (needUpload) {
            uploadMicroClass(microClassBean);
        }
    }

    public void deleteMicroClass(List<MicroClassBean> removeList) {
        if (removeList != null) {
            for (MicroClassBean microClassBean : removeList) {
                deleteMicroClass(microClassBean);
            }
        }
    }

    /**
     * Synchronized on the instance, so two deletes run one at a time. The item is removed from the
     * list and announced first, then its video file and stored row are deleted, and then any task
     * for this exact object is cleared and dropped.
     */
    public synchronized void deleteMicroClass(MicroClassBean microClassBean) {
        if (microClassBean == null) {
            return;
        }
        mMicroClassBeanList.remove(microClassBean);
        doMicroClassListChange(mMicroClassBeanList);
        // 删除文件
        boolean isDeleteFile = FileUtil.deleteFile(microClassBean.getVideoPath());
        Log.d(TAG, "deleteMicroClass: isDelete = " + isDeleteFile);

        MicroClassModel.getInstance().delete(microClassBean);

        // 停止该任务
        if (mUploadMicroClassFileTaskList != null) {
            UploadMicroClassFileTask foundMicroClassFileTask = null;
            for (UploadMicroClassFileTask task : mUploadMicroClassFileTaskList) {
                // Matched by reference, not by equals, so only the task created for this bean
                // instance is stopped.
                if (task.getMicroClassBean() == microClassBean) {
                    foundMicroClassFileTask = task;
                    break;
                }
            }
            if (foundMicroClassFileTask != null) {
                foundMicroClassFileTask.clearAll();
                mUploadMicroClassFileTaskList.remove(foundMicroClassFileTask);
            }
        }
    }

    public void uploadMicroClass(List<MicroClassBean> allList) {
        if (allList != null) {
            // Creates the task list even when the input list is empty.
            if (mUploadMicroClassFileTaskList == null) {
                mUploadMicroClassFileTaskList = new ArrayList<>();
            }

            for (MicroClassBean microClassBean : allList) {
                uploadMicroClass(microClassBean);
            }
        }
    }

    /**
     * Each call creates and registers a new task whose callbacks route success, failure and
     * progress back into this view model.
     */
    public void uploadMicroClass(MicroClassBean microClassBean) {
        if (microClassBean != null) {
            if (mUploadMicroClassFileTaskList == null) {
                mUploadMicroClassFileTaskList = new ArrayList<>();
            }

            UploadMicroClassFileTask task = new UploadMicroClassFileTask(microClassBean,
                    new UploadMicroClassFileTask.OnUploadListener() {
                        @Override
                        public void onSuccess(MicroClassBean microClassBean, UploadMicroClassFileTask task) {
                            Log.d(TAG, "上传文件 onSuccess: ");

                            doUploadSuccess(microClassBean, task);
                        }

                        @Override
                        public void onFail(MicroClassBean microClassBean, UploadMicroClassFileTask task, String errorMsg) {
                            Log.d(TAG, "上传文件 onFail: errorMsg = " + errorMsg);
                            doUploadFail(microClassBean, task, errorMsg);
                        }

                        @Override
                        public void onProgress(MicroClassBean bean) {
                            doChanged(bean);
                        }
                    });
            // Kept so that pause, delete and the finish callbacks can find the task and drop it.
            mUploadMicroClassFileTaskList.add(task);
        }
    }

    /**
     * Pauses every task and then forgets them all, so hasUploadingTask returns false afterwards;
     * the beans stay in the list.
     */
    public void pauseAllMicroClass() {
        if (mUploadMicroClassFileTaskList != null) {
            for (UploadMicroClassFileTask task : mUploadMicroClassFileTaskList) {
                task.pause();
            }
            mUploadMicroClassFileTaskList.clear();
        }
    }

    public boolean hasUploadingTask() {
        return mUploadMicroClassFileTaskList != null && mUploadMicroClassFileTaskList.size() > 0;
    }

    /**
     * Pauses and drops only the task holding this exact bean instance; a bean without a task is
     * ignored.
     */
    public void pauseMicroClass(MicroClassBean microClassBean) {
        if (mUploadMicroClassFileTaskList != null) {
            UploadMicroClassFileTask foundMicroClassFileTask = null;
            for (UploadMicroClassFileTask task : mUploadMicroClassFileTaskList) {
                if (task.getMicroClassBean() == microClassBean) {
                    foundMicroClassFileTask = task;
                    break;
                }
            }
            if (foundMicroClassFileTask != null) {
                foundMicroClassFileTask.pause();
                mUploadMicroClassFileTaskList.remove(foundMicroClassFileTask);
            }
        }
    }

    /**
     * Stops all tasks and detaches every listener from both helpers; the loaded bean list is kept.
     */
    public void clearAll() {
        pauseAllMicroClass();

        mMicroClassListChangeHelper.clearListenerList();
        mMicroClassChangeHelper.clearListenerList();
    }

    private int getMaxPosition() {
        int maxPosition = -1;
        if (mMicroClassBeanList != null) {
            for (MicroClassBean bean : mMicroClassBeanList) {
                if (bean.getPosition() > maxPosition) {
                    maxPosition = bean.getPosition();
                }
            }
        }
        return maxPosition;
    }

    /**
     * 微课列表变化回调
     *
     * @param microClassBeanList 微课集合
     */
    public void doMicroClassListChange(List<MicroClassBean> microClassBeanList) {
        mMicroClassListChangeHelper.doMicroClassListChange(microClassBeanList);
    }

    public void addMicroClassListChangeListener(OnMicroClassListChangeHelper.OnMicroClassListChangeListener listener) {
        mMicroClassListChangeHelper.addMicroClassListChangeListener(listener);
    }

    public void removeMicroClassListChangeListener(OnMicroClassListChangeHelper.OnMicroClassListChangeListener listener) {
        mMicroClassListChangeHelper.removeMicroClassListChangeListener(listener);
    }

    /**
     * MicroClassFileUploadTask 上传文件成功回调
     *
     * @param microClassBean 微课
     * @param task           微课上传任务
     */
    private void doUploadSuccess(MicroClassBean microClassBean, UploadMicroClassFileTask task) {
        // The order matters: the upload result is announced and saved, then the task is released
        // and removed, and only then does reporting start and move the status to 5.
        doChanged(microClassBean);
        task.clearAll();
        if (mUploadMicroClassFileTaskList != null) {
            mUploadMicroClassFileTaskList.remove(task);
        }

        toReportMsg(microClassBean); // 向桌面上报上传信息
    }

    /**
     * The status is set to 5 and announced before the desk call. The result is posted to
     * Utils.sHandler: success sets 6 and deletes the record, its file and any task, while failure
     * sets 7, which is announced and saved.
     */
    public void toReportMsg(MicroClassBean microClassBean) {
        microClassBean.setStatus(5); // 正在上报
        doChanged(microClassBean);
        RecordManager.getInstance().sendToDeskTaskContainMp4(microClassBean.getTime(),
                microClassBean.getCwpPath(),
                microClassBean.getCwpUrl(),
                microClassBean.getVideoUrl(),
                microClassBean.getName(), new RecordManager.OnSendDeskListener() {
                    @Override
                    public void onResult(boolean isSuccess, String msg) {
                        Utils.sHandler.post(() -> {
                            Log.d(TAG, "onResult: isSuccess：" + isSuccess
                                    + " msg: " + msg);
                            if (isSuccess) {
                                microClassBean.setStatus(6);
                                // A video that was reported successfully is not kept: its list
                                // entry, stored row and local file are all removed.
                                deleteMicroClass(microClassBean);
                            } else {
                                microClassBean.setStatus(7);
                                doChanged(microClassBean);
                            }
                        });
                    }
                });
    }

    /**
     * MicroClassFileUploadTask 上传文件失败回调
     *
     * @param microClassBean 微课
     * @param task           微课上传任务
     */
    private void doUploadFail(MicroClassBean microClassBean, UploadMicroClassFileTask task, String errorMsg) {
        Log.e(TAG, "doUploadFail: errorMsg = " + errorMsg);
        // Unlike success, no report follows. The bean keeps whatever status it already has, and it
        // is announced and saved after the task is released.
        task.clearAll();
        if (mUploadMicroClassFileTaskList != null) {
            mUploadMicroClassFileTaskList.remove(task);
        }

        doChanged(microClassBean);
    }

    /**
     * 微课变化回调
     *
     * @param microClassBean 微课
     */
    private void doChanged(MicroClassBean microClassBean) {
        // Listeners are told first, then the bean is written with insertOrUpdate, so each progress
        // update also reaches storage.
        mMicroClassChangeHelper.doChanged(microClassBean);
        MicroClassModel.getInstance().insertOrUpdate(microClassBean);
    }

    public void addMicroClassChangeListener(OnMicroClassChangeHelper.OnMicroClassChangeListener listener) {
        mMicroClassChangeHelper.addMicroClassChangeListener(listener);
    }

    public void removeMicroClassChangeListener(OnMicroClassChangeHelper.OnMicroClassChangeListener listener) {
        mMicroClassChangeHelper.removeMicroClassChangeListener(listener);
    }

    public long startTime;
}
