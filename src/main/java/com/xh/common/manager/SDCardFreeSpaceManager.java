/*
 * Watches free space on the SD card while the screen recorder's type is 2 and one of
 * RoleJudgmentHelper's two app checks passes, and opens a low-space dialog when space falls to set
 * levels. init registers a sync-status listener. When sync or comment mode starts and nothing is
 * playing, synCheck starts a Timer that measures space after one minute and then every two
 * minutes. A tick that finds space low cancels the timer and shows the dialog on the main thread;
 * the dialog's button listener then either restarts checking or changes the recording and sync
 * flow. isCancel, currentCheckStep and mTimer are shared by the timer thread, the main thread and
 * the listeners, and clear undoes init.
 */
package com.xh.common.manager;

import android.os.Bundle;
import android.os.StatFs;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.SdCardFreeSpaceDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.xhcore.common.util.XHConvertUtil;
import com.xh.xhcore.common.util.XHSDCardUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 内存不足提示的管理类
 */
public class SDCardFreeSpaceManager {
    /**
     * Space levels, ordered so a larger value means less free space: 0 is at or below 1 GiB, 1 at
     * or below 200 MiB and 2 at or below 100 MiB. This ordering lets callers compare levels with
     * >=.
     */
    public final static int SPACE_1G = 0;
    public final static int SPACE_200M = 1;
    public final static int SPACE_100M = 2;
    private Timer mTimer;

    /**
     * 定时器是否取消
     */
    private boolean isCancel = false;

    /**
     * A value of 1 lets both the 200 MiB and the 100 MiB levels open a dialog during timed checks.
     * A value of 2, set after the user postpones, lets only the 100 MiB level through. It is reset
     * to 1 by init, by clear and at each new sync or comment session.
     */
    private int currentCheckStep = 1;

    private SDCardFreeSpaceManager() {

    }

    private static SDCardFreeSpaceManager instance;

    public static SDCardFreeSpaceManager getInstance() {
        if (instance == null) {
            synchronized (SDCardFreeSpaceManager.class) {
                if (instance == null)
                    instance = new SDCardFreeSpaceManager();
            }
        }
        return instance;
    }

    /**
     * Nothing happens unless an accepted app role is active and the record type is 2. Otherwise
     * the flags are reset so a new session starts prompting again.
     */
    public void init() {
        if (!(RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp())) {
            return;
        }
        if (ScreenRecordManager.getInstance().getRecordType() != 2) {
            return;
        }
        isCancel = false;
        currentCheckStep = 1;
        OnSyncStatusHelper.getInstance().addSyncStatusListener(onSyncStatusListener);
    }


    /**
     * Checks space once, before class or comment starts. type is the level the caller cares about:
     * the dialog opens and false is returned when the measured level is at least that severe. With
     * type SPACE_200M, 150 MiB free gives level 1 >= 1, so the dialog opens and false is returned;
     * 500 MiB gives level 0 and over 1 GiB gives -1, both returning true. Outside the guarded
     * roles it returns true without measuring.
     */
    public boolean upClassOrCommentBeforeCheck(int type, final SdCardFreeSpaceDialog.OnFreeSpaceListener onFreeSpaceListener) {
        if (!(RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp())) {
            return true;
        }
        if (ScreenRecordManager.getInstance().getRecordType() != 2) {
            return true;
        }
        isCancel = false;
        long freeSpace = getFreeSpace();
        int byteNum = checkByteNum(freeSpace);
        HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), "上课之前的检测 type: " + byteNum);
        if (byteNum >= type) {
            // The dialog receives the caller's type and listener, not the measured level.
            showDialog(type, onFreeSpaceListener);
            return false;
        }
        return true;
    }

    public void synCheck() {
        if (!(RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp())) {
            return;
        }
        if (ScreenRecordManager.getInstance().getRecordType() != 2) {
            return;
        }
        isCancel = false;

        // Any earlier timer is cancelled first so only one polling task runs. A cancelled Timer
        // cannot be scheduled again, so a new one is created each time.
        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                long freeSpace = getFreeSpace();
                // Uses the two-level classification, so timed checks react only at 200 MiB or
                // below.
                int type = checkByteNumSyning(freeSpace);
                HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), "检测 type: " + type + " isCancel: " + isCancel);
                switch (type) {
                    case SPACE_200M:
                        // 选过暂时不用后不再提示 200M
                        if (!isCancel) {
                            // The 200 MiB prompt is held back once the user has postponed (step
                            // 2); the 100 MiB case below has no step check.
                            if (currentCheckStep == 1) {
                                ViewHandler.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stops polling before the dialog appears; checks resume
                                        // only when synCheck runs again, from the postpone button
                                        // or a new sync or comment state.
                                        cancelTimer();
                                        SDCardFreeSpaceManager.this.showDialog(type, onFreeSpaceListener);
                                    }
                                });
                            }

                        }
                        break;
                    case SPACE_100M:
                    case SPACE_1G:
                        if (!isCancel) {
                            ViewHandler.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    cancelTimer();
                                    SDCardFreeSpaceManager.this.showDialog(type, onFreeSpaceListener);
                                }
                            });
                        }
                        break;
                }

            }
        };
        // First check after 60 s, then every 120 s, on the Timer's own background thread.
        mTimer.schedule(task, 60 * 1000, 2 * 60 * 1000);
    }

    /**
     * Stops polling and marks the checks as cancelled. The sync listener stays registered, so a
     * later sync or comment state starts checks again.
     */
    public void cancelTimer() {
        HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), "cancelTimer");
        isCancel = true;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Unlike cancelTimer, this also resets the step and removes the sync listener, so init must
     * run again before sync events can trigger checks.
     */
    public void clear() {
        HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), "clear");
        currentCheckStep = 1;
        isCancel = true;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(onSyncStatusListener);
    }

    private final OnSyncStatusHelper.OnSyncStatusListener onSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void synState(OnSyncStatusHelper.SynState synState) {
            boolean isSynStatus = false;
            // Only the sync and comment states start checking; other states leave the timer as it
            // is.
            if (synState == OnSyncStatusHelper.SynState.SYN || synState == OnSyncStatusHelper.SynState.COMMENT) {
                isSynStatus = true;
            }
            boolean isRecordTwo = ScreenRecordManager.getInstance().getRecordType() == 2;
            // The record type is read again here because onSecondClick may have switched it to 1
            // since init.
            if (isSynStatus && !ClassRoomConfig.getInstance().isInPlaying() && isRecordTwo) {//不播放的时候检测
                HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), "开启检测 currentCheckStep: " + currentCheckStep);
                currentCheckStep = 1;
                synCheck();
            }
        }

        @Override
        public void isSync(boolean isSync) {

        }
    };

    /**
     * The space level reaches the dialog through its arguments Bundle under the key "type". The
     * dialog is shown on the current activity's fragment manager, which is why the timer path
     * posts this call to the main thread.
     */
    public void showDialog(int type, final SdCardFreeSpaceDialog.OnFreeSpaceListener onFreeSpaceListener) {
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        SdCardFreeSpaceDialog sdCardFreeSpaceDialog = new SdCardFreeSpaceDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        sdCardFreeSpaceDialog.setArguments(bundle);
        if (!sdCardFreeSpaceDialog.isAdded()) {
            sdCardFreeSpaceDialog.setOnFreeSpaceListener(onFreeSpaceListener);
            sdCardFreeSpaceDialog.show(currentActivity.getSupportFragmentManager(), "CompletionCreateDialogFrament");
        }
    }

    /**
     * Available bytes are StatFs available blocks times block size on the SD card path. Returns 0
     * when the card is unavailable, and both classifiers map 0 to SPACE_100M, the most severe
     * level.
     */
    public long getFreeSpace() {
        long freeSpace = 0;
        if (!XHSDCardUtil.isSDCardEnable()) {
            HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), "sdcard unable!");
            return freeSpace;
        }
        String sdcard_path = XHSDCardUtil.getSDCardPath();
        StatFs sf = new StatFs(sdcard_path);
        freeSpace = sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
        HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), "当前的剩余空间: " + XHConvertUtil.byte2FitMemorySize(freeSpace));
        return freeSpace;
    }

    /**
     * Thresholds are inclusive: exactly 100 MiB (104857600 bytes) is SPACE_100M and one byte more
     * is SPACE_200M. Anything above 1 GiB returns -1, meaning no warning.
     */
    public int checkByteNum(long freeSpace) {
        if (freeSpace <= 104857600L) {
            return SPACE_100M;
        } else if (freeSpace <= 209715200L) {
            return SPACE_200M;
        } else if (freeSpace <= 1073741824L) {
            return SPACE_1G;
        }
        return -1;
    }

    /**
     * Same inclusive limits but without the 1 GiB level, so 300 MiB free returns -1.
     */
    public int checkByteNumSyning(long freeSpace) {
        if (freeSpace <= 104857600L) {
            return SPACE_100M;
        } else if (freeSpace <= 209715200L) {
            return SPACE_200M;
        }
        return -1;
    }

    private final SdCardFreeSpaceDialog.OnFreeSpaceListener onFreeSpaceListener = new SdCardFreeSpaceDialog.OnFreeSpaceListener() {

        @Override
        public void onFirstClick(int type) { //选了暂时不用
            // Postpone button; only the two low levels act. In comment mode the current task's
            // detail is looked up and sent as a jump-to-sync message. Otherwise the step moves to
            // 2 and polling restarts, so only the 100 MiB level can prompt again.
            if (type == SPACE_200M || type == SPACE_100M) {
                if (OnSyncStatusHelper.getInstance().getSynState() == OnSyncStatusHelper.SynState.COMMENT) {
                    String taskId = ClassRoomConfig.getInstance().getTaskId();
                    TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
                    if (taskDetail != null) {
                        HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), "直接退出点评");
                        ContextMessage.sendMsg("prepare_tool_jump_syn", taskDetail);
                    }
                } else {
                    currentCheckStep = 2;
                    HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), "200M 暂时不用");
                    synCheck();
                }
            }
        }

        @Override
        public void onSecondClick(int type) {
            OnSyncStatusHelper.SynState synState = OnSyncStatusHelper.getInstance().getSynState();
            HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), " getSynState:" + synState + " type: " + type);
            // Second button, low levels only. In comment mode recording is closed. Otherwise the
            // record type is set to 1, so the record-type-2 guards above skip all further checks,
            // and sync is prepared again. The app then jumps back to the task when its detail is
            // stored, or sends the open-black action message when it is not.
            if (type == SPACE_200M || type == SPACE_100M) {
                if (synState == OnSyncStatusHelper.SynState.COMMENT) {
                    ScreenRecordManager.getInstance().checkToCloseRecord(); //点评中关闭录制
                } else {
                    ScreenRecordManager.getInstance().setRecordType(1);
                    String taskId = ClassRoomConfig.getInstance().getTaskId();
                    TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
                    if (taskDetail != null) {
                        HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), "22重新开启精华录后再开同步 taskDetail:" + taskDetail.toString());
                        PrePareToolManager.prepareSynStatus(null, true);
                        // Desktop activities are finished before the jump message is sent.
                        AppManager.getAppManager().finishOnlyDeskTopActivity(false);
                        ContextMessage.sendMsg("prepare_tool_jump_syn", taskDetail);
                    } else {
                        HLog.d(SDCardFreeSpaceManager.class.getSimpleName(), "黑板退出，重新开启精华录");
                        PrePareToolManager.prepareSynStatus(null, true);
                        ContextMessage.sendMsg("action_sdcard_free_space_open_black", "");
                    }
                }
            }
        }
    };
}
