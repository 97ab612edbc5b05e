/*
 * Drives the start and stop of a sync state, with the listener, state and task id kept in fields
 * between calls. Starting tells OnSyncStatusHelper that sync is on, passing a subject flag derived
 * from taskType. It then starts the keep-sync service and reports 0 to the listener. Stopping
 * reports sync off, stops that service, clears LiveManager and reports 1. Call setTaskType (it
 * returns this for chaining) before a start, since the start path reads taskType. removeListener
 * makes a later start do nothing, while a stop still runs its side effects and only skips the
 * callback.
 */
package com.xh.business_module.helper;

import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.communits.OnSyncStatusHelper;

public class SynStateHelper {

    private final String TAG = "SynStateHelper";
    private int mSynState;
    private String mTaskId;
    private SynStateListener mSynStateListener;
    private int taskType;

    public SynStateHelper setTaskType(int taskType) {
        this.taskType = taskType;
        return this;
    }

    public interface SynStateListener {
        void setSynStateSuccess(int codeString);

        void setSynStateFailed(int errorCodeInt, String errorCodeString, int codeInt, String codeString, String whiteBoardId);
    }

    public interface SynHomeworkStateListener {
        void setSynStateSuccess();
    }

    public void setSynState(int synState, String taskId, SynStateListener listener) {
        mSynStateListener = listener;
        mSynState = synState;
        mTaskId = taskId;
        HLog.d(TAG, "setSynState synState： " + synState);
        // Only 0 starts sync; every other value, not just 1, goes to the stop path.
        if (synState == 0) {
            setSynStatus(synState, taskId);
        } else {
            // Passing the fields just assigned makes the stop path write the same values back, so
            // its result matches a direct setStopSynState call.
            setStopSynState(mTaskId, mSynStateListener);
        }
    }

    private void setSynStatus(int synStatus, String taskId) {
        if (synStatus == 1) { // 结束同步状态
            HLog.d(TAG, "结束同步状态");
            stopSynSuccess(taskId);
        } else if (synStatus == 0) { // 开启同步状态
            HLog.d(TAG, "开启同步状态");
            if (mSynStateListener == null) {
                HLog.d(TAG, "listener为空，页面被关闭了，无需去开启声网和同步");
                return;
            }
            startSynSuccess("");
        }
    }

    public void setStartSynState(String taskId, SynStateListener listener) {
        mSynStateListener = listener;
        mSynState = 0;
        mTaskId = taskId;
        HLog.d(TAG, "setSynState synState： " + mSynState);

        setSynStatus(mSynState, mTaskId);
    }

    public void removeListener() {
        mSynStateListener = null;
    }

    public void setStopSynState(String taskId, SynStateListener listener) {
        mSynState = 1;
        mTaskId = taskId;
        mSynStateListener = listener;
        stopSynSuccess(mTaskId);
    }

    /**
     * 开启同步成功
     */
    private void startSynSuccess(String taskId) {

        // A listener removed between the call and this point cancels the start entirely, so no
        // service is started for a closed page.
        if (mSynStateListener == null) {
            return;
        }

        OnSyncStatusHelper.getInstance().doSyncStatus(true, DeskTopTaskHelper.isSubject(taskType));
        StartServiceHelper.getInstance().startKeepSyncIntentService();

        HLog.d(TAG, "接口请求成功，不用开声网！");
        if (mSynStateListener != null) {
            mSynStateListener.setSynStateSuccess(0);
        }
    }

    /**
     * Unlike the start path, these side effects run even with a null listener, so a stop always
     * tears down the service and LiveManager.
     */
    private void stopSynSuccess(String taskId) {
        HLog.d(TAG, "结束同步 taskId: " + taskId);
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        StartServiceHelper.getInstance().stopKeepSyncIntentService();
        LiveManager.getInstance().clear();
        if (mSynStateListener != null) {
            mSynStateListener.setSynStateSuccess(1);
        }
    }
}
