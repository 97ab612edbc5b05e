/*
 * Runs the receiving side of a synchronized classroom PPT display. During setup it stores the task
 * id, marks sync status true, registers a recovery helper, a hands-up listener and a lock/unlock
 * listener, and locks the web view. onMsgEvent dispatches socket messages by type and, for PPT
 * sync, by command code to the presenter. onMyDestroy clears the sync flags and unregisters
 * listeners, and isClear lets that cleanup run early for a new task without repeating. The back
 * key is swallowed while sync status is true. The stopExplain and otherStuExplainStart hooks are
 * empty here for subclasses to fill.
 */
package com.xh.ppt.ui.impl.sync;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.askanswer.StuScreenNumHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.StuUnlockHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynPermissionHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.commbean.PptSyncBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.ppt.manager.StuPptModuleHelper;
import com.xh.ppt.ui.impl.stu.StuPptDisplayActivity;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 同步课堂ppt展示类
 *
 */
public class SyncPptDisplayActivity extends StuPptDisplayActivity {

    /**
     * Set after an early onMyDestroy on action_new_syn_task, so that the later real onMyDestroy
     * returns at once instead of cleaning up twice.
     */
    private boolean isClear;
    /**
     * When true, the next command 6 clears it and shows the auto-repair-complete toast.
     */
    private boolean fixing;//修复标识
    private SynRecoverHelper recoverHelper;
    /**
     * Last page reported to onPageChanged. It is handed to the unlock view when unlocking starts.
     */
    private int curPage;//当前显示的页
    /**
     * Non-null only while unlocked: set in onUnLock and cleared in onLock. It gates the per-page
     * note recovery in onPageChanged.
     */
    private StuUnlockHelper unlockView;

    /**
     * 复写处理角色业务，初始化一些自己需要的数据
     */
    @Override
    public void handlingRoleBusiness() {
        super.handlingRoleBusiness();
        // The static task id is set and the pre-enter flag reset before the recovery helper is
        // created.
        SynRecoverHelper.setSynTaskId(taskId);
        //重置预先进入同步标识
        SynRecoverHelper.isPreEnterSync=false;
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        // When recovery triggers, the helper requests all data again. recoverComplete is called
        // when command 6 arrives.
        recoverHelper = new SynRecoverHelper(taskType, taskId);
        recoverHelper.register(this, new SynRecoverHelper.Listener() {
            @Override
            public void onRecover(SynRecoverHelper helper) {
                presenter.stuAskForAllData();
            }
        });
        rlTitleLayout.setVisibility(View.GONE);
        statusBar.setVisibility(View.INVISIBLE);
        getSynHeadBar().setVisibility(View.VISIBLE);
        getSynHeadBar().getHandWritingTool().setVisibility(View.GONE);
        // Returning true consumes every touch, so while this layout is visible, nothing beneath it
        // receives input.
        itlInterceptLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Sync type 12 matches the value passed to doExitSyncWithDestroy(12) in onMyDestroy.
        OnHandsUpStatusHelper.getInstance().setSyncType(12);
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);
        BarrageManager.getInstance().init();
        //准备好同步课堂
        PrePareToolManager.prepareSynStatus(taskId,true);
        //通知已进入同步
        OnSyncStatusHelper.getInstance().doSyncStatus(true);
        // Locked by default; only onUnLock enables operation.
        pptWebView.setCanOperate(false);
        StuUnlockHelper.Companion.listenLockEvent(synHeadBar, rlContainer, new StuUnlockHelper.Listener() {
            @Override
            public void onLock() {
                pptWebView.setCanOperate(false);
                synHeadBar.getExpanseView().setVisibility(View.GONE);
                SyncPptDisplayActivity.this.unlockView = null;
            }

            @Override
            public void onUnLock(StuUnlockHelper unlockView) {
                SyncPptDisplayActivity.this.unlockView = unlockView;
                pptWebView.setCanOperate(true);
                // The current page is passed so the unlock view starts on the page already shown.
                unlockView.setCurPage(curPage);
                View.OnClickListener toggleFullScreenListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The requested fullscreen state is the inverse of the expand view's
                        // selected state: selected leaves fullscreen, unselected enters it.
                        presenter.setFullscreen(!v.isSelected());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                };
                synHeadBar.getExpanseView().setOnClickListener(toggleFullScreenListener);
                synHeadBar.getExpanseView().setVisibility(View.VISIBLE);
            }
        });

        new SynPermissionHelper().listener(this);
    }

    @Override
    public void onPageChanged(int currentPage) {
        curPage = currentPage;
        // Only while unlocked: a note recovery starts for the new page and the unlock view is told
        // about the change.
        if (unlockView != null) {
            StartServiceHelper.getInstance().startRecoverOnePageNoteService(taskId, curPage, false);
            unlockView.onPageChange(currentPage);
        }
    }

    @Override
    public void onMsgEvent(String msgType, Object data) {
        // The parent runs first. The whole chain is wrapped in try, so a bad cast or a null taskId
        // is caught and printed rather than thrown.
        super.onMsgEvent(msgType, data);
        try {
            if (msgType.equals("action_socket_ppt_sync")) {
                PptSyncBean pptSyncBean = (PptSyncBean) data;
                // Messages for another task are ignored.
                if (!(taskId.equals(pptSyncBean.getTaskId()))) {
                    return;
                }
                int command = pptSyncBean.getCommand();
                // Commands: 1 close, 2 and 3 fullscreen on and off, 4 page change, 9 media jump, 5
                // increment, 6 full data, 7 handwriting only, 8 draft, 10 draft scroll. Other
                // codes do nothing.
                if (command == 1) {
                    LogUtils.e("cb", "ppt_close sync");
                    // A close request is ignored while resources are downloading, so the screen
                    // stays open.
                    if (!ResourceHelper.getInstance().isDownloading()){
                        exitActivity();
                    }
                } else if (command == 2) {
                    presenter.setFullscreen(true);
                } else if (command == 3) {
                    presenter.setFullscreen(false);
                } else if (command == 4) {
                    presenter.pageChange(data);
                    // After a page change, marks on both the slide and the paper views are
                    // cleared.
                    handWritingView.clearMark();
                    handWritingWritingPaperView.clearMark();
                } else if (command == 9) {
                    //音视频跳转
                    presenter.pageVideoAudioChange(data);
                } else if (command == 5) {
                    presenter.handWritingIncrement(data);
                } else if (command == 6) {
                    // Full data marks any pending recovery as complete.
                    if (recoverHelper != null)
                        recoverHelper.recoverComplete();
                    if (fixing) {
                        fixing = false;
                        ToastUtils.showShort("自动修复完成");
                    }
                    presenter.handWritingAll(data);
                    // draftScroll is a fraction of the container height. For example, 0.5 with a
                    // measured height of 1080 gives scrollTo(0, 540). The cast truncates, and an
                    // unmeasured container (height 0) always scrolls to 0.
                    handWritingWritingPaperView.scrollTo(0,(int) (pptSyncBean.getDraftScroll() * rlContainer.getMeasuredHeight()));
                } else if (command == 7) {
                    presenter.onlyHandWriting(data);
                } else if (command == 8) {
                    presenter.draftOper(data);
                } else if (command == 10) {
                    handWritingWritingPaperView.scrollTo(0,(int) (pptSyncBean.getDraftScroll() * rlContainer.getMeasuredHeight()));
                }
            } else if (msgType.equals("action_syn_channel_ppt_action")) {
                //增量操作和 恢复记录这两种操作不属于PptSyncBean
                //太早打开课件，需要在收到同步信息之后才执行
                if (StudentClassRoomConfig.getInstance().isStuSyncStatus())
                    presenter.handWritingRecovery(data);
            } else if (msgType.equals("action_socket_tea_send_geometry_stokes")) {
                //图形操作
                if (StudentClassRoomConfig.getInstance().isStuSyncStatus())
                    presenter.handWritingGraphic(data);
            } else if (msgType.equals("action_socket_tea_send_area_stokes")) {
                //选区操作
                if (StudentClassRoomConfig.getInstance().isStuSyncStatus())
                    presenter.handWritingArea(data);
            } else if (msgType.equals("code_syn_start_sign")) {
                // The activity is closed and the same data is forwarded so the sign-in screen can
                // restart.
                exitActivity();
                ContextMessage.sendMsg("action_restart_sign_stu_activity", data);
            } else if ("stu_start_screen_shot".equals(msgType)) {
                //启动截图
                if (StuPptModuleHelper.getInstance().getStuPptCallback() != null) {
                    HLog.d("SyncPptDisplayActivity", "学生截图 rlContainer");
                    // The bitmap is taken from flContent, and only when a callback is registered
                    // to receive it.
                    Bitmap bitmap = ScreenshotViewUtil.getInstance().saveViewToBitmap(flContent);
                    StuPptModuleHelper.getInstance().getStuPptCallback().screenShot(bitmap);
                }
            } else if ("stu_screen_shoot_num".equals(msgType)) {
                // Both message spellings, this one and the one below, feed the same screen-number
                // update.
                setQuestionAnswerNum(data.toString());
            } else if ("stu_screenshoot_num".equals(msgType)) {
                setQuestionAnswerNum(data.toString());
            } else if ("syn_tea_start_right_tools".equals(msgType)) {
                // The data must be a Boolean, because unboxing a null or a non-Boolean throws and
                // is caught by the outer try.
                boolean isPlaying = (boolean) data;
                HLog.d("SynStuPdfActivity", "右侧按钮状态isPlaying: " + isPlaying);
                StuPlayerStatusHelper.getInstance().doChangedStatus(isPlaying);
                if (StuPptModuleHelper.getInstance().getStuPptCallback() != null) {
                    if (isPlaying) {
                        StuPptModuleHelper.getInstance().getStuPptCallback().stuShowHandWriting();
                    } else {
                        StuPptModuleHelper.getInstance().getStuPptCallback().stuHideHandWriting();
                    }
                }
            } else if ("action_changed_quick_write_status_for_activity".equals(msgType)) {
                // The data must be an Integer, and only 0, 1 and 2 change anything.
                changedQuickWriteStatus((Integer) data);
            } else if ("action_new_syn_task".equals(msgType)) {
                //提前执行销毁清理
                onMyDestroy();
                // Set after the early cleanup, so the activity's own onMyDestroy later becomes a
                // no-op.
                isClear=true;
            } else if ("action_tea_start_explain".equals(msgType)) {
                if (handWritingView != null) {
                    // Both views are null-checked, since this message may arrive before they are
                    // bound.
                    handWritingView.clearMark();
                }
                if (handWritingWritingPaperView != null) {
                    handWritingWritingPaperView.clearMark();
                }
            }else if(msgType.equals("action_prepare_exit_link")){
                // Replies true to the exit-prepare request.
                ContextMessage.sendMsg("action_Can_exit_link",true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *显示或隐藏画笔icon
     */
    private void changedQuickWriteStatus(int type) {
        HLog.d("SynStuPdfActivity", "接收到老师快写状态变化: " + type);
        // Type 1 shows the head bar, types 0 and 2 hide it without freeing layout space, and any
        // other value leaves it unchanged.
        if (type == 1) {
            synHeadBar.setVisibility(View.VISIBLE);
        } else if (type == 0 || type == 2) {
            synHeadBar.setVisibility(View.INVISIBLE);
        }
    }

    private void setQuestionAnswerNum(String data) {
        // The string is passed through unparsed.
        StuScreenNumHelper.getInstance().doChangedScreenNum(data);
    }

    public void exitActivity() {
        // Closing always goes through the finish override below.
        HLog.v("chf", this + " exitActivity taskid " + taskId);
        finish();
    }

    /**
     * 退出
     */
    @Override
    public void finish() {
        super.finish();
        // The first two frames are skipped, and at most four more frames (indices 2 to 5) are
        // logged to trace who closed the screen. For example, a 4-frame trace logs indices 2 and
        // 3.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int len = stackTraceElements.length > 6 ? 6 : stackTraceElements.length;
        if (len > 2) {
            for (int i = 2; i < len; i++) {
                HLog.i("pptfinish", stackTraceElements[i].getClassName() + "." + stackTraceElements[i].getMethodName());
            }
        }
    }

    /**
     * 屏幕销毁了要进行内存释放
     */
    @Override
    protected void onMyDestroy() {
        // Skips cleanup that action_new_syn_task already ran early.
        if(isClear){
          return;
        }
        super.onMyDestroy();
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(12);
        hideProgress();
        // Undoes the addHandsUpStatusListener call from handlingRoleBusiness.
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        LiveManager.getInstance().clear();
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        // Clearing this flag ends the back-key block in onKeyDown and the sync-status checks in
        // onMsgEvent.
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        LeaveHandManager.getInstance().clearStu();
        BarrageManager.getInstance().remove();
        HLog.d("SyncPptDisplayActivity", "学生推出ppt 同步 清除");
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(12);
    }

    /**
     * 页面加载完成后的一些操作
     */
    @Override
    public void onPageLoadedOper() {
        // Enters fullscreen before requesting the latest full data, which answers as command 6.
        presenter.setFullscreen(true);
        // 请求老师最新的数据
        presenter.stuAskForAllData();
    }

    @Override
    public void syncOper() {
        super.syncOper();
        presenter.stuToolBarSyncOper();
        // The reminder dialog is removed by tag on the main thread.
        ViewHandler.runOnMain(() -> DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The statistics check runs on every resume, and onPause clears it.
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, 2, taskId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }

    /*
     * 同步中禁用返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while sync status is true. That status is set in handlingRoleBusiness
        // and cleared in onMyDestroy.
        if (keyCode == KeyEvent.KEYCODE_BACK && StudentClassRoomConfig.getInstance().isStuSyncStatus()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //举手名单上下台状态监听
    private OnHandsUpStatusHelper.OnHandsUpStatusListener handsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {
        // A separate copy from the subclass field. It holds the handwriting tool's visibility, not
        // the head bar's.
        int toolsVisible;

        @Override
        public void onStartExplain() {
            // The tool's visibility is saved before the whole bar is hidden.
            toolsVisible = synHeadBar.getHandWritingTool().getVisibility();
            synHeadBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStopExplain() {
            synHeadBar.setVisibility(View.VISIBLE);
            // The saved tool visibility is restored, then the stopExplain hook runs.
            synHeadBar.getHandWritingTool().setVisibility(toolsVisible);
            stopExplain();
        }

        @Override
        public void onStuCloseExplain() {
            synHeadBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onCloseSync() {
            synHeadBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void otherStudentExplainStart() {
            toolsVisible = synHeadBar.getHandWritingTool().getVisibility();
            // The tool's visibility is saved, then the subclass hook decides what to hide.
            otherStuExplainStart();
        }
    };

    /**
     * Empty hook, called after onStopExplain restores the bar.
     */
    protected void stopExplain() {
    }

    /**
     * Empty hook, called when another student starts explaining.
     */
    protected void otherStuExplainStart() {
    }

    @Override
    public boolean isSyn() {
        // Always true for this display.
        return true;
    }
}
