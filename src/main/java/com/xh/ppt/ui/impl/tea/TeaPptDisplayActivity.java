/*
 * Runs the teacher's slide presentation screen: slides play in a web view with a handwriting layer
 * and a scratch-paper layer stacked over them, and page, media, ink and tool state are pushed to
 * student devices through the presenter and channel managers. handlingRoleBusiness wires the
 * buttons, head bars, menu and observers, and in auto-sync mode it starts syncing at once.
 * Incoming actions arrive through onMsgEvent, which hands most of them to the presenter; in
 * auto-sync mode dealFromSimple also handles slide-sync commands. Teardown happens in clear(),
 * which runs once: early on "prepare_existence_syn", otherwise in onMyDestroy, followed by a close
 * broadcast to every connected client.
 */
package com.xh.ppt.ui.impl.tea;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.SynTaskInfoBean;
import com.xh.business_module.classrecord.TaskClassRecordManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.DragLayout;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.util.SynConnectLostUtils;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.commbean.PptSyncBean;
import com.xh.commbean.TaskAsideBean;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.ppt.presenter.impl.PptDisplayPresenter;
import com.xh.ppt.ui.impl.base.BasePptDisplayActivity;
import com.xh.ppt_module.R;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import frame.view.alpha.AlphaImageView;

import java.util.Vector;

public class TeaPptDisplayActivity extends BasePptDisplayActivity {

    /**
     * Built in initMenu; the position of the clicked item is passed straight to
     * screenShotCreateTask as the screenshot task kind.
     */
    private XhFloatMenu floatMenu;
    /**
     * One instance is reused. baseSendCurrentTimeLine resets it with the current slide index and
     * publishes it to ClassRoomConfig, and clear() publishes null.
     */
    private SynTaskInfoBean synTaskInfoBean = new SynTaskInfoBean(taskId, 8, 0);
    /**
     * Called by the tool bar's scratch-paper button and also with false before every page turn and
     * for sync command 8. The order matters: first the button state, then the presenter's draft
     * operation, then which view takes ink, and finally the draft save or restore.
     */
    HandToolObserver.IAddScratchPaperObserver scratchPaperObserver = onScratchClicked -> {
        setScratchPaperBtnChecked();
        presenter.draftOper(onScratchClicked);
        switchDraftState(onScratchClicked);
        presenter.draftSaveOrRecover(onScratchClicked);
    };
    /**
     * Registered in handlingRoleBusiness and removed in clear(), so explain events stop arriving
     * once teardown has run.
     */
    private OnHandsUpStatusHelper.OnHandsUpStatusListener handsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {
        @Override
        public void onStartExplain() {
            // Starting an explanation, or a student closing one, hides the sync head bar and drops
            // any half-drawn geometry shape on both ink layers.
            initStartExplain();
        }

        @Override
        public void onStuCloseExplain() {
            initStartExplain();
        }

        @Override
        public void onStopExplain() {
            // Only the head bar comes back on stop. The geometry shapes cancelled at start are not
            // restored.
            synHeadBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCloseSync(final OnHandsUpStatusHelper.SyncCloseConfirmListener listener) {
            // The listener is stored so that the head bar's onSynClose or onQuitDialogDismiss can
            // later answer it with true or false.
            presenter.setSyncCloseConfirmListener(listener);
            presenter.startSync();
        }
    };

    // 是否已执行过清理
    private boolean isClear;

    /**
     * Adds on-screen previous/next arrows and a size toggle. Big screens return early because they
     * get page buttons in the handwriting tool bar instead.
     */
    private void addSwitchBtn() {
        // 只在普通屏显示
        if (ScreenConfig.isBigScreen()) {
            return;
        }

        DragLayout switchLayout = generateFindViewById(R.id.switch_ppt_layout);
        AlphaImageView switchLeftBtn = generateFindViewById(R.id.btn_switch_left);
        AlphaImageView switchRightBtn = generateFindViewById(R.id.btn_switch_right);

        AlphaImageView btnToggle = generateFindViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web view's selected flag holds the toggle state. When it is selected, the
                // icon switches to the full-screen image and the active head bar (sync or
                // non-sync) slides down; when it is cleared, the bar slides back up.
                pptWebView.setSelected(!pptWebView.isSelected());
                if (isTeacher()) {
                    if (pptWebView.isSelected()) {
                        btnToggle.setImageResource(R.drawable.icon_switch_full);
                        if (isAutoSyn) {
                            getSynHeadBar().animDown();
                        } else {
                            getUnSynHeadBar().animDown();
                        }
                    } else {
                        btnToggle.setImageResource(R.drawable.icon_switch_small);
                        if (isAutoSyn) {
                            getSynHeadBar().animUp();
                        } else {
                            getUnSynHeadBar().animUp();
                        }
                    }
                } else {
                    if (pptWebView.isSelected()) {
                        getUnSynHeadBar().animDown();
                    } else {
                        getUnSynHeadBar().animUp();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // When a drag of the arrow layout ends, both arrows are set back to full opacity.
        switchLayout.setOnTouchUpListener(() -> {
            switchLeftBtn.setAlpha(1.0f);
            switchRightBtn.setAlpha(1.0f);
        });
        switchLayout.setVisibility(View.VISIBLE);
        switchLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before turning the page, scratch paper is closed by deselecting its button and
                // running the observer with false. This saves the draft and returns ink to the
                // slide layer.
                if (presenter.isScratch()) {
                    handWritingTools.setScratchPaperSelected(false);
                    scratchPaperObserver.onScratchClicked(false);
                }
                // Navigation is done by calling script functions inside the loaded slide page.
                pptWebView.loadUrl("javascript:ExecGoBack()");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        switchRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.isScratch()) {
                    handWritingTools.setScratchPaperSelected(false);
                    scratchPaperObserver.onScratchClicked(false);
                }
                pptWebView.loadUrl("javascript:ExecNext()");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Role-specific setup run by the base screen. Order matters: the views are wired first, then
     * the menu, then the slide state is restored, and only then are the tool bar states and
     * syncing set.
     */
    @Override
    public void handlingRoleBusiness() {
        addSwitchBtn();
        //课程制作 或 拜分云
        if ((RoleJudgmentHelper.getInstance().isCourseMakerCenter()
                || RoleJudgmentHelper.getInstance().isBaiFenYunApp()) && isFromPrepareDeskTop) {
            taskNarratorIv.setVisibility(View.VISIBLE);
            taskNarratorIv.setOnClickListener(this);
        }
        /**
         * 挂件的展开与折叠事件
         */
        View.OnClickListener onExpanseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v.isSelected() is the state before the click, so fullscreen is set to its
                // opposite. Gesture switching follows the same flag only when the WeChat QR code
                // is shown.
                presenter.setFullscreen(!v.isSelected());
                if (handWritingTools != null && ScreenConfig.isShowWxQrCode()) {
                    handWritingTools.toggleSwitchGesture(v.isSelected());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // The float tool bar replaces both head bars when it exists. Otherwise both head bars
        // share the same expand listener.
        if (floatToolBar != null) {
            floatToolBar.getExpanseView().setOnClickListener(onExpanseClickListener);
        } else {
            synHeadBar.getExpanseView().setOnClickListener(onExpanseClickListener);
            getUnSynHeadBar().getExpanseView().setOnClickListener(onExpanseClickListener);
        }

        // Preview mode and training-platform sessions get neither the screenshot button nor the
        // class-record button.
        if (isPreview || ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
            // 不支持拍照

        } else {
            // 支持拍照
            if (!isAutoSyn) {
                if (!isFromPrepareDeskTop) {
                    // The class-record button appears only for a non-synced session that was not
                    // opened from the prepare desktop. baseSendCurrentTimeLine enables it per
                    // page.
                    getUnSynHeadBar().showClassRecord(TaskClassRecordManager.INSTANCE.initClickListener(false));
                }
            }
            View.OnClickListener onAskClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    //防止快速点击生成多个截图
                    if (!QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
                        // Position 0 is the ask button's task kind; the float menu passes its own
                        // item positions here.
                        presenter.screenShotCreateTask(rlContainer, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            final Intent intent = getIntent();
            // The "bundle" extra must be present whenever there is no float tool bar, because it
            // is read without a null check. A missing "openFrom" key reads as 0, which still shows
            // the ask button.
            Bundle bundleExtra = intent.getBundleExtra("bundle");
            if (floatToolBar != null) {
                floatToolBar.getAskView().setOnClickListener(onAskClickListener);
            } else {
                // openFrom 为 1 时不显示截屏功能
                if (bundleExtra.getInt("openFrom") != 1) {
                    getUnSynHeadBar().showAsk(onAskClickListener);
                    getSynHeadBar().showAsk(onAskClickListener);
                }
            }
        }

        SynHeadBar.Listener headListener = new SynHeadBar.Listener() {
            @Override
            public void onSynClose() {
                // Closing from the head bar first confirms any pending close request from
                // onCloseSync with true, then stops syncing.
                if (presenter.getSyncCloseConfirmListener() != null) {
                    presenter.getSyncCloseConfirmListener().onSyncCloseConfirmed(true);
                }
                presenter.stopSync(isAutoSyn);
            }

            @Override
            public void onQuitDialogDismiss() {
                // Dismissing the quit dialog answers the pending close request with false, and
                // syncing continues.
                if (presenter.getSyncCloseConfirmListener() != null) {
                    presenter.getSyncCloseConfirmListener().onSyncCloseConfirmed(false);
                }
            }

            @Override
            public void onLockChange(boolean isLock) {
                presenter.setLock(isLock);
            }
        };
        if (floatToolBar != null) {
            floatToolBar.setListener(headListener);
        } else {
            getSynHeadBar().setListener(headListener);
        }

        initMenu();
        // The slide status is restored before the teacher tool bar is greyed out or lit, so the
        // tool state reflects the restored page.
        presenter.recoverPptStatus();
        // 老师工具栏置灰或点亮
        presenter.teaToolBarPrepareOper();
        // The note-cache recovery service starts only when ClassRoomConfig reports that slide sync
        // is off.
        if (!ClassRoomConfig.getInstance().getPptSyncStatus()) {
            ZhLog.logForNoteCahe("老师进入ppt页面开始恢复数据:" + taskId);
            StartServiceHelper.getInstance().startRecoverNoteCacheService(taskId);
        }
        //显示草稿纸按钮
        handWritingTools.setScratchPaperBtnVisibility(true);
        //注册草稿纸按钮的点击监听
        handWritingTools.registerScratchPaperObserver(scratchPaperObserver);

        // Sync type 12 is the same value that clear() passes to doExitSyncWithDestroy.
        OnHandsUpStatusHelper.getInstance().setSyncType(12);
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);
        //初始化弹幕
        BarrageManager.getInstance().init();
        if (isAutoSyn) {
            // Auto-sync turns off two-finger erasing globally; clear() and the non-sync branch set
            // it back to true.
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = false;
            presenter.startSync();
            handWritingTools.setTraceEliminationVisibility(false);
            // The trace-erasing pen goes to whichever layer is in use: the scratch paper when its
            // overlay is visible, otherwise the slide layer. The presenter then records the
            // switch, and the callback returns null because it must return a value.
            handWritingTools.registerTraceEliminationClickObserver(() -> {
                if (itlInterceptLayout.getVisibility() == View.VISIBLE) {
                    handWritingWritingPaperView.setDrawType(DrawType.CURVE);
                    HLog.d("TeaPptDisplayActivity", "设置消痕笔: " + handWritingWritingPaperView.getDrawType().getCode());
                    handWritingWritingPaperView.setNoPathPen(true);
                } else {
                    handWritingView.setDrawType(DrawType.CURVE);
                    HLog.d("TeaPptDisplayActivity", "设置消痕笔: " + handWritingView.getDrawType().getCode());
                    handWritingView.setNoPathPen(true);
                }
                ((PptDisplayPresenter) presenter).recordSetNoPathPen();
                return null;
            });
        } else {
            //和不同步有区分的工具显示
            handWritingTools.setTraceEliminationVisibility(false);
            HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;

            rlTitleLayout.setVisibility(View.VISIBLE);
            //准备工具
            PrePareToolManager.prepareSynFinish(taskId);
        }

        setClickListener();

        //设置切换PPT的回调接口
        if (ScreenConfig.isBigScreen()) {
            handWritingTools.setChangePageButtonVisibility(true);
            handWritingTools.registerTogglePageObserver(new HandToolObserver.ITogglePageObserver() {
                @Override
                public void onTogglePage(boolean next) {
                    if (presenter.isScratch()) {
                        handWritingTools.setScratchPaperSelected(false);
                        scratchPaperObserver.onScratchClicked(false);
                    }
                    pptWebView.loadUrl(next ? "javascript:ExecNext()" : "javascript:ExecGoBack()");
                }
            });
        }

        //设置状态监听，同步给学生端
        if (isAutoSyn) {
            // Only in auto-sync mode is every tool-config change forwarded to students. Students
            // who join late get the current config from the entry branch of onMsgEvent.
            handWritingTools.registerToolConfigChangeObserver(new HandToolObserver.IToolConfigChangeObserver() {
                @Override
                public void onConfigChange(HandWritingToolMoreConfig config) {
                    //同步给学生端
                    SynChannelManager.getInstance().sendToolConfigChange(config);
                }
            });
        }

        // 草稿纸滚动时同步页面滚动位置
        itlInterceptLayout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll position is sent as a fraction of the container height. For example,
                // scrollY 540 over a measured height of 1080 sends 0.5.
                presenter.sendDraftScrollMsg((float) scrollY / rlContainer.getMeasuredHeight());
            }
        });

    }

    /**
     * Shared by both explain callbacks. It hides the head bar and cancels any geometry shape in
     * progress on both ink layers.
     */
    private void initStartExplain() {
        synHeadBar.setVisibility(View.INVISIBLE);
        handWritingView.cancelGeometryView();
        handWritingWritingPaperView.cancelGeometryView();
    }

    @Override
    public void baseOnClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            // The close button goes through the same presenter path as the hardware back key in
            // onMyKeyDown.
            presenter.onHandPressBack();
        } else if (id == R.id.taskNarratorIv) {
            HLog.d("TeaPdfActivity", "点击进入ppt旁白任务设置taskId: " + taskId);
            // Opens the narration settings for this task with -3 as the second TaskAsideBean
            // value.
            ContextMessage.sendMsg("action_jump_task_aside_detail", new TaskAsideBean(taskId, -3L));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new touch clears the ignore-page flag, so a page change that follows a user touch
        // is sent again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            presenter.setIgnorePage(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * These four fields hold the last timeline that was forwarded. They start at -1 so that the
     * first call with non-negative values always differs.
     */
    private int curIndex = -1;
    private int curStep = -1;
    private int curTrigger = -1;
    private boolean isBack;

    /**
     * 发送基本的时间轴
     *
     * @param index
     * @param step
     * @param trigger
     */
    @Override
    public void baseSendCurrentTimeLine(int index, int step, int trigger, boolean isBack, long frameDate) {
        Log.i("chf", "baseSendCurrentTimeLine " + index + "," + step);
        if (isAutoSyn) {
            synTaskInfoBean.reset(taskId, 8, index, 0.0f);
            ClassRoomConfig.getInstance().setSynTaskInfoBean(synTaskInfoBean);
        }
        if (!isAutoSyn && !isFromPrepareDeskTop) {
            if (curIndex != index) {
                // The button is disabled as soon as the page changes, so it does not show the
                // previous page's state while the asynchronous lookup runs. The callback then
                // enables it only if records exist for this page.
                getUnSynHeadBar().enableClassRecordBtn(false);
            }
            TaskClassRecordManager.INSTANCE.getClassRecordListByTask(taskId, index, (list) -> {
                getUnSynHeadBar().enableClassRecordBtn(list != null && list.size() > 0);
                return null;
            });
        }

        if (curIndex != index
                || curStep != step
                || curTrigger != trigger
                || this.isBack != isBack) {
            curIndex = index;
            curStep = step;
            curTrigger = trigger;
            this.isBack = isBack;
            presenter.sendCurrentTimeLine(index, step, trigger, isBack, frameDate, isTeacher());
        }
        //播放音频也是走这
        presenter.setIgnorePage(false);
    }

    /**
     * 发送当媒体音视频时间轴信息
     *
     * @param categoryIndex
     * @param curExplainStep
     * @param time
     * @param current
     * @param maxValue
     * @param action
     */
    @Override
    public void baseSendMediaTimeLineExactly(int categoryIndex, int curExplainStep, double time, int current, long maxValue, int action) {
        presenter.sendMediaTimeLineExactly(categoryIndex, curExplainStep, time, current, maxValue, action);
    }

    /**
     * 发送当媒体音视频时间轴信息
     *
     * @param categoryIndex
     * @param curExplainStep
     * @param trigger
     * @param action
     */
    @Override
    public void baseSendMediaTimeLine(int categoryIndex, int curExplainStep, int trigger, int action, long frameDate) {
        // The ignore-media flag is cleared only after the media timeline has been handed to the
        // presenter.
        presenter.baseSendMediaTimeLine(categoryIndex, curExplainStep, trigger, action, frameDate, isTeacher());
        //取消忽略播放状态改变的信息。
        presenter.setIgnoreMedia(false);
    }

    /**
     * 发送升降旗杆的状态
     *
     * @param isDown
     */
    @Override
    public void baseSendSynchronous(String isDown) {
        presenter.baseSendSynchronous(isDown);
    }

    @Override
    public boolean isTeacher() {
        // This is the teacher screen, so the flag passed into every presenter timeline and
        // page-load call is true.
        return true;
    }

    /**
     * 页面加载完成
     */
    @Override
    public void onPageLoadedOper() {
        presenter.onPageLoadedExecute(isTeacher(), false);
    }

    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handled as an explicit close through the presenter, not as
        // a plain finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.onHandPressBack();
            return true;
        }
        return super.onMyKeyDown(keyCode, event);
    }

    public void initMenu() {
        // Item labels come from a string array resource. Any click is dropped while the network
        // check reports no connection.
        floatMenu = new XhFloatMenu(this);
        floatMenu.items(Utils.getContext().getResources().getStringArray(R.array.ppt_task_oper_material));
        floatMenu.setOnItemClickListener((view, position) -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)) {
                return;
            }
            ((PptDisplayPresenter) presenter).screenShotCreateTask(rlContainer, position);
        });
    }


    /**
     * action 事件 通知
     *
     * @param actionName
     * @param object
     */
    @Override
    public void onMsgEvent(String actionName, Object object) {
        // The base class sees each action first. Everything after that runs inside one try block,
        // so a failed cast or parse in any branch is logged and does not crash the screen.
        super.onMsgEvent(actionName, object);
        try {
            // Only the first matching branch of this chain runs. dealFromSimple and
            // obtainExplainAction below still run for every action.
            if (actionName.equals("update_current_page_handwriting")) {
                presenter.updateNewPageHandWriting(object);
            } else if (actionName.equals("recover_current_page_handwriting")) {
                //恢复缓存对象。
                presenter.recoverNoteCache(object);
            } else if (actionName.equals("ppt_stop_sync_save_currentpage_success")) {
                //停止同步后上传并上报
                presenter.stopSyncUploadAndReport();
            } else if (actionName.equals("action_socket_notifi_teacher_ppt_has_entry")) {
                //学生进入当前页面，设置桌签端的状态同步设置==》老师发送学生
                presenter.studentEnter(object);
                //向新进班的学生同步工具配置
                SynChannelManager.getInstance().sendToolConfigChange(handWritingTools.getHandWritingConfig());
            } else if (actionName.equals("action_socket_stu_get_sync_task_action")) {
                //该方法学生主动放翻屏的状态。老师接收使用
                presenter.studentGetSyncData(object);
            } else if (actionName.equals("teacher_connbax_status")) {
                // The payload must be a Boolean; any other type throws and ends up in the catch
                // below.
                boolean connection = (boolean) object;
                //老师失联。直接退出界面。
                presenter.exitPptConnFaild(connection);
            } else if (actionName.equals("handwriting_callback_data_action")) {
                ((PptDisplayPresenter) presenter).onLocalDataChanged((Vector) object);
            } else if (actionName.equals("action_task_create_success")) {
                TaskDetail detail = (TaskDetail) object;
                // Only created tasks whose related value is 8 are passed on, the same value
                // synTaskInfoBean is built with.
                if (detail.getIsRelated() == 8) {
                    presenter.createTaskSuccess(detail);
                }
            } else if (actionName.equals("update_content_remarkes_task")) {
                presenter.updateLockStatus(object);
            } else if (actionName.equals("action_teacher_connect_lost")) {
                //同步中监听 连接断开的信令
                if (presenter.isSyncing()) {
                    // A lost connection matters only while a sync is running; otherwise it is
                    // ignored here.
                    SynConnectLostUtils.socketConnectLost(SynConnectLostUtils.PPT_SYN);
                }
            } else if (actionName.equals("action_quick_write_open_or_close")) {
                //不处理快捷评分
            } else if ("action_create_callback_suc".equals(actionName)) {
                //拍照事件
                ScreenshotBean screenshot = (ScreenshotBean) object;
                ScreenshotManager.startScreenShot(getBlackboardContainer(), screenshot);
            } else if ("prepare_existence_syn".equals(actionName)) {
                // Clears early and marks the clear as done, so onMyDestroy skips it, and then
                // finishes the prepare sync.
                clear();
                isClear = true;
                PrePareToolManager.prepareSynFinish(taskId);
            } else if ("prepare_tool_class_syn".equals(actionName)) {
                // Micro recording is stopped before the class sync is finished with this screen
                // and the task module from the payload.
                presenter.stopMicroRecord();
                PrePareToolManager.classSynFinish(
                        this,
                        (PrePareToolAction.PrePareToolTaskModule) object,
                        taskId
                );
            } else if ("tea_black_open_record_last_syn_task".equals(actionName)) {
                if (isAutoSyn) {
                    // This task is remembered as the last synced task only in auto-sync mode.
                    ClassRoomConfig.getInstance().setLastSynTaskId(taskId);
                }
            } else if ("teacher_connbax_status".equals(actionName)) {
                boolean connection = (boolean) object;
                if (connection) {
                    presenter.sendAllData();
                }
            } else if (actionName.equals("action_socket_tea_send_handwriting_tool_more_config_change")) {
                handWritingTools.restoreHandWritingConfig((HandWritingToolMoreConfig) object);
            } else if (actionName.equals("action_prepare_exit_link")) {
                //草稿纸保存并同步
                presenter.saveAndUploadNote();
            } else if (actionName.equals("close_explain_merging_strokes")) {
                //关闭合成笔迹功能
                if (presenter.isScratch()) {
                    // 转换草稿纸上的笔迹坐标
                    String value = transformStroke((String) object, itlInterceptLayout.getScrollY());
                    handWritingWritingPaperView.appendToImage(value);
                    presenter.setDraftNoteHasChange(true);
                } else {
                    handWritingView.appendToImage((String) object);
                    presenter.setNoteHasChange(true);
                }
                presenter.sendAllData();
            }
            // Runs for every action after the chain above; it returns at once unless auto-sync is
            // on.
            dealFromSimple(actionName, object);
            //将PPT中的笔迹参数同步给学生一份。
            if (isAutoSyn) {
                presenter.obtainExplainAction(actionName, object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* 草稿纸的笔迹坐标转换
     *  笔迹x#y#x,y;x1,y1;...#x,y,x,y#lineWidth=笔迹...
     * 1.转换草稿纸里的笔迹坐标
     *  当草稿纸展开的时候，草稿纸中xy坐标+滚动距离
     *  x#y#x,y;x1,y1...                #x,y,x,y                  #lineWidth=
     *  x#y#x,y+scrollY;x1,y1+scrollY...#xTop,yTop+scrollY,x,y+scrollY#lineWidth=*/
    public static String transformStroke(String strokeString, int scrollY) {
        String[] strokeData = strokeString.split("=");
        StringBuilder result = new StringBuilder(strokeData[0]);

        for (int i = 1; i < strokeData.length; i++) {
            String[] oneStroke = strokeData[i].split("#");
            float lineWidth = Float.parseFloat(oneStroke[4]);
            String[] pointDatas = oneStroke[2].split(";");
            StringBuilder points = new StringBuilder();
            for (String pointData : pointDatas) {
                String[] point = pointData.split(",");
                int y = Integer.parseInt(point[1]) + scrollY;
                points.append(";").append(point[0]).append(",").append(y).append(",").append(point[2]);
            }
            String[] rectStrings = oneStroke[3].split(",");
            int rectLeft = Integer.parseInt(rectStrings[0]);
            int rectTop = Integer.parseInt(rectStrings[1]) + scrollY;
            int rectRight = Integer.parseInt(rectStrings[2]);
            int rectBottom = Integer.parseInt(rectStrings[3]) + scrollY;
            String rect = rectLeft + "," + rectTop + "," + rectRight + "," + rectBottom;
            String newStroke = oneStroke[0] + "#" + oneStroke[1] + "#" + points.substring(1) + "#" + rect + "#" + lineWidth;
            result.append("=").append(newStroke);
        }
        return result.toString();
    }

    /**
     * Works only in auto-sync mode and only on slide-sync messages for this task id; messages for
     * other tasks are ignored.
     */
    private void dealFromSimple(String actionName, Object object) {
        if (!isAutoSyn) {
            return;
        }
        if (actionName.equals("action_socket_ppt_sync")) {
            PptSyncBean bean = (PptSyncBean) object;
            if (!taskId.equals(bean.getTaskId())) {
                return;
            }
            //翻屏
            if (bean.getCommand() == 2) {
                //全屏指令，学生页面修改为使用全屏模式
                presenter.setFullscreen(true);
            } else if (bean.getCommand() == 3) {
                //退出全屏，学生页面修改为不使用全屏模式
                presenter.setFullscreen(false);
            } else if (bean.getCommand() == 4) {
                //翻页指令，学生页面执行翻页操作
                presenter.pageChange(object);
            } else if (bean.getCommand() == 9) {
                //视频和音频的状态同步，学生页面同步老师的音视频状态。
                presenter.pageVideoAudioChange(object);
            } else if (bean.getCommand() == 5) {
                //学生页面增量保存笔迹
                presenter.handWritingIncrement(object);
            } else if (bean.getCommand() == 6) {
                //老师主动发送的笔迹重刷，学生页面执行重刷
                presenter.handWritingAll(object);
            } else if (bean.getCommand() == 7) {
                //老师恢复数据，学生页面恢复老师的数据。
                presenter.onlyHandWriting(object);
            } else if (bean.getCommand() == 8) {
                // Command 8 mirrors a draft switch. The whichever tool bar exists gets its scratch
                // button set, then the observer runs so the active ink layer and draft state
                // follow.
                presenter.draftOper(object);

                if (floatToolBar != null) {
                    floatToolBar.getHandWritingTool().setScratchPaperSelected(bean.isDraftS());
                } else {
                    synHeadBar.getHandWritingTool().setScratchPaperSelected(bean.isDraftS());
                }

                scratchPaperObserver.onScratchClicked(bean.isDraftS());

            }
        } else if (actionName.equals("action_syn_channel_ppt_action")) {
            //接收笔迹数据
            presenter.handWritingRecovery(object);
        } else if (actionName.equals("action_socket_tea_send_geometry_stokes")) {
            //接收图形信息
            presenter.handWritingGraphic(object);
        }
    }

    /**
     * Decides which ink layer is live. Entering shows the overlay, freezes the slide web view and
     * points the tool bar at the paper view. Leaving reverses this and hides the overlay before
     * the tools are reset, so exactly one layer can draw at a time.
     */
    private void switchDraftState(boolean isDraft) {
        if (isDraft) {
            itlInterceptLayout.setVisibility(View.VISIBLE);
            handWritingTools.resetUI();
            pptWebView.setCanOperate(false);
            handWritingTools.setHandWritingView(handWritingWritingPaperView);
            handWritingView.setCanDraw(false);
            handWritingWritingPaperView.setCanDraw(true);
        } else {
            pptWebView.setCanOperate(true);
            handWritingView.setCanDraw(true);
            handWritingWritingPaperView.setCanDraw(false);
            itlInterceptLayout.setVisibility(View.GONE);
            handWritingTools.resetUI();
            handWritingTools.setHandWritingView(handWritingView);
        }
    }

    /**
     * 发送关闭通知
     */
    public void sendCloseMsg() {
        // Command 1 with recovery mode off tells every connected client that the teacher has left
        // this task. It is sent from onMyDestroy on every destroy.
        PptSyncBean pptSyncBean = new PptSyncBean();
        pptSyncBean.setRecoveryMode(false);
        pptSyncBean.setTaskId(taskId);
        pptSyncBean.setCommand(1);

        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pptSyncBean);
        socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
        //发送给连接的所有对象
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @Override
    protected void netWorkChange(boolean isConnect, int operator) {
        super.netWorkChange(isConnect, operator);
        // Losing the network mid-sync ends the session: a toast is shown, micro recording stops
        // and the screen closes. When not syncing, only the base handling runs.
        if (!isConnect && presenter.isSyncing()) {
            ToastUtils.showShort("网络断开");
            presenter.stopMicroRecord();
            finshActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            // Every role except assistant saves the current page's note cache each time the screen
            // stops.
            presenter.saveCurrentPageNoteCache(false);
        }
    }

    @Override
    protected void onMyDestroy() {
        // clear() also calls the base onMyDestroy at its end, so when it ran early from
        // "prepare_existence_syn" the base teardown has already happened by this point.
        if (!isClear) {
            clear();
        }
        sendCloseMsg();
    }

    private void clear() {
        // Shared globals are reset first: the sync task info, class records (for non-sync
        // sessions), the two-finger eraser, sync type 12, the close listener, the hands-up
        // listener, the connection-lost state and live chat.
        ClassRoomConfig.getInstance().setSynTaskInfoBean(null);
        if (!isAutoSyn && !isFromPrepareDeskTop) {
            TaskClassRecordManager.INSTANCE.clear();
        }
        HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER = true;
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(12);
        presenter.clearSynCloseListener();
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        SynConnectLostUtils.reset();
        LiveManager.getInstance().clear();

        // Notes are saved and uploaded before the presenter is destroyed, because the upload goes
        // through the presenter.
        presenter.saveAndUploadNote();
        presenter.onPresenterDestory();
        //关闭弹幕
        BarrageManager.getInstance().remove();

        // The prepare-sync status for this task is switched off before the base teardown runs.
        PrePareToolManager.prepareSynStatus(taskId,false);
        super.onMyDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Teacher display statistics are checked on every resume and cleared in onPause, so they
        // are only active while the screen is in the foreground.
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(taskId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }

    @Override
    public float getItlInterceptLayoutScrollY() {
        // Uses the same ratio as the scroll listener in handlingRoleBusiness: scroll offset
        // divided by container height, for example 270 over 1080 gives 0.25.
        return (float) itlInterceptLayout.getScrollY() / rlContainer.getMeasuredHeight();
    }

    @Override
    public void onPageChanged(int pageNum) {

    }
}
