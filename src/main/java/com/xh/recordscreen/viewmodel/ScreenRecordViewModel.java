/*
 * A singleton that keeps the local screen recordings as RecordScreenBean objects, in memory and in
 * RecordScreenModel, and drives their uploads. A finished video comes in through addVideoPath and
 * becomes a bean at the head of the list. uploadRecordScreen then binds an UploadRecordFileTask to
 * that bean. The task's progress, success and failure callbacks persist the bean and notify the
 * change listeners. After a successful upload, toReportMsg sends a save request and, if it
 * succeeds, deletes the local record. init must run first, and upload tasks are matched to beans
 * by reference identity.
 */
package com.xh.recordscreen.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.Utils;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.RecordScreenModel;
import com.xh.recordscreen.data.bean.RecordScreenBean;
import com.xh.recordscreen.viewmodel.config.RecordScreenConfig;
import com.xh.recordscreen.viewmodel.listener.OnRecordChangeHelper;
import com.xh.recordscreen.viewmodel.listener.OnRecordListChangeHelper;
import com.xh.recordscreen.viewmodel.listener.OnUploadWaitListener;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;
import com.xh.recordscreen.viewmodel.task.SaveRecordTask;
import com.xh.recordscreen.viewmodel.task.UploadRecordFileTask;

import frame.toast.UnifiedToast;
import frame.utils.FileSizeUtil;
import frame.utils.FileUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class ScreenRecordViewModel {
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed object.
     */
    private static volatile ScreenRecordViewModel instance;

    private OnRecordListChangeHelper mRecordListChangeHelper;

    private OnRecordChangeHelper mRecordChangeHelper;

    /**
     * Newest first, because addRecordBean inserts at index 0. Null until init loads rows or
     * addRecordBean creates the list, and null again after clearAll.
     */
    private List<RecordScreenBean> mRecordScreenBeanList;

    /**
     * Holds at most one task per bean instance, because uploadRecordScreen checks hasUploadDoing
     * first. A task leaves this list on success, failure, pause or delete.
     */
    private List<UploadRecordFileTask> mUploadRecordFileTaskList;

    /**
     * These four fields describe the last finished recording and are set together by addVideoPath.
     * resetInfo clears the path and task fields but leaves duration.
     */
    private String taskId;

    private String taskName;

    private String videoPath;

    private long duration;

    private SafeConfirmDialog mOpenFailDialog;

    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    private static final String TAG = "ScreenRecordViewModel";

    private ScreenRecordViewModel() {
        mRecordListChangeHelper = new OnRecordListChangeHelper();
        mRecordChangeHelper = new OnRecordChangeHelper();
    }

    public static ScreenRecordViewModel getInstance() {
        //只需要在创建实例的时候才同步
        if (instance == null) {
            synchronized (ScreenRecordViewModel.class) {
                //进入同步块以后再检测一次实例是否已经被创建
                if (instance == null) {
                    instance = new ScreenRecordViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up the network, the config for the current classroom and the database under the
     * config's save directory, then loads every stored record. Statuses left over from an earlier
     * run are then repaired.
     */
    public void init(Context context) {
        RecordScreenNetWork.init();
        RecordScreenConfig.init(ClassRoomConfig.getInstance().getClassRoomId());
        RecordScreenModel.getInstance().init(context, RecordScreenConfig.getSaveDir());
        mRecordScreenBeanList = RecordScreenModel.getInstance().findAll();
        if (mRecordScreenBeanList != null) {
            // Iterates a copy, because deleteRecordScreen removes entries from
            // mRecordScreenBeanList, which would break iteration over the original list.
            List<RecordScreenBean> list = new ArrayList<>(mRecordScreenBeanList);
            for (RecordScreenBean recordScreenBean : list) {
                // No upload task exists at startup, so status 1, which hasUploadingTask treats as
                // an active upload, becomes 2.
                if (recordScreenBean.getStatus() == 1) {
                    recordScreenBean.setStatus(2);
                } else if (recordScreenBean.getStatus() == 5) {
                    recordScreenBean.setStatus(7);
                } else if(recordScreenBean.getStatus() == 6){
                    deleteRecordScreen(recordScreenBean, null);
                }
            }
        }
        MLog.d(PARENT_TAG, TAG, "init: mRecordScreenBeanList = " + mRecordScreenBeanList);
    }

    public void setRecordVideoReady(boolean isReady) {
        checkToStart();
    }

    /**
     * Synchronized, so concurrent callers reach startRecord one at a time on this instance.
     */
    private synchronized void checkToStart() {
        ScreenRecordManager.getInstance().startRecord();
    }

    public List<RecordScreenBean> getRecordScreenBeanList() {
        return mRecordScreenBeanList;
    }

    public void addVideoPath(String videoPath, long duration, String taskId, String taskName) {
        MLog.d(PARENT_TAG, TAG, "addVideoPath: videoPath = " + videoPath + " duration = " + duration);
        this.videoPath = videoPath;
        this.duration = duration;
        this.taskId = taskId;
        this.taskName = taskName;
        checkToAddScreenRecord();

    }


    public void cancel() {
        resetInfo();
    }

    /**
     * Does nothing while videoPath is null or empty. The toast is posted through Utils.sHandler,
     * while the bean is added on the caller's thread with type 1.
     */
    public void checkToAddScreenRecord() {

        MLog.d(PARENT_TAG, TAG, "checkToAddScreenRecord: videoPath = " + videoPath);
        if (!TextUtils.isEmpty(videoPath)) {
            Utils.sHandler.post(new Runnable() {
                @Override
                public void run() {
                    UnifiedToast.showMsg("录屏已保存到本地！");
                }
            });

            MLog.d(PARENT_TAG, TAG, "checkToAddScreenRecord: videoPath = " + videoPath);
            addRecordBean(videoPath, duration, 1);
        }
    }

    /**
     * The name uses the start time, which is now minus duration. For example, ending at 10:05:30
     * after 90000 ms gives a start of 10:04:00 and the suffix "10时04分". Calendar.MONTH counts from
     * zero, hence month + 1. Minutes are padded to two digits but hours are not, giving "9时05分".
     */
    public void addRecordBean(String videoPath, long duration, int type) {
        Calendar calendar = Calendar.getInstance();

        long start = System.currentTimeMillis() - duration;
        calendar.setTimeInMillis(start);

        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);

        String minues = m < 10 ? ("0" + m) : (m + "");

        String name = ClassRoomConfig.getInstance().getClassroomName() + "-" + (month + 1) + "月" + day + "日" + h + "时" + minues + "分";
        String size = FileSizeUtil.getAutoFileOrFilesSize(videoPath);
        RecordScreenBean recordScreenBean = new RecordScreenBean();
        recordScreenBean.setFilePath(videoPath);
        recordScreenBean.setTime(duration);
        recordScreenBean.setSize(size);
        recordScreenBean.setName(name);
        recordScreenBean.setStatus(0);
        // getMaxPosition returns -1 for an empty or null list, so the first bean gets position 0.
        // With positions 0 and 3 present, the next bean gets 4.
        recordScreenBean.setPosition(getMaxPosition() + 1);
        recordScreenBean.setProgress(0);
        recordScreenBean.setTaskId(this.taskId);
        recordScreenBean.setTaskName(this.taskName);
        recordScreenBean.setType(type);
        recordScreenBean.setCreateTime(System.currentTimeMillis());
        if (mRecordScreenBeanList == null) {
            mRecordScreenBeanList = new ArrayList<>();
        }
        // Index 0 keeps the newest recording first. The row is stored before list listeners are
        // told about the change.
        mRecordScreenBeanList.add(0, recordScreenBean);
        RecordScreenModel.getInstance().insertOrUpdate(recordScreenBean);
        doRecordListChange(mRecordScreenBeanList);
    }

    /**
     * Removes the beans from memory and notifies listeners, then deletes their files and rows,
     * then stops any upload tasks bound to the same instances. onUploadWaitListener gets
     * onComplete at once when the input is null or no task matches. Otherwise it gets it when
     * every matched task has reported completion.
     */
    public void deleteRecordScreen(List<RecordScreenBean> recordScreenList, OnUploadWaitListener onUploadWaitListener){
        if (recordScreenList == null || mRecordScreenBeanList == null) {
            if(onUploadWaitListener != null){
                onUploadWaitListener.onComplete();
            }
            return;
        }
        mRecordScreenBeanList.removeAll(recordScreenList);
        doRecordListChange(mRecordScreenBeanList);
        for(RecordScreenBean recordScreenBean : recordScreenList){
            boolean isDelete = FileUtil.deleteFile(recordScreenBean.getFilePath());
            MLog.d(PARENT_TAG, TAG, "deleteRecordScreen: isDelete = " + isDelete);
        }

        RecordScreenModel.getInstance().delete(recordScreenList);

        if (mUploadRecordFileTaskList != null) {
            List<UploadRecordFileTask> pauseUploadRecordFileTaskList = new ArrayList<>();
            // Finds at most one task per bean, compared by reference, and collects the matches so
            // that they can be cleared as a group.
            for(RecordScreenBean recordScreenBean : recordScreenList){
                UploadRecordFileTask uploadRecordFileTask = null;
                for (UploadRecordFileTask uploadRecordFileTaskTmp : mUploadRecordFileTaskList) {
                    if (uploadRecordFileTaskTmp.getRecordScreenBean() == recordScreenBean) {
                        uploadRecordFileTask = uploadRecordFileTaskTmp;
                        pauseUploadRecordFileTaskList.add(uploadRecordFileTask);
                        break;
                    }
                }
            }

            int total = pauseUploadRecordFileTaskList.size();
            if(total > 0){
                // One-element arrays let the anonymous listener update these counters, which
                // captured locals cannot be.
                final int[] onBeforeCount = {0};
                final int[] onCompleteCount = {0};

                // 所有任务都结束后才回调一次
                OnUploadWaitListener onUploadWaitListeneWrapper = new OnUploadWaitListener() {
                    @Override
                    public void onBefore() {
                        if(onBeforeCount[0] == 0){
                            if(onUploadWaitListener != null){
                                onUploadWaitListener.onBefore();
                            }
                        }
                        onBeforeCount[0] = onBeforeCount[0] + 1;
                    }

                    @Override
                    public void onComplete() {
                        onCompleteCount[0] = onCompleteCount[0] + 1;
                        if(onCompleteCount[0] == total){
                            if(onUploadWaitListener != null){
                                onUploadWaitListener.onComplete();
                            }
                        }
                    }
                };

                // Looping over the separate list allows each task to be removed from
                // mUploadRecordFileTaskList inside the loop.
                for (UploadRecordFileTask uploadRecordFileTask : pauseUploadRecordFileTaskList) {
                    if (uploadRecordFileTask != null) {
                        uploadRecordFileTask.clearAll(onUploadWaitListeneWrapper);
                        mUploadRecordFileTaskList.remove(uploadRecordFileTask);
                    }
                }
                // Returns early because the wrapper delivers the caller's onComplete, so the call
                // at the end must be skipped.
                return;
            }
        }

        if(onUploadWaitListener != null){
            onUploadWaitListener.onComplete();
        }
    }

    /**
     * Same steps as the list version, for one bean. When an upload task is bound to the bean, the
     * caller's listener goes straight to that task's clearAll. Otherwise onComplete is called
     * immediately.
     */
    public void deleteRecordScreen(RecordScreenBean recordScreenBean, OnUploadWaitListener onUploadWaitListener) {
        if (recordScreenBean == null || mRecordScreenBeanList == null) {
            if(onUploadWaitListener != null){
                onUploadWaitListener.onComplete();
            }
            return;
        }
        mRecordScreenBeanList.remove(recordScreenBean);
        doRecordListChange(mRecordScreenBeanList);
        boolean isDelete = FileUtil.deleteFile(recordScreenBean.getFilePath());
        MLog.d(PARENT_TAG, TAG, "deleteRecordScreen: isDelete = " + isDelete);

        RecordScreenModel.getInstance().delete(recordScreenBean);

        if (mUploadRecordFileTaskList != null) {
            UploadRecordFileTask uploadRecordFileTask = null;
            for (UploadRecordFileTask uploadRecordFileTaskTmp : mUploadRecordFileTaskList) {
                if (uploadRecordFileTaskTmp.getRecordScreenBean() == recordScreenBean) {
                    uploadRecordFileTask = uploadRecordFileTaskTmp;
                    break;
                }
            }
            if (uploadRecordFileTask != null) {
                uploadRecordFileTask.clearAll(onUploadWaitListener);
                mUploadRecordFileTaskList.remove(uploadRecordFileTask);
                return;
            }
        }
        if(onUploadWaitListener != null){
            onUploadWaitListener.onComplete();
        }
    }

    /**
     * A null list is ignored. Each bean goes through the single-bean version, so beans that
     * already have a task are skipped.
     */
    public void uploadRecordScreen(List<RecordScreenBean> recordScreenBeanList){
        if(recordScreenBeanList == null){
            return;
        }
        for (RecordScreenBean recordScreenBean : recordScreenBeanList) {
            uploadRecordScreen(recordScreenBean);
        }
    }

    public void uploadRecordScreen(RecordScreenBean recordScreenBean) {
        if (recordScreenBean == null) {
            return;
        }
        // A bean that already has a task is skipped, so a repeated call creates no second upload
        // for the same instance.
        if (!hasUploadDoing(recordScreenBean)) {
            if (mUploadRecordFileTaskList == null) {
                mUploadRecordFileTaskList = new ArrayList<>();
            }
            UploadRecordFileTask uploadRecordFileTask = new UploadRecordFileTask(recordScreenBean, new UploadRecordFileTask.OnUploadListener() {
                @Override
                public void onStartBefore(RecordScreenBean recordScreenBean) {
                    // Persists the bean as the task is about to start, so the database holds
                    // whatever state the task gave it.
                    RecordScreenModel.getInstance().insertOrUpdate(recordScreenBean);
                }

                @Override
                public void onSuccess(RecordScreenBean recordScreenBean, UploadRecordFileTask uploadRecordFileTask) {
                    MLog.d(PARENT_TAG, TAG, "上传文件 onSuccess: ");
                    doUploadSuccess(recordScreenBean, uploadRecordFileTask);
                }

                @Override
                public void onFail(RecordScreenBean recordScreenBean, UploadRecordFileTask uploadRecordFileTask, String errorMsg) {
                    MLog.d(PARENT_TAG, TAG, "上传文件 onFail: errorMsg = " + errorMsg);
                    doUploadFail(recordScreenBean, uploadRecordFileTask, errorMsg);
                }

                @Override
                public void onProgress(RecordScreenBean recordScreenBean) {
                    // Every progress update goes through doChanged, so listeners are notified and
                    // the bean is persisted each time.
                    doChanged(recordScreenBean);
                }
            });
            mUploadRecordFileTaskList.add(uploadRecordFileTask);

        }

    }

    /**
     * Pauses every tracked task and stops tracking all of them, then reports once through the
     * counting wrapper. When there is nothing to pause, onComplete is called at once.
     */
    public void pauseAllRecordScreen(OnUploadWaitListener onUploadWaitListener){
        if(mUploadRecordFileTaskList != null){
            int total = mUploadRecordFileTaskList.size();
            if(total > 0){
                final int[] onBeforeCount = {0};
                final int[] onCompleteCount = {0};

                // 所有任务都结束后才回调一次
                OnUploadWaitListener onUploadWaitListeneWrapper = new OnUploadWaitListener() {
                    @Override
                    public void onBefore() {
                        if(onBeforeCount[0] == 0){
                            if(onUploadWaitListener != null){
                                onUploadWaitListener.onBefore();
                            }
                        }
                        onBeforeCount[0] = onBeforeCount[0] + 1;
                    }

                    @Override
                    public void onComplete() {
                        onCompleteCount[0] = onCompleteCount[0] + 1;
                        if(onCompleteCount[0] == total){
                            if(onUploadWaitListener != null){
                                onUploadWaitListener.onComplete();
                            }
                        }
                    }
                };

                for (UploadRecordFileTask uploadRecordFileTask : mUploadRecordFileTaskList) {
                    uploadRecordFileTask.pause(onUploadWaitListeneWrapper);
                }
                // Paused tasks are no longer tracked, so a later uploadRecordScreen call creates a
                // fresh task for the same bean.
                mUploadRecordFileTaskList.clear();
                return;
            }
        }
        if(onUploadWaitListener != null){
            onUploadWaitListener.onComplete();
        }
    }

    /**
     * Looks only at tracked tasks. A bean with status 1 but no task does not count.
     */
    public boolean hasUploadingTask(){
        if(mUploadRecordFileTaskList != null){
            for (UploadRecordFileTask uploadRecordFileTask : mUploadRecordFileTaskList) {
                RecordScreenBean recordScreenBean = uploadRecordFileTask.getRecordScreenBean();
                if(recordScreenBean != null && recordScreenBean.getStatus() == 1){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pauses and stops tracking the task bound to this bean instance. When there is none, the
     * listener gets onComplete right away, so callers can wait the same way in both cases.
     */
    public void pauseRecordScreen(RecordScreenBean recordScreenBean, OnUploadWaitListener onUploadWaitListener) {
        if (mUploadRecordFileTaskList != null) {
            UploadRecordFileTask uploadRecordFileTask = null;
            for (UploadRecordFileTask uploadRecordFileTaskTmp : mUploadRecordFileTaskList) {
                if (uploadRecordFileTaskTmp.getRecordScreenBean() == recordScreenBean) {
                    uploadRecordFileTask = uploadRecordFileTaskTmp;
                    break;
                }
            }
            if (uploadRecordFileTask != null) {
                uploadRecordFileTask.pause(onUploadWaitListener);
                mUploadRecordFileTaskList.remove(uploadRecordFileTask);
                return;
            }
        }
        if(onUploadWaitListener != null){
            onUploadWaitListener.onComplete();
        }
    }

    public boolean hasUploadDoing(RecordScreenBean recordScreenBean) {
        if (mUploadRecordFileTaskList != null) {
            for (UploadRecordFileTask uploadRecordFileTask : mUploadRecordFileTaskList) {
                if (uploadRecordFileTask.getRecordScreenBean() == recordScreenBean) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the delete methods, a null bean returns without calling the listener. Otherwise the
     * upload is paused, the temp file is removed, and the temp path and progress are cleared.
     * doChanged then persists and announces the zeroed bean, so the next upload starts from the
     * beginning.
     */
    public void reset(RecordScreenBean recordScreenBean, OnUploadWaitListener onUploadWaitListener) {
        if (recordScreenBean == null) {
            return;
        }
        MLog.d(PARENT_TAG, TAG, "reset: 清除缓存重新上传" + recordScreenBean.getTempPath());
        pauseRecordScreen(recordScreenBean, onUploadWaitListener);
        FileUtil.deleteFile(recordScreenBean.getTempPath());
        recordScreenBean.setTempPath(null);
        recordScreenBean.setProgress(0);
        doChanged(recordScreenBean);
    }

    /**
     * 清除
     */
    public void clearAll() {
        pauseAllRecordScreen(null);
        RecordScreenModel.getInstance().clearAll();
        if (mOpenFailDialog != null && mOpenFailDialog.isShowing()) {
            mOpenFailDialog.dismiss();
        }
        mOpenFailDialog = null;
        mRecordListChangeHelper.clearListenerList();
        mRecordChangeHelper.clearListenerList();
        mRecordScreenBeanList = null;
    }

    /**
     * Returns -1 when there are no beans, which makes the first position 0.
     */
    private int getMaxPosition() {

        int position = -1;
        if (mRecordScreenBeanList != null) {
            for (RecordScreenBean recordScreenBean : mRecordScreenBeanList) {
                if (recordScreenBean.getPosition() > position) {
                    position = recordScreenBean.getPosition();
                }
            }
        }
        return position;
    }

    private void resetInfo() {
        MLog.d(PARENT_TAG, TAG, "resetInfo: ");
        videoPath = null;
        taskId = null;
        taskName = null;
    }

    /**
     * Sends the whole list to every list listener. The same list object is passed, not a copy.
     */
    public void doRecordListChange(List<RecordScreenBean> recordScreenBeanList) {
        mRecordListChangeHelper.doRecordListChange(recordScreenBeanList);
    }

    public void addRecordListChangeListener(OnRecordListChangeHelper.OnRecordListChangeListener onMessageListener) {
        mRecordListChangeHelper.addRecordListChangeListener(onMessageListener);
    }

    public void removeRecordListChangeListener(OnRecordListChangeHelper.OnRecordListChangeListener onMessageListener) {
        mRecordListChangeHelper.removeRecordListChangeListener(onMessageListener);
    }



    /**
     * Persists and announces the finished bean, releases and untracks its task, then reports the
     * upload to the server.
     */
    private void doUploadSuccess(RecordScreenBean recordScreenBean, UploadRecordFileTask uploadRecordFileTask) {
        doChanged(recordScreenBean);
        uploadRecordFileTask.clearAll(null);
        if (mUploadRecordFileTaskList != null) {
            mUploadRecordFileTaskList.remove(uploadRecordFileTask);
        }
        toReportMsg(recordScreenBean);

    }

    /**
     * Builds the save request from the bean and the current classroom. classroomName carries the
     * bean's name, and fileName adds the classroom name again with an underscore: classroom "X"
     * and bean name "X-9时05分" give "X_X-9时05分".
     */
    public void toReportMsg(RecordScreenBean recordScreenBean) {
        SaveRecordTask.RequestSave requestSave = new SaveRecordTask.RequestSave();
        requestSave.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        requestSave.setClassroomName(recordScreenBean.getName());
        requestSave.setCreateTime(recordScreenBean.getCreateTime());
        requestSave.setStudents(RelationManager.getInstance().getStudentsIdList());
        requestSave.setTimeLength(recordScreenBean.getTime());
        requestSave.setTaskId(recordScreenBean.getTaskId());
        requestSave.setTaskName(recordScreenBean.getTaskName());
        requestSave.setMediaUrl(recordScreenBean.getVideoUrl());
        requestSave.setType(recordScreenBean.getType());
        requestSave.setUserId(ClassRoomConfig.getInstance().getUserId());
        requestSave.setFileName(ClassRoomConfig.getInstance().getClassroomName() + "_" + recordScreenBean.getName());
        MLog.d(PARENT_TAG, TAG, "doUploadSuccess: taskId = " + recordScreenBean.getTaskId() + " taskName = " + recordScreenBean.getTaskName() + " fileName = " + requestSave.getFileName());
        // Status 5 is stored before the request goes out, so init can recognise a save that never
        // got a reply.
        recordScreenBean.setStatus(5);
        doChanged(recordScreenBean);
        SaveRecordTask.saveRecord(requestSave, String.valueOf(ClassRoomConfig.getInstance().getUserId()), ClassRoomConfig.getInstance().getClassRoomId(), (isSuccess, errorMsg) -> {
            if (isSuccess) {
                // The local delete is posted to Utils.sHandler, so it runs there rather than on
                // the callback's thread.
                recordScreenBean.setStatus(6);
                Utils.sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deleteRecordScreen(recordScreenBean, null);
                    }
                });
            } else {
                // A failed save keeps the bean and its file, and stores status 7 so that the
                // failure survives a restart.
                recordScreenBean.setStatus(7);
                doChanged(recordScreenBean);
            }
        });
    }

    /**
     * The bean is announced after the task has been released and untracked, so a listener that
     * starts a new upload from this callback is not blocked by hasUploadDoing.
     */
    private void doUploadFail(RecordScreenBean recordScreenBean, UploadRecordFileTask uploadRecordFileTask, String errorMsg) {
        MLog.e(PARENT_TAG, TAG, "doUploadFail: errorMsg = " + errorMsg);
        uploadRecordFileTask.clearAll(null);
        if (mUploadRecordFileTaskList != null) {
            mUploadRecordFileTaskList.remove(uploadRecordFileTask);
        }
        doChanged(recordScreenBean);
    }

    /**
     * Listeners are called before the bean is written, and every progress, success and failure
     * update passes through here.
     */
    private void doChanged(RecordScreenBean recordScreenBean) {
        mRecordChangeHelper.doChanged(recordScreenBean);
        RecordScreenModel.getInstance().insertOrUpdate(recordScreenBean);
    }
    public void addRecordChangeListener(OnRecordChangeHelper.OnRecordChangeListener onRecordChangeListener) {
        mRecordChangeHelper.addRecordChangeListener(onRecordChangeListener);
    }

    public void removeRecordChangeListener(OnRecordChangeHelper.OnRecordChangeListener onRecordChangeListener) {
        mRecordChangeHelper.removeRecordChangeListener(onRecordChangeListener);
    }
}
