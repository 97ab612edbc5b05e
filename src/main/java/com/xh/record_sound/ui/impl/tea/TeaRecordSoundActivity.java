/*
 * Teacher-side record-sound screen that runs the sync session that student screens follow. On
 * first focus it asks the presenter to start sync with state 0. If that succeeds,
 * setSynStateSuccess broadcasts the current playback snapshot and registers the task with the
 * keep-sync and prepare managers; if it fails, a retry dialog is shown. Each local playback change
 * sends a RecordSoundSyncBean through the presenter, and getRecordSoundSyncBean builds the
 * full-state snapshot used for locking, reconnection and student feedback. Teardown runs through
 * synClear, guarded by isSynDes.
 */
package com.xh.record_sound.ui.impl.tea;

import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.record_sound.presenter.impl.TeaRecordSoundPresenter;
import com.xh.record_sound.ui.ITeaRecordSoundView;
import com.xh.record_sound.ui.impl.base.BaseRecordSoundActivity;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.Locale;

public class TeaRecordSoundActivity extends BaseRecordSoundActivity<ITeaRecordSoundView, TeaRecordSoundPresenter> implements ITeaRecordSoundView {
    private static String TAG = "TeaRecordSoundActivity";
    /**
     * True once prepare_existence_syn has run synClear; onMyDestroy then skips cleanup so it is
     * not repeated.
     */
    private boolean isSynDes;

    @Override
    public TeaRecordSoundPresenter initPresenter() {
        return new TeaRecordSoundPresenter();
    }

    @Override
    public void initView() {
        super.initView();
        synHeadBar.hideHandWritingToolView();
        synHeadBar.setListener(new SynHeadBar.Listener() {
            @Override
            public void onSynClose() {
                // Closing sets sync state 1 for this task and finishes the screen without waiting
                // for the result.
                presenter.setSynState(1, mTaskId);
                finish();
            }

            @Override
            public void onLockChange(boolean isLock) {
                presenter.setLock(isLock);
                // 锁屏时同步当前播放状态
                if (isLock) {
                    // On lock, a full snapshot with command 5 is sent; the student screen handles
                    // command 5 by restoring progress, speed and play state.
                    RecordSoundSyncBean recordSoundSyncBean = getRecordSoundSyncBean();
                    recordSoundSyncBean.setCommand(5);
                    presenter.sendAudioSynMsg(recordSoundSyncBean);
                }
            }
        });
        // 老师可以拖动进度
        this.mAudioProgressBar.setCanTouch(true);
        BarrageManager.getInstance().init();
        // 设置进入该页面.
        ClassRoomConfig.getInstance().setRecordSoundStatus(true);
    }

    @Override
    public void startPreview() {
        super.startPreview();
        presenter.sendAudioSynMsg(getStartPlaySyncBean());
    }

    @Override
    public void stopPreview() {
        // With progress at 0, stopPreview does nothing and sends no message.
        if (currentPreviewTime == 0) {
            return;
        }
        super.stopPreview();
        presenter.sendAudioSynMsg(getStopPlaySyncBean());
    }

    @Override
    protected void startPreviewFromBtn() {
        startPreview();
    }

    @Override
    protected void stopPreviewFromBtn() {
        if (currentPreviewTime == 0) {
            return;
        }
        // Calls the base stopPreview directly, skipping this class's override and its full stop
        // bean. It then sends command 3 with only the task id, the show-tool flag and the
        // progress.
        super.stopPreview();
        RecordSoundSyncBean recordSoundSyncBean = new RecordSoundSyncBean();
        recordSoundSyncBean.setTaskId(mTaskId);
        recordSoundSyncBean.setShowTool(true);
        recordSoundSyncBean.setCurrentProgress(currentPreviewTime);
        recordSoundSyncBean.setCommand(3);
        presenter.sendAudioSynMsg(recordSoundSyncBean);
    }

    @Override
    protected void stopPreviewNoSetProgress() {
        // Unlike stopPreview, this path has no zero-progress guard.
        super.stopPreviewNoSetProgress();
        presenter.sendAudioSynMsg(getStopPlaySyncBean());
    }

    @Override
    protected void setPlaySpeed(float speed) {
        super.setPlaySpeed(speed);
        presenter.sendAudioSynMsg(getSpeedSyncBean(speed));

    }

    @Override
    public void onMsgEvent(String type, Object object) {
        super.onMsgEvent(type, object);
        if (type.equals("action_socket_stu_get_sync_task_action")) {
            // A student's request for sync data is answered by the presenter from the request
            // payload and a fresh snapshot.
            presenter.studentGetSyncData(object, getRecordSoundSyncBean());
        } else if (type.equals("prepare_existence_syn")) {
            HLog.d("cb", "action:" + type + " this:" + this + "taskId:" + mTaskId);
            synClear();
            // Set after synClear so that the later onMyDestroy skips it.
            isSynDes = true;
        } else if (type.equals("prepare_tool_class_syn")) {
            // Holds the activity's string form, not a task id, and is used only in the log line.
            String taskId = String.valueOf(this);
            PrePareToolAction.PrePareToolTaskModule prePareToolTaskModule = (PrePareToolAction.PrePareToolTaskModule) object;
            HLog.d("cb", "action:" + type + "this:" + taskId + "prePareTaskId:" + prePareToolTaskModule.getTaskId() + "mTaskId:" + mTaskId);
            PrePareToolManager.classSynFinish(this, prePareToolTaskModule, mTaskId);
        } else if ("tea_black_open_record_last_syn_task".equals(type)) {
            ClassRoomConfig.getInstance().setLastSynTaskId(mTaskId);
        } else if ("action_create_callback_suc".equals(type)) {
            ScreenshotBean screenshotBean = (ScreenshotBean) object;
            // The payload must be a ScreenshotBean; a screenshot of rootView is started with it.
            ScreenshotManager.startScreenShot(rootView, screenshotBean);
        } else if ("action_eye_showing".equals(type)) {
            // 老师护眼回调
            boolean isShow = (boolean) object;
            // The eye-protection flag goes to the presenter and is also broadcast so the sync head
            // bar is shown or hidden to match.
            presenter.openEye(isShow);
            ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", isShow);

        }
        // 接受来自学生的 同步状态反馈
        else if ("action_socket_student_syn_feedback_to_teacher".equals(type)) {
            SynStuFeedbackToTeaBean synFeedbackToTeaBean = (SynStuFeedbackToTeaBean) object;
            RecordSoundSyncBean recordSoundSyncBean = getRecordSoundSyncBean();
            recordSoundSyncBean.setCommand(5);
            // Feedback is answered with a full snapshot, command 5, sent only to the listed
            // student ids.
            presenter.sendAudioSynMsg(recordSoundSyncBean, synFeedbackToTeaBean.getStuIds());
        } else if ("teacher_connbax_status".equals(type)) {
            boolean isConnect = (boolean) object;
            // On reconnect, the snapshot is sent again with command 0; a disconnect does nothing
            // here.
            if (isConnect) {
                presenter.sendAudioSynMsg(getRecordSoundSyncBean());
            }
        }
    }

    private RecordSoundSyncBean getRecordSoundSyncBean() {
        RecordSoundSyncBean recordSoundSyncBean = new RecordSoundSyncBean();
        // The desktop id for the current pager position is also used as the sub-task id below.
        // Command 0 is the default; callers that need 5 overwrite it.
        recordSoundSyncBean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        recordSoundSyncBean.setTaskId(mTaskId);
        recordSoundSyncBean.setSourceId(sourceId);
        recordSoundSyncBean.setTimeLength(mAudioTime);
        recordSoundSyncBean.setMemo(mTaskMemo);
        recordSoundSyncBean.setPlay(isPreviewing);
        recordSoundSyncBean.setCurrentProgress(currentPreviewTime);
        recordSoundSyncBean.setCurrentSpeed(mCurrentSpeed);
        recordSoundSyncBean.setSubTaskId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        recordSoundSyncBean.setCommand(0);
        return recordSoundSyncBean;
    }




    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times, so hasInit limits setup to the first call; the size works
        // as on the student screen.
        if (hasInit) {
            return;
        }
        hasInit = true;
        int width = 1024;
        int height = 704;
        if (TextViewAdaptationUtil.getAdaptationRadio() != 1) {
            width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(width);
            height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(height);
        }
        presenter.initTeaModule(height, width);
        OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(width, height, 14, mTaskId));
        // Asks to start sync (state 0); the result arrives in setSynStateSuccess or
        // showFailedDialog.
        presenter.setSynState(0, mTaskId);
    }

    /**
     * 尚未清理时执行同步清理.
     */
    @Override
    protected void onMyDestroy() {
        // The base onMyDestroy only runs inside synClear.
        if (!isSynDes) synClear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检测答题器展示
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(mTaskId);
    }

    @Override
    public void onPause() {
        super.onPause();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The close message is sent on every destroy, even after synClear has run.
        presenter.sendCloseMsg();
    }

    /**
     * 同步清理.
     */
    private void synClear() {
        // Order: base teardown, presenter clear, exit sync type 14, barrage removal, prepare
        // finish, sync status off, and finally the record-sound flag that initView set to true.
        super.onMyDestroy();
        presenter.clear();
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(14);
        BarrageManager.getInstance().remove();
        PrePareToolManager.prepareSynFinish(mTaskId);
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        // 设置退出该页面.
        ClassRoomConfig.getInstance().setRecordSoundStatus(false);
    }

    @Override
    public void setSynStateSuccess(int synState) {
        hideProgress();
        // State 1 only logs. Any other state, such as 0 from the first focus, starts the
        // leave-hand handling, broadcasts the snapshot and registers type 14 with the keep-sync
        // and prepare managers.
        if (synState == 1) { // 结束同步
            LogUtils.e("cb", "  VolumeWaveDraw;结束同步");
        } else {
            LeaveHandManager.getInstance().initTea(mTaskId);
            LogUtils.e("cb", "  VolumeWaveDraw;开始同步");
            presenter.sendAudioSynMsg(getRecordSoundSyncBean());
            KeepSyncManager.setSynTaskInfo(14, mTaskId);
            PrePareToolManager.prepareSynStatus(mTaskId, true);
        }
    }

    @Override
    public void showFailedDialog(final int synState, final String taskId, int code, String msg) {
        hideProgress();
        // The failure message and code are placed in a font-tagged string.
        String title = String.format(Locale.getDefault(), "<font color='#333333' font-size='24px'>设置状态失败！ msg: " +
                "%s code = %d</font> ", msg, code);
        // The second button retries; the first cancels.
        showSubmitDialog(title, "重试", "取消", synState, taskId);
    }

    @Override
    public void resumePreview() {
        // Restarts playback only when there is progress; from 0 it stays stopped.
        if (currentPreviewTime != 0) {
            startPreview();
        }
    }

    public void showSubmitDialog(String title, String firSureBut, String firCancelBut, final int synState, final String taskId) {
        HLog.d(TAG, "显示重试弹窗 showSubmitDialog title： " + title + " synState： " + synState + " taskId： " + taskId);
        CommonDialogHelper.getInstance().setFirstButtonText(firCancelBut)
                .setSecButtonText(firSureBut)
                .setTitle("")
                .setMsgContent(title)
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // Cancel only leaves the screen when starting sync failed; after a failed
                        // end, the screen stays open.
                        if (synState == 0) {
                            finish();
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        // Retry repeats the same state and task id, and the result comes back
                        // through the same callbacks.
                        presenter.setSynState(synState, taskId);
                    }
                }).show();
    }

    @Override
    protected void netWorkChange(boolean isNetworkConnect, int networkType) {
        // Losing the network shows a toast and closes the screen; a reconnect is ignored here.
        if (!isNetworkConnect) {
            ToastUtils.showShort("网络断开");
            finish();
        }
    }
}
