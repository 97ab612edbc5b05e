/*
 * Drives the PPT display screen for both sides of a classroom screen sync. On the teacher side it
 * switches sync on and off through SynStateHelper, then mirrors page turns, media playback,
 * handwriting, geometry and area strokes, draft-paper visibility and scroll to students as socket
 * messages. On the student side it applies incoming sync beans to the X5 web view and the
 * handwriting views. One mutable PptSyncBean is reused for every outgoing sync message: each
 * sender sets a command number and payload, sends, then clears per-message fields. Sync on/off
 * lives in ClassRoomConfig, and currentPage with the note-change flags decides when per-page notes
 * are saved; active micro recordings also receive page, stroke, draft and explain events.
 */
package com.xh.ppt.presenter.impl;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.MicroRecordExplainBean;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.helper.LinkOfficeSubjectHelper;
import com.xh.business_module.helper.SynStateHelper;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.notemanager.NoteFileManager;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.record.AudioRecorderCheckStatusHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.PptPageChangeBean;
import com.xh.commbean.PptSyncBean;
import com.xh.commbean.PptVideoOrAudioBean;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.helper.BuryHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.log.ZhLog;
import com.xh.common.manager.CommonTaskCreateManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.cropscreen.ui.impl.CropScreenActivity;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.ppt.manager.MicroRecordManager;
import com.xh.ppt.manager.StuPptModuleHelper;
import com.xh.ppt.model.IPptDisplayModel;
import com.xh.ppt.model.impl.PptDisplayModel;
import com.xh.ppt.presenter.IPptDisplayPresenter;
import com.xh.ppt.ui.IPptDisplayView;
import com.xh.ppt_module.R;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.studentlist.manager.StudentListTeaManager;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PptDisplayPresenter extends XhBasePresenter<IPptDisplayView> implements IPptDisplayPresenter {
    private final String TAG = "PptDisplayPresenter";
    private IPptDisplayModel pptDisplayModel;
    /**
     * Page-type choice made in screenShotCreateTask and read later in callBackCreateImageTask once
     * the cropped image has become a task; 0 to 3 each open a different creation dialog, and any
     * other value opens none.
     */
    private int createTaskPosition = 0;
    // 是否忽略 页面的监听
    boolean isIgnorePage;
    // 是否忽略 视频 音频 的监听
    boolean isIgnoreMedia;
    /**
     * Set from the intent in setIntentData. It gates the sync-entry calls in initTeaModule and
     * initStuModule, is passed to stopSync so closing sync from the dialog also finishes the
     * activity, and keeps the title/sync bars unchanged in stopSyncSuccess.
     */
    private boolean isAutoSyn;
    /**
     * Empty until setIntentData runs; used as the disk-cache key for saved progress, as the
     * note-cache query key and as the task id handed to every note service.
     */
    private String pptTaskId = "";
    /**
     * Page whose notes are currently shown in the handwriting views. sendCurrentTimeLine updates
     * it, and revoverPageOne sets it to -1 to force a page change. Note-recovery results for any
     * other page are dropped.
     */
    private int currentPage = 0;
    private IPptDisplayView pptDisplayView;
    /**
     * Null until startMicroRecord runs with record type 1; every recording hook checks it (or
     * microRecordingSafe) before use, so without a recording they do nothing.
     */
    private MicroRecordManager recordManager;

    /**
     * 默认状态
     */
    public static final String SYNC_DEFAULT = "default";
    /**
     * 同步中
     */
    public static final String SYNCING = "syncing";


    /**
     * Shared outgoing message body. Senders set a command (0 start or recovery, 1 in
     * createTaskSuccess, 4 page, 5 incremental strokes, 6 full snapshot, 7 new-page strokes, 8
     * draft visibility, 9 media, 10 draft scroll) plus payload, send, then reset payload fields so
     * the next message does not carry them.
     */
    private PptSyncBean pptSyncBean = new PptSyncBean();
    /**
     * Last page position from sendCurrentTimeLine; saved to disk, resent by sendPageChangeMsg and
     * included in full snapshots for late joiners.
     */
    private PptPageChangeBean pageChangeBean;
    /**
     * Last media state from baseSendMediaTimeLine, replayed to students in studentEnter and
     * sendAllData.
     */
    private PptVideoOrAudioBean pptVideoOrAudioBean;

    private OnHandsUpStatusHelper.SyncCloseConfirmListener syncCloseConfirmListener;
    /**
     * Raw synchronous-operation string received from the web page; it is put into full snapshots
     * (command 6) so a joining student can replay it, then cleared from the bean.
     */
    private String syncOperStr="";
    private boolean lock = true;
    private boolean noteHasChange; //页面笔记是否有变化
    private boolean draftNoteHasChange; //草稿页面笔记是否有变化
    public static final int VISIBLE = 0;
    /**
     * Created once here and reused for both start and stop requests; each listener calls
     * removeListener when it fires.
     */
    private final SynStateHelper synStateHelper;


    /**
     * The model is built with this presenter, so its callbacks (callBackCreateImageTask,
     * createTaskSuccess, callBackHasError) land back here.
     */
    public PptDisplayPresenter(IPptDisplayView pptDisplayView) {
        this.pptDisplayView = pptDisplayView;
        pptDisplayModel = new PptDisplayModel(this);

        synStateHelper = new SynStateHelper();
    }

    public boolean isDraftNoteHasChange() {
        return draftNoteHasChange;
    }

    public void setDraftNoteHasChange(boolean draftNoteHasChange) {
        this.draftNoteHasChange = draftNoteHasChange;
    }

    public OnHandsUpStatusHelper.SyncCloseConfirmListener getSyncCloseConfirmListener() {
        return syncCloseConfirmListener;
    }

    public void setSyncCloseConfirmListener(OnHandsUpStatusHelper.SyncCloseConfirmListener syncCloseConfirmListener) {
        this.syncCloseConfirmListener = syncCloseConfirmListener;
    }

    public void clearSynCloseListener() {
        if (null != syncCloseConfirmListener) {
            syncCloseConfirmListener = null;
        }
    }


    public void setIgnorePage(boolean ignorePage) {
        isIgnorePage = ignorePage;
    }

    /**
     * baseSendMediaTimeLine reads this flag; pageVideoAudioChange sets it to true before driving
     * the web view, so media events caused by a received command are not sent back out.
     */
    public void setIgnoreMedia(boolean ignoreMedia) {
        isIgnoreMedia = ignoreMedia;
        Log.d("ggg", "setIgnoreMedia " + isIgnoreMedia);
    }

    public boolean isNoteHasChange() {
        return noteHasChange;
    }

    public void setNoteHasChange(boolean noteHasChange) {
        this.noteHasChange = noteHasChange;
    }

    /**
     * Captures the root view as a bitmap and opens the crop screen; the chosen page type is
     * remembered so the later task-creation callback can open the matching dialog. Call permission
     * is turned off for the duration and turned back on in both result branches.
     */
    @Override
    public void screenShotCreateTask(View rootView, int type) {
        if (mViewIsNull()) {
            return;
        }
        // 创建任务时进行弹幕屏蔽
        OnHandsUpStatusHelper.getInstance().setCallPermit(false);
        CommonDialogHelper.getInstance().showProgress(false);
        //截屏前先处理几何图形视图
        pptDisplayView.getHandWritingView().cancelGeometryView();
        // Must be stored before the asynchronous screenshot, because callBackCreateImageTask reads
        // it only after cropping finishes.
        this.createTaskPosition = type;
        ScreenshotViewUtil.getInstance().saveViewBitmap(80, rootView, new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String path) {
                OnHandsUpStatusHelper.getInstance().setCallPermit(true);
                CommonDialogHelper.getInstance().hideProgress();
                // The crop screen receives the saved image path and whether the screen came from
                // the prepare desktop, which flows on into the task detail used by the creation
                // dialogs.
                CropScreenActivity.launcherCropScreenActivity(path, 8, mView.getIsFromPrepareDeskTop());
            }

            @Override
            public void onFailedResult(String errorInfo) {
                OnHandsUpStatusHelper.getInstance().setCallPermit(true);
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * Chooses the creation dialog from createTaskPosition, e.g. 1 opens the completion dialog and
     * 3 the scrawl dialog, each with its own bury code; other values do nothing.
     */
    @Override
    public void callBackCreateImageTask(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        if (createTaskPosition == 0) {
            DataCollectionHelper.setBury(5, false);
            CommonTaskCreateManager.getInstance().showCreateChoiceDialog(taskDetail.getTaskId(), false, taskDetail.isFromPrepareDeskTop());
        } else if (createTaskPosition == 1) {
            DataCollectionHelper.setBury(6, false);
            CommonTaskCreateManager.getInstance().showCreateCompletionDialog(taskDetail.getTaskId(), false, taskDetail.isFromPrepareDeskTop());
        } else if (createTaskPosition == 2) {
            DataCollectionHelper.setBury(7, false);
            CommonTaskCreateManager.getInstance().showCreateSimpleTopicDialog(taskDetail.getTaskId(), false, taskDetail.isFromPrepareDeskTop());
        } else if (createTaskPosition == 3) {
            DataCollectionHelper.setBury(12, false);
            CommonTaskCreateManager.getInstance().showScrawlTopicDialog(taskDetail.getTaskId(), false, taskDetail.isFromPrepareDeskTop());
        }
    }

    @Override
    public void callBackHasError(int code, String msg) {
        if (mViewIsNull()) {
            return;
        }
        pptDisplayView.hideProgress();
        HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
    }

    /**
     * While the teacher is syncing outside the prepare desktop, creating a task ends sync (state,
     * status, note upload, command 1 to all) before showing the task; otherwise it only toasts.
     * The new-task broadcast and progress hiding happen only when not linked to the begin desktop.
     */
    @Override
    public void createTaskSuccess(TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        if (!pptDisplayView.getIsFromPrepareDeskTop() && isSyncing()) {
            // Stop is requested with no listener, so nothing waits for the server result; the
            // local sync status is cleared right after.
            synStateHelper.setStopSynState(pptDisplayView.getTaskDetailId(), null);
            OnSyncStatusHelper.getInstance().doSyncStatus(false);
            syncNoteCache();

            // Command 1 is broadcast to all with the current bean contents, whatever the lock or
            // role state.
            pptSyncBean.setCommand(1);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setDataBean(pptSyncBean);
            socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);

            if (LinkOfficeSubjectHelper.isLinkBeginDesktop()) {
                ContextMessage.sendMsg("prepare_send_task_to_desktop", taskDetail);
            } else {
                ContextMessage.goBackToDeskTop();
                ContextMessage.sendMsg("task_auto_show_detail", taskDetail);// 进入详情
            }

        } else {
            ToastUtils.showShortSafe("创建任务成功");
            if (LinkOfficeSubjectHelper.isLinkBeginDesktop()) {
                ContextMessage.sendMsg("prepare_send_task_to_desktop", taskDetail);// 展示在预备桌面
            }
        }
        // This branch is independent of the sync branch above, so in the non-linked case a synced
        // creation both returns to the desktop and broadcasts the new task.
        if (!LinkOfficeSubjectHelper.isLinkBeginDesktop()) {
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setDataBean(taskDetail);
            socketMessage.setMessageType(ISocketCode.CODE_CREATE_NEW_TASK);
            socketMessage.setMessageCreateByCanvas();
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            CommonDialogHelper.getInstance().hideProgress();
        }
    }

    /**
     * Sends only while syncing. When the sync head bar is locked the message goes to everyone;
     * otherwise a simple app sends student-to-teacher addressed with its own user id, and any
     * other app sends teacher-to-student to the big-screen user. Outside sync, messages are
     * dropped silently.
     */
    private void sendMsg(SocketMessage socketMessage) {
        if (isSyncing()) {
            if (SynHeadBar.isLock()) {
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            } else {
                if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                    StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            }
        }
    }


    /**
     * Toggles sync. When not syncing it checks network, channel connection and the audio recorder,
     * asks the web page to begin synchronous mode and requests the start state; success runs
     * syncSuccess and starts micro recording. When already syncing it asks for confirmation and
     * then stops.
     */
    @Override
    public void startSync() {
        if (mViewIsNull()) {
            return;
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            showSynFailedDlg("");
            return;
        }
        // Each failed check opens the failure dialog, whose retry button calls startSync again, so
        // the whole check sequence repeats.
        if (!isSyncing()) {
            if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()) {
                ZhLog.log("检测通道服务异常，退出课堂重新进入");
                showSynFailedDlg("检测通道服务异常，退出课堂重新进入");
                return;
            }
            if (!AudioRecorderCheckStatusHelper.getInstance().checkAudioRecorderStatus()) {
                showSynFailedDlg("");
                return;
            }
            final String taskDetailId = pptDisplayView.getTaskDetailId();
            // The web page is told to enter synchronous mode before the server confirms; its reply
            // reaches baseSendSynchronous and is kept for late joiners.
            pptDisplayView.getX5WebView().loadUrl("javascript:synchronous()");
            CommonDialogHelper.getInstance().showProgress(false);


            ZhLog.log("老师开启ppt同步");
            // The task id is captured in a final local so the success callback reports the same
            // task even if the view changes meanwhile.
            synStateHelper.setStartSynState(taskDetailId, new SynStateHelper.SynStateListener() {
                @Override
                public void setSynStateSuccess(int startSyncState) {
                    synStateHelper.removeListener();
                    OnQuickChoiceEventHelper.getInstance().doSyncEnterEvent(12, taskDetailId);
                    ZhLog.log("老师开启ppt同步成功");
                    ClassRoomConfig.getInstance().setPptSyncStatus(true);
                    CommonDialogHelper.getInstance().hideProgress();
                    DataCollectionHelper.setBury("开启ppt同屏成功");
                    syncSuccess();
                    PrePareToolManager.prepareSynStatus(taskDetailId, true);
                    startMicroRecord();
                }

                @Override
                public void setSynStateFailed(int state, String msg, int errorCode, String errorMsg, String errorDetail) {
                    synStateHelper.removeListener();
                    CommonDialogHelper.getInstance().hideProgress();
                    ZhLog.log("老师开启ppt同步失败:" + errorCode + errorMsg + errorDetail);
                    ClassRoomConfig.getInstance().setPptSyncStatus(false);
                    showSynFailedDlg(errorMsg);

                }
            });
        } else {
            // Whether a close listener exists is fixed when the dialog is built; both buttons
            // report the user's choice to it only in that case.
            boolean hassListener;
            if (null != syncCloseConfirmListener) {
                hassListener = true;
            } else {
                hassListener = false;
            }
            CommonNewInstanceDialogHelper.getInstance()
                    .setTitle("关闭同步")
                    .setMsgContent(Utils.getContext().getResources().getString(R.string.close_sync_dialog))
                    .setSecButtonText(Utils.getContext().getResources().getString(R.string.sure_value))
                    .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            if (hassListener) {
                                syncCloseConfirmListener.onSyncCloseConfirmed(false);
                            }
                        }

                        @Override
                        public void secButtonClick() {
                            if (hassListener) {
                                syncCloseConfirmListener.onSyncCloseConfirmed(true);
                            }
                            // Passing isAutoSyn means an auto-synced screen finishes its activity
                            // once stop succeeds.
                            stopSync(isAutoSyn);
                        }
                    })
                    .show();
        }

    }

    /**
     * Stops an active recording without a progress dialog and without a completion callback; it
     * does nothing when no recording is running.
     */
    public void stopMicroRecord(){
        if (needStopAndSaveMicroRecord()) {
            recordManager.setShowProgressDialog(false);

            recordManager.stopRecord(null);
        }
    }

    /**
     * Exit finishes the activity; retry re-runs startSync from the start. The dialog is shown with
     * show(false).
     */
    private void showSynFailedDlg(String msg) {
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("退出").setSecButtonText("重试").setTitle("开启同步失败").setMsgContent(msg).setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {
                mView.finshActivity();
            }

            @Override
            public void secButtonClick() {
                startSync();
            }
        }).show(false);
    }

    /**
     * Only while syncing: a true argument makes the title layout INVISIBLE (keeping its space),
     * false makes it VISIBLE.
     */
    public void titleLayoutOper(boolean isVisible) {
        if (mViewIsNull()) {
            return;
        }

        if (isSyncing()) {
            pptDisplayView.getRlTitleLayout().setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);

        }
    }

    /**
     * Ends sync on the server and resets local state; when isFinish is true the activity also
     * finishes after success. A failure only shows a toast and log, leaving the local sync status
     * untouched.
     */
    public void stopSync(boolean isFinish) {
        if (mViewIsNull()) {
            return;
        }

        // An active recording is stopped first, and its completion callback calls stopSync again,
        // so the sync state is changed only after stopRecord reports back.
        if (needStopAndSaveMicroRecord()) {

            recordManager.stopRecord(() -> stopSync(isFinish));

            return;
        }


        CommonDialogHelper.getInstance().showProgress(false);
        ZhLog.log("老师关闭ppt同步");
        synStateHelper.setStopSynState(pptDisplayView.getTaskDetailId(), new SynStateHelper.SynStateListener() {
            @Override
            public void setSynStateSuccess(int stopSyncState) {
                synStateHelper.removeListener();
                CommonDialogHelper.getInstance().hideProgress();
                ZhLog.log("老师关闭ppt同步成功");
                ClassRoomConfig.getInstance().setPptSyncStatus(false);
                OnSyncStatusHelper.getInstance().doSyncStatus(false);
                CommonDialogHelper.getInstance().hideProgress();
                stopSyncSuccess();
                if (isFinish) {
                    mView.finshActivity();
                }
            }

            @Override
            public void setSynStateFailed(int state, String msg, int errorCode, String errorMsg, String errorDetail) {
                synStateHelper.removeListener();
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort(errorCode + errorMsg);
                ZhLog.log("老师关闭ppt同步失败:" + errorCode + errorMsg + errorDetail);
            }
        });
    }

    /**
     * Local-only teardown: stops the keep-sync service and clears the sync flags without any
     * server request.
     */
    public void stopSyncOnDestroy() {
        StartServiceHelper.getInstance().stopKeepSyncIntentService();
        ClassRoomConfig.getInstance().setPptSyncStatus(false);
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
    }

    public void syncNoteCache() {
        saveCurrentPageNoteCache(true);
    }

    /**
     * The desktop id comes from the prepare or the begin classroom desk, depending on where the
     * screen was opened; it is passed with the task, classroom and teacher area size to the
     * upload/report service.
     */
    public void stopSyncUploadAndReport() {
        if (mViewIsNull()) {
            return;
        }

        String deskTopId = mView.getIsFromPrepareDeskTop() ? ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId() : ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        // 启动服务 本堂课方式 且有笔记的 要上传或者需要上报的笔记

        StartServiceHelper.getInstance().startStopSyncUploadCacheService(pptTaskId, deskTopId,
                ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getClassroomName(),
                pptSyncBean.getTeaAreaHeight(), pptSyncBean.getTeaAreaWidth());
    }

    /**
     * Copies the pen settings used in the sync head bar back to the normal tools view, reversing
     * the copy made in syncSuccess. The sync bar is hidden and the title shown only when not
     * auto-synced.
     */
    public void stopSyncSuccess() {
        if (mViewIsNull()) {
            return;
        }
        LeaveHandManager.getInstance().clearTea();
        pptDisplayView.getHandWritingToolsView().restoreHandWritingConfig(pptDisplayView.getSynHeadBar().getHandWritingTool().getHandWritingConfig());
        if (!isAutoSyn) {
            pptDisplayView.getSynHeadBar().setVisibility(View.GONE);
            pptDisplayView.getRlTitleLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * A size of 0 by 0 means unknown: the real screen height and width are used instead and the
     * teacher module is initialised with them. Any other pair, even one zero side, is stored as
     * given, into both the bean and ClassRoomConfig.
     */
    public void setTeaAreaHeightAndWidth(int teaAreaHeight, int teaAreaWidth) {
        if (teaAreaHeight == 0 && teaAreaWidth == 0) {
            teaAreaHeight = SimpleCommonUtils.getRealHeight();
            teaAreaWidth = SimpleCommonUtils.getRealWidth();
            initTeaModule(teaAreaHeight, teaAreaWidth);
        }
        pptSyncBean.setTeaAreaHeight(teaAreaHeight);
        pptSyncBean.setTeaAreaWidth(teaAreaWidth);
        ClassRoomConfig.getInstance().setTeaAreaHeight(teaAreaHeight);
        ClassRoomConfig.getInstance().setTeaAreaWidth(teaAreaWidth);

    }

    /**
     * Does nothing on a student client. For auto sync it enters sync with the area size (width
     * first), the same 12 used by syncSuccess and startSync, and the task id.
     */
    public void initTeaModule(int teaAreaHeight, int teaAreaWidth) {
        if (RoleJudgmentHelper.getInstance().isStudentClient()) {
            return;
        }
        if (isAutoSyn) {
            OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(teaAreaWidth, teaAreaHeight, 12, pptTaskId));
        }
    }

    /**
     * Same sync entry as the teacher side, also for auto sync only; for that app variant with a
     * registered callback, the student additionally asks for the screenshot count.
     */
    public void initStuModule(int teaAreaHeight, int teaAreaWidth) {
        // 学生版 这里进行同步进入逻辑处理
        if (isAutoSyn) {
            OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(teaAreaWidth, teaAreaHeight, 12, pptTaskId));

            // 百分云处理，保持与老师的截屏个数同步
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && StuPptModuleHelper.getInstance().getStuPptCallback() != null) {
                HLog.d("PPT", "ppt 问答 学生初始化");
                StuPptModuleHelper.getInstance().getStuPptCallback().stuGetScreenshootNum();
            }
        }
    }

    /**
     * Runs after the server confirms sync start. It prepares leave-hand and student-list
     * listeners, copies pen settings into the sync head bar, swaps title for sync bar and
     * broadcasts command 0 with the PPT source and sub-task map.
     */
    public void syncSuccess() {
        if (mViewIsNull()) {
            return;
        }

        //初始化老师端留手请求
        LeaveHandManager.getInstance().initTea(pptTaskId);
        StudentListTeaManager.getInstance().initListener();
        pptSyncBean.setCommand(0);
        pptSyncBean.setPptSource(mView.getPptSource());
        pptSyncBean.setSubTaskIdRelationMap(ClassRoomConfig.getInstance().getSubTaskIdRelationMap());
        //进行状态恢复
        pptDisplayView.getSynHeadBar().getHandWritingTool().restoreHandWritingConfig(pptDisplayView.getHandWritingToolsView().getHandWritingConfig());

        // 默认显示同步栏
        pptDisplayView.getSynHeadBar().setVisibility(View.VISIBLE);
        pptDisplayView.getRlTitleLayout().setVisibility(View.GONE);

        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pptSyncBean);
        socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        // The sub-task map is cleared right after sending so later page, stroke or media messages
        // do not carry it again.
        pptSyncBean.setSubTaskIdRelationMap(null);

        //同步成功后再进行存储
        KeepSyncManager.setSynTaskInfo(12, pptTaskId);
    }

    /**
     * Hands the draft strokes of the current page to the handwrite service (same page as both
     * source and target, draft flag set, cache choice from the caller), restores the draft view
     * from an empty stroke string and resets the draft change flag.
     */
    public void draftSaveOrRecover(boolean isCacheDraftNote) {
        if (mViewIsNull()) {
            return;
        }
        StartServiceHelper.getInstance().startHandleWriteService(currentPage, currentPage, pptDisplayView.getHandWritingWritingPaperView().getStrokes(),
                pptTaskId, isDraftNoteHasChange(), true, isCacheDraftNote);
        //草稿恢复
        RestoreStrokesManager.getInstance().teaRestoreTotalStrokes(pptDisplayView.getHandWritingWritingPaperView(), "");
        setDraftNoteHasChange(false);
    }

    /**
     * Called for every page/step change from the web page. The position is always kept and saved
     * to disk. When isNeedSend is true, the old page's notes are saved and the views cleared if
     * the page index changed, then command 4 is sent unless page events are ignored. Otherwise
     * only currentPage follows the index.
     */
    @Override
    public void sendCurrentTimeLine(int index, int step, int trigger, boolean isBack, long tm, boolean isNeedSend) {
        ZhLog.logNoToSave("PPT翻页相关操作: index:" + index + " step：" + step + " trigger：" + trigger + " isBack：" + isBack + " tm：" + tm);
        if (mViewIsNull()) {
            return;
        }
        // Any non-zero page clears the PPT-type-changed mark, so recoveryProgress later trusts the
        // saved position.
        if (index != 0) {
            PrePareToolManager.setPptTypeChange(false);
        }
        pageChangeBean = new PptPageChangeBean();
        pageChangeBean.setIndex(index);
        pageChangeBean.setStep(step);
        pageChangeBean.setTrigger(trigger);
        pageChangeBean.setBack(isBack);
        pageChangeBean.setTm(tm);

        // Saved before the send decision, so even unsent changes become the recovered position.
        savePptProgress();

        if (isNeedSend) {
            recordSendCurrentTimeLine(index, step, trigger, isBack, tm);

            //只有在发生翻页的情况下才需要进行切换
            if (currentPage != index) {
                //接收到本堂课，简单版，不需要额外保存笔记
                if (!(UpClassStateHelper.isUpClass() && RoleJudgmentHelper.getInstance().isSimpleApp())) {
                    // Notes of the page being left (currentPage) are saved while switching to
                    // index, before currentPage is updated; e.g. going from page 2 to 3 saves page
                    // 2's strokes under page 2.
                    StartServiceHelper.getInstance().startHandleWriteService(currentPage, index, pptDisplayView.getHandWritingView().getStrokes(),
                            pptTaskId, isNoteHasChange(), false, false);
                }

                // The views are cleared after the save call has read their strokes; doing it
                // earlier would save an empty page.
                currentPage = index;
                setNoteHasChange(false);//重置笔记标志
                try {
                    pptDisplayView.getHandWritingView().clear();
                    pptDisplayView.getHandWritingWritingPaperView().clear();
                    pptDisplayView.getDraftView().scrollTo(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The page bean is attached only for this send and removed afterwards.
            pptSyncBean.setCommand(4);
            pptSyncBean.setPptOper(pageChangeBean);

            if (!isIgnorePage) {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateByCanvas();
                socketMessage.setDataBean(pptSyncBean);
                socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
                sendMsg(socketMessage);
            }

            pptSyncBean.setPptOper(null);
        } else {
            // Without sending, the index is still tracked so later note saves use the right page.
            if (currentPage != index) {
                currentPage = index;
            }
        }
    }

    @Override
    public void sendMediaTimeLineExactly(int mediaType, int type, double currentTime, int index, long tm, int duration) {
        if (recordManager != null) {
            recordManager.getPowerPointJsListener().onSendMediaTimeLineExactly(mediaType, type, currentTime, index, tm, duration);
        }
    }

    private void recordSendCurrentTimeLine(int index, int step, int trigger, boolean isBack, long tm) {
        if (recordManager != null) {
            recordManager.getPowerPointJsListener().onSendCurrentTimeLine(index, step, trigger, isBack, tm);
        }
    }

    /**
     * Resends the last known page position as command 4 through sendMsg; does nothing if no page
     * change has happened yet.
     */
    public void sendPageChangeMsg() {
        if (null == pageChangeBean) {
            return;
        }
        pptSyncBean.setCommand(4);
        //时间戳递增
        pageChangeBean.setTm(pageChangeBean.getTm() + 1);
        pptSyncBean.setPptOper(pageChangeBean);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pptSyncBean);
        socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
        sendMsg(socketMessage);
        pptSyncBean.setPptOper(null);
    }

    /**
     * Builds a media bean from the web page's callback and sets command 9 and the media payload on
     * the shared bean. It is sent through sendMsg only when media events are not being ignored;
     * the bean is kept for later snapshots either way.
     */
    @Override
    public void baseSendMediaTimeLine(int mediaType, int type, int currentTime, int index, long tm, boolean b) {
        if (mViewIsNull()) {
            return;
        }
        pptVideoOrAudioBean = new PptVideoOrAudioBean();
        pptVideoOrAudioBean.setMediaType(mediaType);
        pptVideoOrAudioBean.setType(type);
        pptVideoOrAudioBean.setCurrentTime(currentTime);
        pptVideoOrAudioBean.setIndex(index);
        pptVideoOrAudioBean.setTimeStamp(tm);
        pptSyncBean.setCommand(9);
        pptSyncBean.setPptVaOper(pptVideoOrAudioBean);
        Log.v("ggg", "baseSendMediaTimeLine " + (!isIgnoreMedia));
        if (!isIgnoreMedia) {
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setDataBean(pptSyncBean);
            socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
            sendMsg(socketMessage);
        }
    }

    /**
     * Only stores the string; it is sent later inside full snapshots to joining or locked
     * students.
     */
    @Override
    public void baseSendSynchronous(String syncOperList) {
        if (mViewIsNull()) {
            return;
        }
        syncOperStr = syncOperList;
        ZhLog.logNoToSave("老师开启ppt同步:syncOperList:" + syncOperList);
    }

    /**
     * Passes main and draft strokes of currentPage, both change flags and the teacher area size to
     * the save service, then resets both flags. If the call throws, the exception is printed and
     * the flags stay set.
     */
    public void saveCurrentPageNoteCache(boolean needUpload) {
        try {
            /* 保存需要上传的数据 */
            LogUtils.i("ggg", "saveCurrentPageNoteCache " + currentPage);
            StartServiceHelper.getInstance().startSaveCurrentPageHandWriteService(currentPage, pptDisplayView.getHandWritingView().getStrokes(),
                    pptTaskId, isNoteHasChange(), needUpload, pptDisplayView.getHandWritingWritingPaperView().getStrokes(),
                    isDraftNoteHasChange(), pptSyncBean.getTeaAreaHeight(), pptSyncBean.getTeaAreaWidth());
            setNoteHasChange(false);//重置笔记标志
            setDraftNoteHasChange(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For every cached note still waiting for upload under this task, deletes its local file and
     * its database row; an empty list does nothing.
     */
    private void deleteNote() {
        /* 删除所有待上传的笔记缓存 */
        ArrayList<NoteCache> allNote = NoteCacheDaoHelper.getInstance().queryAllNeedUploadNoteCache(pptTaskId);
        for (int i = 0; i < allNote.size(); i++) {
            NoteCache cache = allNote.get(i);
            File file = new File(cache.getLocalPath());
            file.delete();
            NoteCacheDaoHelper.getInstance().deleteNoteCache(pptTaskId, cache.getPageNo(), cache.getNoteFrom());
        }

    }

    /**
     * Assistants delete pending notes instead of saving; every other role saves the current page
     * with upload requested.
     */
    public void saveAndUploadNote() {
        /* 保存需要上传的数据 */
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            deleteNote(); //助教不做任何保存
        } else {
            saveCurrentPageNoteCache(true);
        }
    }

    /**
     * Back is ignored while syncing, so the user must stop sync before leaving; otherwise the
     * activity finishes.
     */
    @Override
    public void onHandPressBack() {
        if (mViewIsNull()) {
            return;
        }
        if (isSyncing()) {
            return;
        }
        pptDisplayView.finshActivity();
    }

    /**
     * Marks main or draft notes as changed, then sends the geometry line with the task id and
     * draft flag through sendMsg, so it reaches others only while syncing.
     */
    @Override
    public void onSaveGeometry(String graphicLine, boolean isDraft) {
        if (mViewIsNull()) {
            return;
        }
        if (isDraft) {
            setDraftNoteHasChange(true);
        } else {
            setNoteHasChange(true);
        }
        SocketMessage socketMessage = new SocketMessage();
        SocketSendStrokeBean sendStrokeBean = new SocketSendStrokeBean();
        sendStrokeBean.setStrokes(graphicLine);
        sendStrokeBean.setTaskId(pptDisplayView.getTaskDetailId());
        sendStrokeBean.setDraftS(isDraft);
        socketMessage.setDataBean(sendStrokeBean);
        socketMessage.setMessageType(ISocketCode.CODE_TEA_SEND_GEOMETRY_STOKES);
        socketMessage.setMessageCreateBYSimple(true);
        sendMsg(socketMessage);
    }

    /**
     * Same flow as geometry strokes: the area's two flags are both set from isDraft, the task id
     * is added, and the message goes through sendMsg.
     */
    @Override
    public void onSaveArea(AreaStrokes area, boolean isDraft) {
        if (mViewIsNull()) {
            return;
        }
        if (isDraft) {
            setDraftNoteHasChange(true);
        } else {
            setNoteHasChange(true);
        }
        SocketMessage socketMessage = new SocketMessage();
        area.setS(isDraft);
        area.setD(isDraft);
        area.setTaskId(pptDisplayView.getTaskDetailId());
        socketMessage.setDataBean(area);
        socketMessage.setMessageType(ISocketCode.CODE_TEA_SEND_AREA_STOKES);
        socketMessage.setMessageCreateBYSimple(true);
        sendMsg(socketMessage);
    }

    /**
     * Sends locally drawn points as command 5. Which change flag is set follows the bean's current
     * draft state, not the draft view; the point list is detached from the bean after sending.
     */
    @Override
    public void onLocalDataChanged(Vector<Ma> mMyPointList) {
        if (mViewIsNull()) {
            return;
        }
        if (pptSyncBean.isDraftS()) {
            setDraftNoteHasChange(true);
        } else {
            setNoteHasChange(true);
        }
        pptSyncBean.setHandwritingList(mMyPointList);
        pptSyncBean.setCommand(5);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pptSyncBean);
        pptSyncBean.setDraftS(isScratch());
        socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
        sendMsg(socketMessage);
        pptSyncBean.setHandwritingList(null);
    }

    /**
     * VISIBLE here is 0, the same value as View.VISIBLE.
     */
    public boolean isScratch() {
        return pptDisplayView.getDraftView().getVisibility() == VISIBLE;
    }

    /**
     * A recording logs a clear for the draft or main view; the clear itself reaches students as an
     * ordinary command 5 point list through onLocalDataChanged, so it also sets the change flag.
     */
    @Override
    public void clearAllNote() {
        if (recordManager != null) {
            if (pptSyncBean.isDraftS()) {
                recordManager.recordDraftHandWritingViewClear();
            } else {
                recordManager.recordHandWritingViewClear();
            }
        }
        Vector<Ma> strokePoints = new Vector<>();
        strokePoints.add(new Ma(-100));
        onLocalDataChanged(strokePoints);
    }

    @Override
    public void recordRevoke() {
        if (recordManager != null) {
            recordManager.recordRevoke(pptSyncBean.isDraftS());
        }
    }

    @Override
    public void recordSetNoPathPen() {
        if (recordManager != null) {
            recordManager.setNoPathPenStatus();
        }
    }

    /**
     * While syncing, sends a full snapshot (command 6: sync string, main and draft strokes, page
     * and media state) to the one student who just entered. The id is cast to String, and any
     * failure is printed and ignored.
     */
    @Override
    public void studentEnter(Object studentId) {
        if (studentId == null) {
            return;
        }
        try {
            if (mViewIsNull()) {
                return;
            }
            if (isSyncing()) {
                final String stuId = (String) studentId;
                pptSyncBean.setCommand(6);
                pptSyncBean.setSyncStr(syncOperStr);
                pptSyncBean.setHandwriting(pptDisplayView.getHandWritingView().getStrokes());
                pptSyncBean.setDraftHw(pptDisplayView.getHandWritingWritingPaperView().getStrokes());
                pptSyncBean.setPptOper(pageChangeBean);
                pptSyncBean.setPptVaOper(pptVideoOrAudioBean);
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateByCanvas();
                socketMessage.setDataBean(pptSyncBean);
                socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, stuId);
                // Reset after sending so the large stroke strings and page state are not attached
                // to later messages; the media bean is left in place.
                pptSyncBean.setHandwriting("");
                pptSyncBean.setDraftHw("");
                pptSyncBean.setSyncStr("");
                pptSyncBean.setPptOper(null);
                ZhLog.logppt("学生:" + stuId + "进入!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only locking has an effect: the page script runs first, then sendAllData pushes a locked
     * full snapshot to everyone. Unlocking just stores the flag.
     */
    public void setLock(boolean isLock) {
        this.lock = isLock;
        if (lock) {
            try {
                // For each _note index, elements with id "s" + i whose display is "none" are
                // passed to eI, and the animation state on window._XH is reset when that object
                // exists.
                String dataCode = "javascript:{for (var i = 0; i < _note.length; i++) {var p = document.getElementById(\"s\" + i);" +
                        "if( p.style.display != \"none\"){continue;}eI(p, i);}if (window._XH) {window._XH.actionMap = [];" +
                        "window._XH.actionList = [];window._XH.acceptTimeLine = 0;window._XH.currentAnim = -1;}}";
                pptDisplayView.getX5WebView().loadUrl(dataCode);
                sendAllData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 草稿纸滚动
     */
    public void sendDraftScrollMsg(float y) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        pptSyncBean.setCommand(10);
        pptSyncBean.setDraftScroll(y);
        socketMessage.setDataBean(pptSyncBean);
        socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
        // Unlike sendMsg, this always broadcasts to all, even outside sync; the scroll value stays
        // set on the shared bean afterwards.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);

        recordDraftScroll(y);
    }

    /**
     * Logged only while a recording is running.
     */
    private void recordDraftScroll(float y) {
        if (microRecordingSafe()) {
            recordManager.recordDraftHandWritingScroll(0, y, 1);
        }
    }

    /**
     * 发送数据
     */
    public void sendAllData() {
        // Same full snapshot as studentEnter but marked locked and broadcast to all students; the
        // lock mark and payload fields are reset after sending. Outside sync nothing is sent.
        if (isSyncing()) {
            //锁定想强制更新，获取一下状态
            pptSyncBean.setIslock(true);
            pptSyncBean.setCommand(6);
            pptSyncBean.setSyncStr(syncOperStr);
            pptSyncBean.setHandwriting(pptDisplayView.getHandWritingView().getStrokes());
            pptSyncBean.setDraftHw(pptDisplayView.getHandWritingWritingPaperView().getStrokes());
            pptSyncBean.setPptOper(pageChangeBean);
            pptSyncBean.setPptVaOper(pptVideoOrAudioBean);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setDataBean(pptSyncBean);
            socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            pptSyncBean.setHandwriting("");
            pptSyncBean.setDraftHw("");
            pptSyncBean.setSyncStr("");
            pptSyncBean.setPptOper(null);
            pptSyncBean.setIslock(false);
        }
    }


    /**
     * When a student reconnects during sync and the request's classroom id matches this classroom,
     * resends the start message (command 0) in recovery mode to the listed user ids, then drops
     * the sub-task map again.
     */
    @Override
    public void studentGetSyncData(Object data) {
        if (data == null) {
            return;
        }
        if (mViewIsNull()) {
            return;
        }

        LogUtils.e("cb", "我掉线又恢复了哦~");
        ZhLog.logppt("学生连接成功后获取老师最新状态:" + isSyncing());
        if (isSyncing()) {
            ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = (ClassRoomTaskSyncRecovery) data;
           /*根据classId去确定有没有这个值*/
            if (classRoomTaskSyncRecovery.getClassRoomId().equals(ClassRoomConfig.getInstance().getClassRoomId())) {
                //暂时不需要stuId
                classRoomTaskSyncRecovery.getStudentId();
                pptSyncBean.setCommand(0);
                pptSyncBean.setSubTaskIdRelationMap(ClassRoomConfig.getInstance().getSubTaskIdRelationMap());
                // The recovery mark is set on the shared bean and is not reset here.
                pptSyncBean.setRecoveryMode(true);
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateByCanvas();
                socketMessage.setDataBean(pptSyncBean);
                socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, classRoomTaskSyncRecovery.getUserIds());
                ZhLog.logppt("发送给学生:" + classRoomTaskSyncRecovery.getUserIds());
                pptSyncBean.setSubTaskIdRelationMap(null);
            }
        }

    }

    /**
     * Records the bury event only when the exit is not a disabled case and sync is active.
     */
    @Override
    public void exitPptConnFaild(boolean isDisable) {
        if (mViewIsNull()) {
            return;
        }

        final boolean needExit = isSyncing();
        if (!isDisable && needExit) {
            BuryHelper.setSyncBoundOffBury(0);
        }
    }

    /**
     * Applies one page's recovered notes to the main or draft view and tells synced peers with
     * command 7. Results for another task or another page than currentPage are dropped, e.g. page
     * 4 notes arriving after turning to page 5 are ignored.
     */
    @Override
    public void updateNewPageHandWriting(Object data) {
        if (mViewIsNull()) {
            return;
        }
        if (data == null) {
            return;
        }
        RecoverNoteCache recoverNoteCache = (RecoverNoteCache) data;
        final String newageWriting = recoverNoteCache.getHandWrite();
        final String newageWritingDraft = recoverNoteCache.getHandWriteDraft();
        //  保证currentPage ==页码
        if (TextUtils.isEmpty(pptTaskId) || TextUtils.isEmpty(recoverNoteCache.getTaskId()) || recoverNoteCache.getPageNo() != currentPage ||  !recoverNoteCache.getTaskId().equals(pptTaskId)) {
            return;
        }
        // Runs before the view is updated so a recording sees the page's strokes before they
        // appear.
        recordHandWritingStroke(recoverNoteCache);

        boolean tempIsDraft = recoverNoteCache.isDraftStatus();

        ZhLog.logNoToSave("笔迹操作:页码更新清空所有 currentPage=" + currentPage + " newageWriting.length()=" + newageWriting.length() + " newageWritingDraft.length()=" + newageWritingDraft.length());
        SyncHandWritingView handWritingView = tempIsDraft ? pptDisplayView.getHandWritingWritingPaperView() : pptDisplayView.getHandWritingView();

        handWritingView.cancelGeometryView();
        // The scratch-paper button state depends on whether the draft strokes string is empty.
        mView.setScratchPaperBtnChecked(currentPage, TextUtils.isEmpty(newageWritingDraft));
        RestoreStrokesManager.getInstance().teaRestoreTotalStrokes(handWritingView, newageWriting);
        // If the recovered notes are empty and no local note file exists for that task, page and
        // draft mode, a one-page recovery service is started to fetch them.
        if (TextUtils.isEmpty(newageWriting) && !NoteFileManager.getInstance().checkFileHasExit(recoverNoteCache.getTaskId(), recoverNoteCache.getPageNo(), tempIsDraft)) {
            ZhLog.logNoToSave("新页笔记已恢复，查询有没有要恢复的数据");
            StartServiceHelper.getInstance().startRecoverOnePageNoteService(pptTaskId, currentPage, tempIsDraft);
        }

        pptSyncBean.setCommand(7);
        //正文与草稿字段都填入当前笔迹
        pptSyncBean.setHandwriting(newageWriting);
        pptSyncBean.setDraftHw(newageWriting);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(pptSyncBean);
        socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
        sendMsg(socketMessage);
        pptSyncBean.setHandwriting("");
        pptSyncBean.setDraftHw("");
    }

    /**
     * Logs a page's recovered strokes into the recording once. The trace key is page × 1000, plus
     * 1 for draft, so page 3 draft gives 3001. Empty strokes with a cache row still present return
     * without marking, so a later load can record them; marked keys are skipped.
     */
    private void recordHandWritingStroke(RecoverNoteCache recoverNoteCache) {
        final boolean isDraft = recoverNoteCache.isDraftStatus();
        final int pageNu = recoverNoteCache.getPageNo();
        int index = pageNu * 1000;
        if (isDraft) {
            index += 1;
        }

        String stroke = recoverNoteCache.getHandWrite();

        if (recordManager != null) {
            boolean isRecord = recordManager.checkPowerPointIndexTrace(index);
            Log.d(TAG, "recordHandWritingStroke 第" + pageNu + "页" + (isDraft ? "草稿纸" : "") + "笔记是否为记录过:" + isRecord);
            if (isRecord) {
                return;
            }
            Log.d(TAG, "recordHandWritingStroke 第" + pageNu + "页" + (isDraft ? "草稿纸" : "") + "笔记是否为空:" + TextUtils.isEmpty(stroke));
            if (TextUtils.isEmpty(stroke)) {
                NoteCache noteCache = NoteCacheDaoHelper.getInstance().queryByTaskIdAndPage(pptTaskId, pageNu, isDraft ? "draft" : "");
                if (noteCache != null) {
                    Log.d(TAG, "recordHandWritingStroke 第" + pageNu + "页" + (isDraft ? "草稿纸" : "") + "有笔记还没加载出来");
                    return;
                } else {
                    Log.d(TAG, "recordHandWritingStroke 第" + pageNu + "页" + (isDraft ? "草稿纸" : "") + "真的没笔迹");
                }
            }
            // Marked before the empty check, so a truly empty page is also remembered and not
            // checked again.
            recordManager.updatePowerPointIndexTrace(index);
            if (TextUtils.isEmpty(stroke)) {
                return;
            }
            Log.d(TAG, "recordHandWritingStroke 记录第" + pageNu + "页" + (isDraft ? "草稿纸" : "") + "笔记");
            recordManager.recordPowerPointStroke(stroke);
        }
    }

    /**
     * The expand button shows the opposite of full screen: full screen true means not selected.
     * The float toolbar takes priority; otherwise both head bars are updated. The change is posted
     * to the main thread.
     */
    @Override
    public void sendFullScreen(boolean isFullScreen) {
        try {
            if (mViewIsNull()) {
                return;
            }
            ViewHandler.runOnMain(() -> {
                if (pptDisplayView.getFloatToolBar() != null) {
                    pptDisplayView.getFloatToolBar().getExpanseView().setSelected(!isFullScreen);
                } else {
                    pptDisplayView.getUnSynHeadBar().getExpanseView().setSelected(!isFullScreen);
                    pptDisplayView.getSynHeadBar().getExpanseView().setSelected(!isFullScreen);
                }
            });


        } catch (Exception e) {
            ZhLog.log(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads the global teacher sync flag, so every check in this presenter reflects
     * ClassRoomConfig, not a local field.
     */
    public boolean isSyncing() {
        return ClassRoomConfig.getInstance().getPptSyncStatus();
    }

    /**
     * Must run before sync starts, since the task id keys caches and services and the bean fields
     * go into every sync message.
     */
    @Override
    public void setIntentData(String classRoomId, String deskTopId, String pptSource, String taskId, int originTotalNumber, boolean isAutoSyn, String subTaskId) {
        pptTaskId = taskId;
        this.isAutoSyn = isAutoSyn;
        pptSyncBean.setDesktopId(deskTopId);
        pptSyncBean.setSourceId(pptSource);
        pptSyncBean.setTaskId(taskId);
        pptSyncBean.setSubTaskId(subTaskId);
        pptSyncBean.setOriginTotalNumber(originTotalNumber);
    }

    public boolean mViewIsNull() {
        return mView == null;
    }

    /**
     * Toggles the draft paper on the student side, ignoring rapid repeat clicks. Opening it blocks
     * web view operation, and when the student is not synced the latest draft notes are fetched.
     * Closing restores draft strokes from an empty string and re-enables the web view.
     */
    public void stuShowDraft() {
        if (mViewIsNull()) {
            return;
        }
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        final ImageView ivDraft = pptDisplayView.getIvDraftView();
        if (pptDisplayView.getDraftView().getVisibility() == View.GONE) {
            pptDisplayView.getX5WebView().setCanOperate(false);
            pptDisplayView.getDraftView().setVisibility(View.VISIBLE);
            ivDraft.setSelected(true);
            if (!StudentClassRoomConfig.getInstance().isStuSyncStatus()) {
                //  获取最新的笔迹
                StartServiceHelper.getInstance().startRecoverOnePageNoteService(pptTaskId, currentPage, true);
            }
        } else {
            pptDisplayView.getX5WebView().setCanOperate(true);
            //恢复草稿
            RestoreStrokesManager.getInstance().restoreTotalStrokes(pptDisplayView.getHandWritingWritingPaperView(), "");
            pptDisplayView.getDraftView().setVisibility(View.GONE);
            ivDraft.setSelected(false);
        }
    }

    /**
     * For WYS pages the flag is inverted before calling the page script, e.g. true becomes
     * setFullscreen(false).
     */
    @Override
    public void setFullscreen(boolean isFullScreen) {
        if (mViewIsNull()) {
            return;
        }
        if (mView.isWYS()) {
            pptDisplayView.getX5WebView().loadUrl("javascript:setFullscreen(" + !isFullScreen + ")");
        } else {
            pptDisplayView.getX5WebView().loadUrl("javascript:setFullscreen(" + isFullScreen + ")");
        }
    }

    /**
     * Student side: moves to the received position and applies its full-screen state, only when a
     * page bean is present.
     */
    @Override
    public void pageChange(Object o) {
        try {
            if (mViewIsNull()) {
                return;
            }
            if (o == null) {
                return;
            }
            PptSyncBean pptSyncBean = (PptSyncBean) o;
            PptPageChangeBean pptPageChangeBean = pptSyncBean.getPptOper();
            if (pptPageChangeBean != null) {
                goPosition(pptPageChangeBean);
                setPptScreen(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7e || "\\'\"%<>&".indexOf(c) >= 0) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Applies the received full-screen flag, inverted for WYS pages just as in setFullscreen.
     */
    private void setPptScreen(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        PptSyncBean pptSyncBean = (PptSyncBean) o;
        if (mView.isWYS()) { //WYS中的全屏逻辑与PPT全屏逻辑是相反的
            pptDisplayView.getX5WebView().loadUrl("javascript:setFullscreen(" + !pptSyncBean.isFullScreen() + ")");
        } else {
            pptDisplayView.getX5WebView().loadUrl("javascript:setFullscreen(" + pptSyncBean.isFullScreen() + ")");
        }
    }

    /**
     * Student side: replays received media state in the web page with goVideo(mediaType, type,
     * currentTime, index, timeStamp) once the web view exists.
     */
    @Override
    public void pageVideoAudioChange(Object o) {
        try {
            if (mViewIsNull()) {
                return;
            }
            if (o == null) {
                return;
            }
            PptSyncBean pptSyncBean = (PptSyncBean) o;
            PptVideoOrAudioBean pptVaOper = pptSyncBean.getPptVaOper();
            if (pptVaOper != null) {
                if (webviewIsNotNull()) {
                    HLog.i("chf", "goVideo:" + pptVaOper.getIndex());
                    // Set before the script runs so the page's own media callbacks are not echoed
                    // back out.
                    setIgnoreMedia(true);
                    pptDisplayView.getX5WebView().loadUrl("javascript:goVideo(" + pptVaOper.getMediaType()
                            + "," + pptVaOper.getType()
                            + "," + pptVaOper.getCurrentTime()
                            + "," + pptVaOper.getIndex()
                            + "," + pptVaOper.getTimeStamp() + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies received incremental strokes to the main or draft layer and marks that layer as
     * changed so it is saved later.
     */
    @Override
    public void handWritingIncrement(Object o) {
        try {
            if (mViewIsNull()) {
                return;
            }
            if (o == null) {
                return;
            }
            PptSyncBean pptSyncBean = (PptSyncBean) o;
            List<Ma> list = pptSyncBean.getHandwritingList();
            boolean isDraft = pptSyncBean.isDraftS();
            if (isDraft) {
                setDraftNoteHasChange(true);
            } else {
                setNoteHasChange(true);
            }
            RestoreStrokesManager.getInstance().restoreReceivedStokesPpt(list, isDraft);
        } catch (Exception e) {
            e.printStackTrace();
            ZhLog.log(e.getMessage());
        }

    }

    /**
     * Student side: restores everything from a full snapshot: optional lock reset script, live
     * chat room, sync string, page, media, full screen, draft visibility, then main and draft
     * strokes. Any failure is logged and ignored.
     */
    @Override
    public void handWritingAll(Object o) {
        try {
            if (mViewIsNull()) {
                return;
            }
            if (o == null) {
                return;
            }
            PptSyncBean pptSyncBean = (PptSyncBean) o;
            String roomId = pptSyncBean.getRoomId();
            boolean isLock = pptSyncBean.isIslock();
            // The reset script here calls eI for every _note element and ends with
            // window.callOnAnimateComplete().
            if (isLock) {
                String dataCode = "javascript:{for (var i = 0; i < _note.length; i++) {var p = document.getElementById(\"s\" + i);" +
                        "eI(p, i);}if (_XH) {_XH.actionMap = [];_XH.actionList = [];_XH.acceptTimeLine = 0;_XH.currentAnim = -1;}window.callOnAnimateComplete();\n" +
                        "}";
                pptDisplayView.getX5WebView().loadUrl(dataCode);
            }
            LiveManager.getInstance().startStuLiveChat(roomId);
            ZhLog.logppt("ggg 学生获取到老师同屏信息后进行数据恢复********");
            if (!TextUtils.isEmpty(pptSyncBean.getSyncStr())) {
                ZhLog.log("pptSyncBean.getSyncStr():" + pptSyncBean.getSyncStr());
                pptDisplayView.getX5WebView().loadUrl("javascript:goSynchronous (JSON.parse(" + toJsStringLiteral(pptSyncBean.getSyncStr()) + "))");
            }
            final PptPageChangeBean pptPageChangeBean = pptSyncBean.getPptOper();
            if (pptPageChangeBean != null) {
                // When locked, the page jump waits 400 ms and media 800 ms, so they run after the
                // reset script and in that order; otherwise both are posted with no delay.
                pptDisplayView.getX5WebView().postDelayed(()->goPosition(pptPageChangeBean),isLock?400:0);
            }
            pptDisplayView.getX5WebView().postDelayed(()->pageVideoAudioChange(o),isLock?800:0);
            setPptScreen(o);

            if (pptSyncBean.isDraftS()) {
                pptDisplayView.getDraftView().setVisibility(View.VISIBLE);
            } else {
                pptDisplayView.getDraftView().setVisibility(View.GONE);
            }
            pptDisplayView.getHandWritingView().cancelGeometryView();
            RestoreStrokesManager.getInstance().restoreTotalStrokes(pptDisplayView.getHandWritingView(), pptSyncBean.getHandwriting());
            pptDisplayView.getHandWritingWritingPaperView().cancelGeometryView();
            RestoreStrokesManager.getInstance().restoreTotalStrokes(pptDisplayView.getHandWritingWritingPaperView(), pptSyncBean.getDraftHw());
        } catch (Exception e) {
            e.printStackTrace();
            ZhLog.log(e.getMessage());
        }

    }

    /**
     * Replaces all strokes of just one layer, chosen by the draft flag, with the received strokes.
     */
    @Override
    public void onlyHandWriting(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        PptSyncBean pptSyncBean = (PptSyncBean) o;
        final boolean isDraft = pptSyncBean.isDraftS();
        setHandWritingViewVisible(isDraft);
        if (isDraft) {
            pptDisplayView.getHandWritingWritingPaperView().cancelGeometryView();
            RestoreStrokesManager.getInstance().restoreTotalStrokes(pptDisplayView.getHandWritingWritingPaperView(), pptSyncBean.getDraftHw());
        } else {
            pptDisplayView.getHandWritingView().cancelGeometryView();
            RestoreStrokesManager.getInstance().restoreTotalStrokes(pptDisplayView.getHandWritingView(), pptSyncBean.getHandwriting());
        }

    }

    /**
     * Only shows or hides the draft view from the received draft flag.
     */
    public void draftOper(Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        PptSyncBean pptSyncBean = (PptSyncBean) o;
        pptDisplayView.getDraftView().setVisibility(pptSyncBean.isDraftS() ? View.VISIBLE : View.GONE);

    }

    private void setHandWritingViewVisible(boolean isDraft) {
        try {
            if (isDraft) {
                if (pptDisplayView.getHandWritingWritingPaperView().getVisibility() != View.VISIBLE) {
                    pptDisplayView.getHandWritingWritingPaperView().setVisibility(View.VISIBLE);
                }
            } else {
                if (pptDisplayView.getHandWritingWritingPaperView().getVisibility() != View.VISIBLE) {
                    pptDisplayView.getHandWritingWritingPaperView().setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZhLog.log(e.getMessage());
        }

    }

    /**
     * Draws received real-time strokes on the main or draft view. Null or empty lists are ignored.
     * Student, simple and assistant clients use the student classroom scale; teachers use their
     * own.
     */
    @Override
    public void handWritingRecovery(Object o) {
        try {
            if (mViewIsNull()) {
                return;
            }
            if (o == null) {
                return;
            }
            RestoreStokesBean restoreStokesBean = (RestoreStokesBean) o;
            List<Ma> stokes = restoreStokesBean.getStokes();
            boolean isDraft = restoreStokesBean.isDraftStatus();
            setHandWritingViewVisible(isDraft);
            SyncHandWritingView syncHandWritingView = isDraft ? pptDisplayView.getHandWritingWritingPaperView() : pptDisplayView.getHandWritingView();
            if(null!=stokes&&stokes.size()>0){
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(stokes, syncHandWritingView,
                        RoleJudgmentHelper.getInstance().isStudentClient() || RoleJudgmentHelper.getInstance().isSimpleApp() || RoleJudgmentHelper.getInstance().isAssistant()
                                ? StudentClassRoomConfig.getInstance().getScareSize() : ClassRoomConfig.getInstance().getScareSize());
            }


        } catch (Exception e) {
            ZhLog.log(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Draws received geometry strokes on the layer picked by the draft flag.
     */
    @Override
    public void handWritingGraphic(Object o) {
        try {
            if (mViewIsNull()) {
                return;
            }
            if (o == null) {
                return;
            }
            SocketSendStrokeBean sendStrokeBean = (SocketSendStrokeBean) o;
            SyncHandWritingView syncHandWritingView = sendStrokeBean.isDraftS() ? pptDisplayView.getHandWritingWritingPaperView() : pptDisplayView.getHandWritingView();
            RestoreStrokesManager.getInstance().restoreGeometryStrokes(syncHandWritingView, sendStrokeBean.getStrokes());
        } catch (Exception e) {
            ZhLog.log(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Draws received area strokes on the layer picked by the area's draft flag.
     */
    @Override
    public void handWritingArea(Object o) {
        try {
            if (mViewIsNull()) {
                return;
            }
            if (o == null) {
                return;
            }
            AreaStrokes strokes = (AreaStrokes) o;
            SyncHandWritingView syncHandWritingView = strokes.isS() ? pptDisplayView.getHandWritingWritingPaperView() : pptDisplayView.getHandWritingView();
            RestoreStrokesManager.getInstance().restoreAreaStrokes(syncHandWritingView, strokes);
        } catch (Exception e) {
            ZhLog.log(e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void getPageOnloadGetSync() {
        if (mViewIsNull()) {
            return;
        }
        stuAskForAllData();
    }

    /**
     * Sends this student's id as the payload of an entry notice so the teacher replies with sync
     * data. An assistant-student addresses the presenter teacher; others address the classroom
     * teacher.
     */
    public void stuAskForAllData() {
        ZhLog.logppt("学生PPT页面加载完毕，开始发送消息获取ppt的同屏************* ");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataString(StudentClassRoomConfig.getInstance().getStudentId() + "");
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setMessageType(ISocketCode.CODE_NOTIFI_TEACHER_PPT_HAS_ENTRY);
        if (StudentClassRoomConfig.getInstance().isAssistantStu()) {
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getPresenterTeaId());
        } else {
            ZhLog.logppt("stu ppt entry sync Status:To Server: 当前课堂老师id:" + StudentClassRoomConfig.getInstance().getTeacherId());
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());

        }

    }

    /**
     * Stores the last page position as JSON under the task id, overwriting the previous value;
     * recoveryProgress reads it back.
     */
    @Override
    public void savePptProgress() {
        if (mViewIsNull()) {
            return;
        }

        ZhLog.logNoToSave("保存数据:" + pptDisplayView.getWebViewUrl() + "  数据:" + GsonUtil.toJsonStr(pageChangeBean));
        DiskLruCacheHelper.getInstance().put(pptTaskId, GsonUtil.toJsonStr(pageChangeBean));
    }

    /**
     * Reads the saved position in the task's call step and handles it in onResult. Full screen is
     * set on first. An empty value, page 0, or a PPT type change clears the cache and goes to page
     * one; otherwise the saved position is restored.
     */
    @Override
    public void recoveryProgress() {
        try {
            if (mViewIsNull()) {
                return;
            }
            new AbstractRxAsyncTask<String>() {
                @Override
                protected String call() {
                    String json = DiskLruCacheHelper.getInstance().getAsString(pptTaskId);
                    if (TextUtils.isEmpty(json)) {
                        return "";
                    }
                    return json;
                }

                @Override
                protected void onResult(String json) {
                    setFullscreen(true);
                    ZhLog.logNoToSave("数据恢复:" + pptDisplayView.getWebViewUrl() + "  1数据:" + json);
                    if (!TextUtils.isEmpty(json)) {
                        PptPageChangeBean pptPagePostionBean = GsonUtil.fromJson(PptPageChangeBean.class, json);
                        // 此处页码为0的时候就是空的
                        if (pptPagePostionBean.getIndex() == 0 || PrePareToolManager.isPptTypeChange()) {

                            // Cleared first so the next load also starts from page one unless a
                            // new position gets saved.
                            DiskLruCacheHelper.getInstance().put(pptTaskId, "");
                            //跳转到第一页
                            revoverPageOne();

                        } else {
                            if (webviewIsNotNull()) {
                                goPosition(pptPagePostionBean);
                            }
                        }
                    } else {
                        //此时数据为空
                        revoverPageOne();

                    }
                }

            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Page changes caused by this jump are not echoed: the ignore flag is set before the web view
     * moves and stays set until setIgnorePage(false) is called.
     */
    private void goPosition(PptPageChangeBean pptPagePostionBean) {
        HLog.i("chf", "wys " + pptDisplayView.isWYS() + " goToPosition " + pptPagePostionBean.getIndex() + "," + pptPagePostionBean.getStep());
        setIgnorePage(true);
        pptDisplayView.getX5WebView().goToPosition(pptPagePostionBean.getIndex(), pptPagePostionBean.getStep(),
                pptPagePostionBean.getTrigger(), pptPagePostionBean.isBack(), pptPagePostionBean.getTm());
    }

    private boolean webviewIsNotNull() {
        return !mViewIsNull() && null != pptDisplayView.getX5WebView();
    }

    /**
     * A recover load restores saved progress; recoveryProgress sets full screen itself. A normal
     * load sets full screen, then restores progress when not syncing or asks the teacher for sync
     * data when syncing.
     */
    @Override
    public void onPageLoadedExecute(boolean recover, boolean isSync) {
        if (recover) {
            recoveryProgress();
        } else {
            setFullscreen(true);
            if (!isSync) {
                recoveryProgress();
            } else {
                getPageOnloadGetSync();
            }
        }
    }

    /**
     * Students only reload page 0 notes. Teachers set currentPage to -1 first, so
     * sendCurrentTimeLine(0, …) sees a change from -1 to 0 and clears views and broadcasts page 0.
     */
    public void revoverPageOne() {
        if (RoleJudgmentHelper.getInstance().isStudentClient()) {
            //学生不需要翻页
            pptDisplayView.onPageLoadRecoverCurPageNoteCache(0);
        } else if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            currentPage = -1;
            sendCurrentTimeLine(0, 0, 0, false, 0, true);
        }
    }

    /**
     * Clears the teacher or the student sync flag, depending on the role passed in.
     */
    @Override
    public void clearPptSyncStatus(boolean isTeacher) {
        if (isTeacher) {
            ClassRoomConfig.getInstance().setPptSyncStatus(false);
        } else {
            StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        }
    }

    @Override
    public void stuToolBarInit() {
        if (mViewIsNull()) {
            return;
        }
        pptDisplayView.getHandWritingToolsView().setVisibility(View.GONE);
    }

    @Override
    public void sendOnLineNotification(String status) {

    }


    @Override
    public void stuToolBarSyncOper() {
        if (mViewIsNull()) {
            return;
        }
    }

    /**
     * Stores the current page URL in ClassRoomConfig for other modules to read.
     */
    @Override
    public void teaToolBarPrepareOper() {
        if (mViewIsNull()) {
            return;
        }
        ClassRoomConfig.getInstance().setCurrentPptPageUrl(pptDisplayView.getWebViewUrl());
        if (pptDisplayView.teaCurrentDeskIsPrepare()) {
            showTvAsk();
        }
    }

    @Override
    public void recoverPptStatus() {
        if (mViewIsNull()) {
            return;
        }
    }

    @Override
    public void pptLockOper() {
        if (mViewIsNull()) {
            return;
        }
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        NetWorkCheckHelper.getInstance().noNetWorkCheck();

    }

    @Override
    public void updateLockStatus(Object o) {
        if (mViewIsNull()) {
            return;
        }

    }

    /**
     * Logs recovered strokes into any recording first, then applies them only if task and page
     * match currentPage. Teachers use the teacher restore path; students use the plain one and,
     * for main notes, show the draft icon only when the page has a draft.
     */
    @Override
    public void recoverNoteCache(Object o) {
        try {
            if (mViewIsNull()) {
                return;
            }

            if (o == null) {
                return;
            }
            RecoverNoteCache recoverNoteCache = (RecoverNoteCache) o;
            recordHandWritingStroke(recoverNoteCache);

            final String taskId = recoverNoteCache.getTaskId();
            final int page = recoverNoteCache.getPageNo();
            if (taskId.equals(pptTaskId) && page == currentPage) {

                String newageWriting = recoverNoteCache.getHandWrite();
                boolean tempIsDraft = recoverNoteCache.isDraftStatus();
                SyncHandWritingView handWritingView = tempIsDraft ? pptDisplayView.getHandWritingWritingPaperView() : pptDisplayView.getHandWritingView();
                handWritingView.cancelGeometryView();
                if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                    RestoreStrokesManager.getInstance().teaRestoreTotalStrokes(handWritingView, newageWriting);
                } else {
                    if (!tempIsDraft) {
                        boolean hasDraft = recoverNoteCache.isHasDraft();
                        ImageView ivDraft = pptDisplayView.getIvDraftView();
                        ivDraft.setImageResource(R.drawable.draft_selector_stu);
                        ivDraft.setVisibility(hasDraft ? View.VISIBLE : View.GONE);
                    }
                    RestoreStrokesManager.getInstance().restoreTotalStrokes(handWritingView, newageWriting);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the keep-sync service, clears the sync status and stored page URL, and moves pen
     * settings back to the tools view. The teacher sync flag is cleared only if it was still set.
     */
    @Override
    public void onPresenterDestory() {
        StartServiceHelper.getInstance().stopKeepSyncIntentService();
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        ClassRoomConfig.getInstance().setCurrentPptPageUrl("");
        stopSyncSuccess();
        if (isSyncing()) {
            stopSyncOnDestroy();
        }
    }


    /**
     * Sends the draft visibility as command 8 through sendMsg, then updates the recording. The
     * draft flag stays on the shared bean, so later stroke messages and view bindings follow it.
     */
    @Override
    public void draftOper(boolean isVisible) {
        pptSyncBean.setDraftS(isVisible);
        pptSyncBean.setCommand(8);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setMessageType(ISocketCode.CODE_SYNC_PPT);
        socketMessage.setDataBean(pptSyncBean);
        sendMsg(socketMessage);
        onDraftHandWritingVisibleChange(isVisible);
    }


    private void showTvAsk() {
        RoleJudgmentHelper.getInstance().isBaiFenYunApp();
    }

    /**
     * Starts a micro recording only when the record type is 1, binding the current handwriting
     * views first; 300 ms later it records the draft view's layout width and height.
     */
    private void startMicroRecord() {
        if (ScreenRecordManager.getInstance().getRecordType() != 1) {
            return;
        }
        String outPutPath = FilePathUtil.getMicroRecordPath();
        String wysOrPptUrl = mView.getWebViewUrl();
        // Takes the grandparent directory of the page URL, e.g. /a/b/c/index.html gives /a/b.
        String parentUrl = new File(wysOrPptUrl).getParentFile().getParent();

        recordManager = new MicroRecordManager(null, pptTaskId, outPutPath,
                parentUrl
        );
        updateCurrentHandWritingView();

        recordManager.startRecord();
        // Delayed so the draft view has layout params; the raw values are recorded, which can be
        // negative MATCH_PARENT or WRAP_CONTENT constants rather than pixels.
        mView.getHandWritingWritingPaperView().postDelayed(new Runnable() {
            @Override
            public void run() {
                SyncHandWritingView handWritingWritingPaperView = mView.getHandWritingWritingPaperView();
                if (handWritingWritingPaperView != null && recordManager != null) {
                    ViewGroup.LayoutParams layoutParams = handWritingWritingPaperView.getLayoutParams();
                    int width = layoutParams.width;
                    int height = layoutParams.height;
                    HLog.e("wwzTest", "稿纸宽高： width： " + width + " height: " + height);
                    recordManager.recordDraftHandWritingParam(width, height);
                }
            }
        }, 300);

    }

    /**
     * Forwards explain-layer events to the recording, only for record type 1 and the micro-record
     * status action. Codes: 1 binds the explain view, 2 clears, unbinds and restores, 3 clears, 4
     * clears then records the stroke for currentPage, 5 revokes, 6 sets no-path pen. Other codes
     * are ignored.
     */
    public void obtainExplainAction(String explainAction, Object breforeExplainToTeaJsonBean) {
        if (ScreenRecordManager.getInstance().getRecordType() != 1) {
            return;
        }

        if ("explain_micro_record_status_msg".equals(explainAction)) {
            MicroRecordExplainBean explainBean = (MicroRecordExplainBean) breforeExplainToTeaJsonBean;
            switch (explainBean.getCode()) {
                case 1:
                    if (recordManager != null) {
                        Log.d(TAG, "ppt bindExplainView: makerHandWritingView： " + breforeExplainToTeaJsonBean);
                        recordManager.binderExplainHandWritingView((MakerHandWritingView) explainBean.getObject());
                        recordManager.recordExplainLayerAction(true);
                    }
                    break;
                case 2:
                    if (recordManager != null) {
                        Log.d(TAG, "ppt unbindingExplainView: ");
                        recordManager.recordExplainHandWritingViewClear();
                        recordManager.unbindingExplainHandWritingView();
                        recordManager.recordExplainLayerAction(false);
                        recordManager.restoreHandWritingViewStatus();
                    }

                    break;
                case 3:
                    if (recordManager != null) {
                        Log.d(TAG, "ppt onExplainClear: ");

                        recordManager.recordExplainHandWritingViewClear();
                    }
                    break;
                case 4:
                    if (recordManager != null) {
                        recordManager.recordExplainHandWritingViewClear();
                        Log.d(TAG, "ppt同步讲解 recordExplainStroke stroke");
                        recordManager.recordExplainStroke((String) explainBean.getObject(), currentPage);
                    }
                    break;
                case 5:
                    if (recordManager != null) {
                        Log.d(TAG, "pdf onExplainRevoke: ");
                        recordManager.onExplainRevoke();
                    }
                    break;
                case 6:

                    MicroRecordManager recordManager = this.recordManager;
                    if (recordManager != null) {
                        Log.d(TAG, "pdf setNoPathPen: ");
                        recordManager.setNoPathPenStatus();
                    }
                    break;
            }
        }

    }

    /**
     * Requires a non-null recordManager. The main view is always bound; the draft view only while
     * the bean's draft flag is on.
     */
    private void updateCurrentHandWritingView() {
        if (mView == null) {
            return;
        }
        recordManager.binderHandWritingView(mView.getHandWritingView());
        if (pptSyncBean.isDraftS()) {
            recordManager.binderDraftHandWritingView(mView.getHandWritingWritingPaperView());
        }
    }

    /**
     * A recording must be stopped and saved exactly when one is running.
     */
    private boolean needStopAndSaveMicroRecord() {
        return microRecordingSafe();
    }

    private boolean microRecordingSafe() {
        return recordManager != null && recordManager.isRecording();
    }

    /**
     * While recording, rebinds views so a newly shown draft is captured, records the visibility
     * change and, on showing, the current scroll position.
     */
    public void onDraftHandWritingVisibleChange(boolean isVisible) {
        if (microRecordingSafe() && mView != null) {
            updateCurrentHandWritingView();
            recordManager.recordDraftHandWritingViewAction(isVisible);

            if (isVisible) {
                recordDraftScroll(mView.getItlInterceptLayoutScrollY());
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
