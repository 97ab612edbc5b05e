/*
 * Student-side record-sound screen that follows the teacher's playback over the sync channel.
 * initView registers this task with several sync helpers under sync type 14, and keeps the speed
 * and audio controls hidden until an unlock event. onMsgEvent takes socket messages for this task:
 * command 1 closes the screen, and command 5 restores progress, speed and play state and completes
 * a pending recovery. onWindowFocusChanged sizes the module once and announces entry into sync.
 * onMyDestroy undoes those registrations unless a new sync task has already released them.
 */
package com.xh.record_sound.ui.impl.stu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.StuUnlockHelper;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynPermissionHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.record_sound.R;
import com.xh.record_sound.manager.StuSoundPlayerHelper;
import com.xh.record_sound.presenter.impl.StuRecordSoundPresenter;
import com.xh.record_sound.ui.IStuRecordSoundView;
import com.xh.record_sound.ui.impl.base.BaseRecordSoundActivity;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

public class StuRecordSoundActivity extends BaseRecordSoundActivity<IStuRecordSoundView, StuRecordSoundPresenter> implements IStuRecordSoundView {
    private static String TAG = "StuRecordSoundActivity";
    /**
     * Set once a new sync task has released resources through onMyDestroy, so that the next
     * onMyDestroy call returns at once instead of tearing down a second time.
     */
    private boolean isDes;
    /**
     * Holds the speed controls; hidden while the screen is locked, shown by initUnlockLayout.
     */
    private ConstraintLayout clSpeed;
    /**
     * 同步状态恢复辅助类.
     */
    private SynRecoverHelper recoverHelper;

    @Override
    public StuRecordSoundPresenter initPresenter() {
        return new StuRecordSoundPresenter();
    }

    @Override
    public void initView() {
        super.initView();
        clSpeed = findViewById(R.id.cl_speed);
        // The controls start hidden, so the student cannot change speed or use the audio button
        // until initUnlockLayout runs.
        clSpeed.setVisibility(View.INVISIBLE);
        mBtnPreviewRelevanceAudio.setVisibility(View.INVISIBLE);
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        // The helper passed to onRecover is kept so that command 5 in onMsgEvent can call
        // recoverComplete on it. An online notification is sent for this task at the same moment.
        new SynRecoverHelper(14, mTaskId).register(this, new SynRecoverHelper.Listener() {
            @Override
            public void onRecover(SynRecoverHelper helper) {
                StuRecordSoundActivity.this.recoverHelper = helper;
                SynRecoverHelper.sendOnLineNotification(mTaskId);
            }
        });
        // 14 is the sync type used all through this screen; the same value goes to ToolsSyncBean
        // and to doExitSyncWithDestroy.
        OnHandsUpStatusHelper.getInstance().setSyncType(14);
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);
        BarrageManager.getInstance().init();
        // 设置当前的任务id.
        SynRecoverHelper.setSynTaskId(mTaskId);
        SynRecoverHelper.isPreEnterSync = false;
        // If isPreviewing is already true at setup, playback is started so the player matches that
        // flag.
        if (isPreviewing) {
            startPreview();
        }
        OnSyncStatusHelper.getInstance().doSyncStatus(true);
        StuUnlockHelper.Companion.listenLockEvent(synHeadBar, (ViewGroup) findViewById(R.id.container), new StuUnlockHelper.Listener() {
            @Override
            public void onLock() {
                // 简易版不响应锁屏
                if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                    return;
                }
                // Locking reverses initUnlockLayout: it hides the speed controls and the audio
                // button and stops the progress bar from taking touch.
                clSpeed.setVisibility(View.INVISIBLE);
                mBtnPreviewRelevanceAudio.setVisibility(View.INVISIBLE);
                mAudioProgressBar.setCanTouch(false);
            }

            @Override
            public void onUnLock(StuUnlockHelper helper) {
                initUnlockLayout();
            }
        });

        OnSyncStatusHelper.getInstance().doSyncStatus(true);
        PrePareToolManager.prepareSynStatus(mTaskId, true);
        // 监听随堂的权限
        new SynPermissionHelper().listener(this);

        // 收藏按钮
        ImageView ivStore = findViewById(R.id.ivStore);
        // 避免其他不必要的角色生成收藏
        if (!RoleJudgmentHelper.getInstance().isAssistant()
                && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
            UnSynHeadBar.initStoreView(ivStore, mTaskId, mTaskType, sourceId, mTaskMemo);
        }
    }

    /**
     * Makes the player controllable again. Called from the unlock listener, and by the simple
     * subclass both at setup and when a lock message starts with '0'.
     */
    protected void initUnlockLayout() {
        clSpeed.setVisibility(View.VISIBLE);
        mBtnPreviewRelevanceAudio.setVisibility(View.VISIBLE);
        mAudioProgressBar.setCanTouch(true);
    }


    /**
     * Button taps go through startPreview and stopPreview, so any subclass override of those
     * methods also runs for taps.
     */
    @Override
    protected void startPreviewFromBtn() {
        startPreview();
    }

    @Override
    protected void stopPreviewFromBtn() {
        stopPreview();
    }

    @Override
    public void startPreview() {
        super.startPreview();
    }

    @Override
    public void stopPreview() {
        super.stopPreview();

    }

    @Override
    public void onMsgEvent(String type, Object object) {
        super.onMsgEvent(type, object);
        // Any exception thrown while handling a message, such as a failed cast of the payload, is
        // caught and only printed.
        try {
            if (type.equals("action_socket_record_sound_sync")) {
                RecordSoundSyncBean recordSoundSyncBean = (RecordSoundSyncBean) object;
                // Sync messages for another task are ignored.
                if (!mTaskId.equals(recordSoundSyncBean.getTaskId())) {
                    return;
                }
                int command = recordSoundSyncBean.getCommand();
                switch (command) {
                    case 1:
                        // 退出
                        if (ResourceHelper.getInstance().isDownloading()) {
                            // While a resource download is in progress, the exit command is
                            // dropped, not deferred.
                            return;
                        }
                        exitActivity();
                        break;
                    case 5: // 获得同步状态.
                        if (recoverHelper != null) {
                            recoverHelper.recoverComplete();
                        }
                        // Example: a bean with progress 3000, play false and speed 1.5 sets the
                        // speed, seeks the player to 3000, shows the formatted time, moves the bar
                        // to 3000 and stops. With play true, startPreview is called after
                        // currentPreviewTime and the speed have been set.
                        currentPreviewTime = recordSoundSyncBean.getCurrentProgress();
                        setViewPlaySpeed(recordSoundSyncBean.getCurrentSpeed());
                        if (recordSoundSyncBean.isPlay()) {
                            startPreview();
                        } else {
                            presenter.getAudioTrackPlayerManager().seekToProgress(currentPreviewTime);
                            mTvPreviewTime.setText(presenter.getTimeString(currentPreviewTime));
                            // A progress of 0 leaves the bar where it is.
                            if (currentPreviewTime != 0) {
                                mAudioProgressBar.setProgress(currentPreviewTime);
                            }
                            stopPlay();
                        }
                        break;
                    default:
                }
            } else if ("action_new_syn_task".equals(type)) {
                // 释放同步资源
                onMyDestroy();
                // Set after the release, so that the later lifecycle call to onMyDestroy returns
                // early.
                isDes = true;
            } else if ("action_changed_quick_write_status_for_activity".equals(type)) {
                // The payload must be an int; the meaning of each status is handled in
                // changedQuickWriteStatus.
                int status = (int) object;
                changedQuickWriteStatus(status);
            }
            // 设置拥有 快捷答疑 权限.
            else if ("syn_tea_start_right_tools".equals(type)) {
                boolean hasQuickAnswer = (boolean) object;
                // 修改权限变量
                StuPlayerStatusHelper.getInstance().doChangedStatus(hasQuickAnswer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出随堂界面.
     */
    public void exitActivity() {
        HLog.v(TAG, this + " exitActivity taskid " + mTaskId);
        finish();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times, so hasInit limits this setup to the first call.
        if (hasInit) {
            return;
        }
        hasInit = true;
        // Base size 1024 x 704. When the adaptation ratio is not 1, both values go through
        // dpSpToPxForcePrecision and are cut to int; when it is 1, they are used as they are.
        int width = 1024;
        int height = 704;
        if (TextViewAdaptationUtil.getAdaptationRadio() != 1) {
            width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(width);
            height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(height);
        }

        // initStuModule takes height first, while ToolsSyncBean takes width first.
        presenter.initStuModule(height, width);
        OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(width, height, 14, mTaskId));
        presenter.sendOnLineNotification();
        // 要隐藏掉答疑的那些东西
        StuSoundPlayerHelper.getInstance().showOrHideWendaHandwritingview(false);
    }

    /**
     * 处理老师快写状态变化.
     * <p>
     * 1 显示顶部栏, 0 和 2 隐藏.
     *
     * @param status
     */
    private void changedQuickWriteStatus(int status) {
        HLog.d("SynStuPdfActivity", "接收到老师快写状态变化: " + status);
        // Statuses other than 0, 1 and 2 leave the head bar unchanged.
        if (status == 0) {  // 关闭
            synHeadBar.setVisibility(View.INVISIBLE);

        }
        // 打开
        else if (status == 1) {
            synHeadBar.setVisibility(View.VISIBLE);
        }
        // 警告, 关闭
        else if (status == 2) {
              synHeadBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 举手讲解状态变化时切换顶部栏显示.
     */
    private OnHandsUpStatusHelper.OnHandsUpStatusListener handsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {
        @Override
        public void onStartExplain() {
            synHeadBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStuCloseExplain() {
            synHeadBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStopExplain() {
            // Only the end of an explanation shows the head bar again; the other three events hide
            // it.
            synHeadBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCloseSync() {
            synHeadBar.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected void onMyDestroy() {
        // Returns when action_new_syn_task has already run this teardown.
        if (isDes) {
            return;
        }
        super.onMyDestroy();
        // Undoes the setup from initView: clears the student sync flag, removes the hands-up
        // listener and the barrage, and exits sync type 14.
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        BarrageManager.getInstance().remove();
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(14);
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
    }

    @Override
    public void onResume() {
        // Each resume checks whether the answer-statistics view should show for this task; onPause
        // clears it again.
        super.onResume();
        // 检测答题器展示
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this,
                4, mTaskId);
    }

    @Override
    public void onPause() {
        super.onPause();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }
}
