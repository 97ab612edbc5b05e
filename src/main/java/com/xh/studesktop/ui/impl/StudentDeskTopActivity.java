/*
 * Runs the student's classroom desktop screen: it copies the classroom identity from the launch
 * bundle into the shared StudentClassRoomConfig, builds the task list and class-state views, and
 * asks the presenter for classroom details and tasks. After setup, string-coded events arrive
 * through onMsgEvent and go to the presenter, the sign-in flow, school-mode switching or list
 * refreshes. Listener fields receive callbacks from the calendar, sign-timer, note, upload and
 * school-mode managers. initView registers these listeners and starts many singleton module
 * managers; destroyOnce clears them, guarded by isDestroy, whether it is reached from onDestroy,
 * onMyDestroy, reload or an exit path. A school-mode switch restarts the screen through reload,
 * and an application-wide lifecycle callback records foreground periods into timeList, which
 * teardown hands to the presenter.
 */
package com.xh.studesktop.ui.impl;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.business_module.arouter.OnSendListenerHelper;
import com.xh.business_module.askanswer.StuClassRecordHelper;
import com.xh.business_module.autodownload.AutoDownloadManager;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.SuperStuLayout;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.OpOcClassHelper;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.desktophelper.UpClassManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStepManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuCloseManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuOpenManager;
import com.xh.business_module.sign.manager.StuSignBeforehandManager;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.bean.ServiceForceEndClassBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.comm.bean.channel.CloudInviteCorrectBean;
import com.xh.comm.bean.channel.IDocSocketCode;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.manager.cwp.CwpLockManager;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.comm.utils.VerticalImageSpanUtils;
import com.xh.comm.weiget.PreviewAudioActivity;
import com.xh.commbean.CloudBeanStuRateBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.PptSyncBean;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.AppModeManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.MsgDialog;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.MediaPlayerUnits;
import com.xh.communits.OnNoteStatusHelper;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.communits.UpClassTimeHelper;
import com.xh.countdownview.CountdownView;
import com.xh.ftp.StuFtpManager;
import com.xh.hoverbtnstu.BtnPopupManager;
import com.xh.microclass.RecordPlayManager;
import com.xh.moduleconfig.answersheet.AnswerSheetModuleManager;
import com.xh.moduleconfig.audioanswer.AudioAnswerModuleManager;
import com.xh.moduleconfig.classevaluation.ClassEvaluationManager;
import com.xh.moduleconfig.explain.ExplainModuleManager;
import com.xh.moduleconfig.handup.HandUpModuleManager;
import com.xh.moduleconfig.leavingmsg.LeavingmsgModuleManager;
import com.xh.moduleconfig.preparetask.PreparetaskModuleManager;
import com.xh.moduleconfig.quickchoice.QuickChoiceStuModuleManager;
import com.xh.moduleconfig.quickwrite.QuickWriteModuleManager;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.moduleconfig.recordsound.RecordSoundManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.narrator.StuClassroomAsideManager;
import com.xh.notestu.NoteManager;
import com.xh.pdf.PdfManager;
import com.xh.pdf.cloudbean.bean.res.CloudBeanStuScoreListResBean;
import com.xh.pdf.cloudbean.ui.StuCloudBeanActivity;
import com.xh.pdf.doc.document.ui.StuReadDocActivity;
import com.xh.pdf.doc.homework.ui.StuHomeworkDocActivity;
import com.xh.pdf.ui.impl.stu.SynStuPdfActivity;
import com.xh.pictureprocess.ui.impl.CropImageActivity;
import com.xh.pictureprocess.ui.impl.TakeCameraActivity;
import com.xh.ppt.ui.impl.stu.StuPptDisplayActivity;
import com.xh.ppt.ui.impl.sync.SyncPptDisplayActivity;
import com.xh.quickanswerstu.QuickAnswerManager;
import com.xh.quickhandwrite.stu.manger.UploadQuickWriteStrokeManager;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.ui.activity.RecordListActivity;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.OpocStuDetail;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.signtip.SignStuTimeNotifyManager;
import com.xh.signtip.SignStuVoiceManager;
import com.xh.signtip.SignTipStuManager;
import com.xh.signtip.bean.TipSignBean;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.signtip.task.RemainTimerTask;
import com.xh.simple.stu.ui.impl.StudentCorrectActivity;
import com.xh.simple.stu.weiget.OneButtonDialogFragmentManager;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.bean.PreviewRecordSaveBean;
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean;
import com.xh.smartclassstu.courseused.bean.StuStudyProgressResBean;
import com.xh.smartclassstu.helper.StuClassRoomSchoolModeHelper;
import com.xh.smartclassstu.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclassstu.homepage.ui.impl.HideListActivity;
import com.xh.smartclassstu.homepage.ui.impl.HidePackageDetailActivity;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.searchclassroom.ui.impl.SearchClassRoomActivity;
import com.xh.stu.bean.other.DocHomeworkSetInfo;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.studesktop.adapter.TutorStudentTaskListAdapter;
import com.xh.studesktop.helper.SyncPageControlHelper;
import com.xh.studesktop.presenter.impl.StudentDeskTopPresenter;
import com.xh.studesktop.ui.IStudentDeskTopView;
import com.xh.studesktop.widget.AutoClassView;
import com.xh.studesktop.widget.AutoMainClassView;
import com.xh.studesktop.widget.UpClassView;
import com.xh.studesktop.widget.helper.ClassViewHelper;
import com.xh.stuhoverbtn.FixedBtnManager;
import com.xh.stumoduleconfig.StuSyncSceneStatusHelper;
import com.xh.stumoduleconfig.blackboard.IBlackboardStuManager;
import com.xh.stumoduleconfig.calendarservice.CalendarServiceModuleManager;
import com.xh.stumoduleconfig.calendarservice.IGetCalendarHelper;
import com.xh.stumoduleconfig.calendarservice.IOpenSchemeHelper;
import com.xh.stumoduleconfig.calendarservice.ITaskRefreshHelper;
import com.xh.stumoduleconfig.calendarservice.IUploadHelper;
import com.xh.stumoduleconfig.eye.EyeManager;
import com.xh.stumoduleconfig.leavingmsg.StuLeavingmsgModuleManager;
import com.xh.stumoduleconfig.pdf.StuPdfModuleManager;
import com.xh.stumoduleconfig.player.StuPlayerModuleManager;
import com.xh.stumoduleconfig.question.IStuQuestionManager;
import com.xh.stumoduleconfig.recordclass.RecordClassModuleManager;
import com.xh.stumoduleconfig.redgreenlight.StuReaGreenLightModuleManager;
import com.xh.stumoduleconfig.seatingplan.StuSeatingPlanModuleManager;
import com.xh.stumoduleconfig.sign.SignManager;
import com.xh.stumoduleconfig.survey.ISurveyStuManager;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity;
import com.xh.stusynplayer.stu.ui.SynStuPlayerActivity;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.zalnerex.basket.BasketManager;

import frame.utils.TextUtil;
import frame.utils.WakeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDeskTopActivity extends BaseActivity<IStudentDeskTopView, StudentDeskTopPresenter>
        implements IStudentDeskTopView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "StudentDeskTopActivity";
    /**
     * Bundle key read by each enter...Activity method: when it is true the screen is opened
     * through SynEnterManager.enterSyn with isAutoSyn set to true; otherwise the activity is
     * started directly, with isAutoSyn false and the bundle wrapped under the "bundle" extra.
     */
    private static final String SYNC_TAG = "sync";
    /**
     * Raw screen coordinates of the most recent ACTION_DOWN, written in dispatchTouchEvent before
     * the event is passed on and returned by getPoint; the same mutable object is handed out, so a
     * reader always sees the latest touch.
     */
    public Point point = new Point();
    private AnimationDrawable animationDrawable;
    /**
     * Created with null data in initView and filled by updateTaskList through setNewData;
     * onMsgEvent scans getData() to match task ids, and changeListenHelpState reads its item
     * count.
     */
    private TutorStudentTaskListAdapter studentTaskListAdapter = null;
    private RecyclerView recycleTaskList;
    private TextView tvNoTask;
    private LinearLayout llState, llAttendClass;
    private SwipeRefreshLayout swipeTaskList;
    private ImageView ivConnectStatus;
    private TextView tvChooseDeskTop, tvTitleClassRoomName;
    /**
     * Both are read from the launch bundle in initIntent and stay null when the keys are absent,
     * while the config copies store "" in that case. classroomName is also replaced by
     * refreshClassroomName and packed back into the restart bundle by reload.
     */
    private String classroomName = "", classroomId;
    /**
     * Holds the latest sync payload from three event codes; only the teacher-start code continues
     * into jumpToSynStuActivity, which reads this field.
     */
    private SynchronousBean mSynchronousBean;
    private SynchronousSignBean mSynchronousSignBean;
    /**
     * Read from the bundle in initIntent; when true, setViewRefreshStatus sends
     * real_enter_class_detail with the classroom id.
     */
    private boolean isFromRecentNewTask = false;
    /**
     * Kept so that callBackHasError can dismiss a dialog that is still showing before building a
     * new one.
     */
    private CommonDialogHelper deleteDialogHelper;
    /**
     * Kept so that showUpLoadProgressFailed dismisses the previous failure dialog before showing
     * another.
     */
    private SafeConfirmDialog deletePackDialog;
    /**
     * Countdown created only for error 431 in callBackHasError; it is cleared and set to null
     * before a new error dialog is built, so an earlier countdown does not keep running beside a
     * new one.
     */
    private RemainTimerTask exitTimerTask;
    private CountdownView cvDownView;
    private TextView tvAttendClassResult;
    /**
     * Read from the bundle in initIntent and written back only by reload; enterClassRoom never
     * puts these keys, so a first launch reads 0 for both.
     */
    private long startTime, endTime;
    private View ivQuesList;
    private View ivOpenRecord;
    private LinearLayout llLockState;
    private TextView tvLockContent;
    private View tvStartLock;
    private TextView tvListenHelp;
    private View llListenHelp;
    private String listenerContent;
    private ConfirmDialog mConnectWbConfirm;
    /**
     * The same list object is passed to presenter.destoryClassRoomForStudent from the runnable
     * posted in destroyOnce, so entries appended before that runnable executes are included.
     */
    private List<Map<Integer, Long>> timeList = new ArrayList<>();
    /**
     * Hidden until the note manager reports unsaved strokes through mSendNoteListener; hidden
     * again when the tip is tapped or the notes open.
     */
    private TextView btnSaveNoteTip;
    /**
     * Sets isToReload before reload() so that destroyOnce skips exitSchoolMode and the
     * single-classroom refresh for this restart. It is posted with a 1500 ms delay after a
     * school-mode switch succeeds. destroyOnce removes it from the handler.
     */
    private Runnable mReStartRunnable = () -> {
        isToReload = true;
        reload();
    };

    /**
     * Receives results from SchoolModelStuOpenManager; registered in initView and removed in
     * destroyOnce. Success shows step 3, toasts and posts mReStartRunnable 1500 ms later so the
     * screen reloads in the new mode, then stores true as the school-mode flag; failure hides the
     * step dialog and stores false.
     */
    private OnOpenSchoolModelHelper.OnOpenSchoolModelListener mOpenSchoolModelListener = new OnOpenSchoolModelHelper.OnOpenSchoolModelListener() {
        @Override
        public void onSuccess() {
            HLog.d(TAG, "mOpenSchoolModelListener onSuccess: ");
            SchoolModelStepManager.getInstance().showStepDialog(true, 3);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(true);
        }

        @Override
        public void onFail() {
            HLog.d(TAG, "mOpenSchoolModelListener onFail: ");
            SchoolModelStepManager.getInstance().hideStepDialog(true);
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        }
    };

    /**
     * Mirror of mOpenSchoolModelListener for SchoolModelStuCloseManager: success shows step 3 and
     * schedules the same restart, storing false as the school-mode flag; failure hides the dialog
     * and stores true, keeping the mode the classroom was in.
     */
    private OnCloseSchoolModelHelper.OnCloseSchoolModelListener mCloseSchoolModelListener = new OnCloseSchoolModelHelper.OnCloseSchoolModelListener() {
        @Override
        public void onSuccess(String clientIp) {
            HLog.d(TAG, "mCloseSchoolModelListener onSuccess: ");
            SchoolModelStepManager.getInstance().showStepDialog(false, 3);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            HLog.d("MainDeskTopActivity", "onSuccess: 切换成功，正在重启课堂");
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(false);
        }

        @Override
        public void onFail() {
            HLog.d(TAG, "mCloseSchoolModelListener onFail: ");
            SchoolModelStepManager.getInstance().hideStepDialog(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(true);
        }
    };

    /**
     * Callbacks from SignTipStuManager, registered in initView and removed in destroyOnce; they
     * start a system sign, end a timed class, or tear the screen down.
     */
    private OnSignTimeHelper.OnSignTimeListener mSignTimeListener = new OnSignTimeHelper.OnSignTimeListener() {
        @Override
        public boolean onSign(int state, TipSignBean tipSignBean, String extra, boolean extraFlag) {
            // A null bean is handled like a bean without a task id: onSign returns false and
            // starts nothing.
            String taskId = tipSignBean == null ? null : tipSignBean.getTaskId();
            HLog.d( "弹窗开启点到 StudentDeskTopActivity", "onSign: type = " + state + " taskId = " + taskId);
            if (TextUtils.isEmpty(taskId)) {
                return false;
            }
            // canShow could be cleared only by startSignBySys returning true, which it does not,
            // so every call with a task id returns true. States 1 and 2 also return to the desktop
            // and open the sign screen as a system-started sign; other states do neither.
            boolean canShow = true;
            if (state == 1) {
                ContextMessage.goBackToStuDeskTop();
                if (startSignBySys(tipSignBean)) {
                    canShow = false;
                }
            } else if (state == 2) {
                ContextMessage.goBackToStuDeskTop();
                if (startSignBySys(tipSignBean)) {
                    canShow = false;
                }
            }
            return canShow;
        }

        @Override
        public void onTimeEnd() {
            LogUtils.e("cb", "timeEnd: 时间到了结束下课，课堂状态：" + UpClassStateHelper.getUpClassState() + "课堂类型：" + StudentClassRoomConfig.getInstance().isFormalToOne());
            if (StudentClassRoomConfig.getInstance().isAutoClass()) {
                OpOcClassHelper.checkOneUp(true);
            } else {
                if (StudentClassRoomConfig.getInstance().isFormalToOne()) {
                    CalendarServiceModuleManager.getInstance().startSign();
                }
            }
        }

        @Override
        public void doDestroy() {
            //移除当前页面
            ContextMessage.goBackToStuDeskTop();
            destroyOnce();
            finish();
        }
    };

    private UpClassStateHelper.UpClassState lastUpState;
    private boolean hasFeedBackPermission;
    /**
     * Only permission type 3 changes hasFeedBackPermission; initView seeds it from
     * hasPermission(3), and the student_check_feed_back branch reads it before opening the
     * feedback page.
     */
    private OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = (type, havePermission) -> {
        if (type == 3) {
            hasFeedBackPermission = havePermission;
        }
    };
    /**
     * Registered with NoteManager in initView and removed in destroyOnce; it forwards question
     * notes, shows the unsaved-notes tip, and runs a single auto-sync after the tip is used.
     */
    private OnSendListenerHelper.OnSendListener mSendNoteListener = new OnSendListenerHelper.OnSendListener() {
        @Override
        public void onResult(JSONObject object) {
            IStuQuestionManager.getInstance().addSelfQuesNote(object);
        }

        @Override
        public void onResult(boolean hasUnsaved) {
            // Each report of unsaved strokes shows the tip and replaces its click listener, so
            // repeated reports leave one active listener.
            if (hasUnsaved) {
                ToastUtils.showShort("笔记本存在笔迹尚未保存");
                btnSaveNoteTip.setVisibility(View.VISIBLE);
                btnSaveNoteTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Arms onSave: the first save after the notes reopen from this tip
                        // triggers exactly one autoSyncNote, and that save clears the flag again.
                        isFirstAutoSave = true;
                        btnSaveNoteTip.setVisibility(View.GONE);
                        NoteManager.getInstance().show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        @Override
        public void onSave() {
            // Without a tap on the tip the flag stays false and saves do not trigger autoSyncNote.
            if (isFirstAutoSave) {
                isFirstAutoSave = false;
                NoteManager.getInstance().autoSyncNote();
            }
        }
    };
    /**
     * Receives progress-upload results from the calendar service. The progress spinner is hidden
     * first in every case, including after a retry started from the failure dialog.
     */
    private IUploadHelper.IUploadListener iUploadListener = (upClass, success, code) -> {
        CommonDialogHelper.getInstance().hideProgress();
        if (success) {
            if (upClass) {
                // Only a paused class returns to UP_CLASS after a successful upload; other states
                // are left unchanged, and a success for a non-class upload changes nothing.
                if (UpClassStateHelper.isPauseClass()) {
                    UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.UP_CLASS);
                }
            }
        } else {
            //上传失败
            UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.PAUSE_CLASS);
            showUpLoadProgressFailed();
        }
    };
    /**
     * Calendar fetch results: success starts the sign-tip class timer with the remaining time only
     * when the class is up and self-paced, and failure shows the exit-only data error dialog.
     */
    private IGetCalendarHelper.ICalendarGetListener iCalendarGetListener = new IGetCalendarHelper.ICalendarGetListener() {
        @Override
        public void getCalendarSuccess(long remainTime) {
            HLog.d(TAG, "iCalendarGetListener:" + UpClassStateHelper.getUpClassState() + ",isAutoClass:" + StudentClassRoomConfig.getInstance().isAutoClass());
            if (UpClassStateHelper.isUpClass() && StudentClassRoomConfig.getInstance().isAutoClass()) {
                SignTipStuManager.getInstance().startClass(remainTime);
            }
        }

        @Override
        public void getFailed(String msg) {
            //显示拿课表失败的弹窗
            showErrorExitDialog(msg);
        }
    };
    private UpClassView upClassView;
    private AutoMainClassView autoMainClassView;
    private AutoClassView autoClassView;
    /**
     * Set true on every activity resume in the app-wide callbacks and toggled by the recent-apps
     * key in onMsgEvent; switching to false reports the student as out of class.
     */
    private boolean intoClass;
    /**
     * Last key or screen action name; onActivityResumed reports the student back in class only for
     * recentapps, homekey or screen-on, and then resets it to "".
     */
    private String action = "";
    /**
     * Holds class_temp_over after that event; the up button of autoClassView then sizes its dialog
     * from SignTipStuManager's remaining time, and a successful start resets this to "".
     */
    private String classOverAction;
    /**
     * Becomes true only when the unsaved-notes tip is tapped and false after the next save, so at
     * most one autoSyncNote follows each tap.
     */
    private boolean isFirstAutoSave = false;
    private BroadcastReceiver mForceHandInReceiver;
    private ConstraintLayout rootLayout;
    /**
     * Holds the latest ppt, record-sound or pdf sync payload, which is then handed to the matching
     * presenter call.
     */
    private Object mObject;
    /**
     * Reset to false by each initView and set only by mReStartRunnable; while true, destroyOnce
     * skips exitSchoolMode and the single-classroom refresh.
     */
    private boolean isToReload;
    private TutorReadingManager tutorReadingManager;
    /**
     * Keeps the record-list button in step with the class state; added in initView and removed in
     * destroyOnce.
     */
    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = upState -> setOpenRecordVisibility(upState);


    @Override
    public void showErrorDialog(final String msg) {
        // A null message falls back to a fixed load-failure text. Retry asks again for the
        // classroom details only when classroomId is non-empty, so with an empty id the retry
        // button does nothing; exit finishes this activity.
        String msgContent = (msg == null) ? "获取课堂详情失败" : msg;
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("退出课堂")
                .setSecButtonText("重试")
                .setTitle("进入课堂失败")
                .setMsgContent("<font color='#333333' font-size='24px'>" + msgContent + "</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {
                        if (!TextUtils.isEmpty(classroomId)) {
                            presenter.getClassRoomDetail(classroomId, false);
                        }
                    }
                }).show(false);
    }

    /**
     * Opens the sign screen as SYSTEM_START_SIGN with the bean's task and sub-task ids, this
     * classroom's name and an empty room id. It returns false on every call, which leaves canShow
     * true in onSign.
     */
    private boolean startSignBySys(TipSignBean tipSignBean) {
        String taskId = tipSignBean.getTaskId();
        //移除当前页面
        ContextMessage.goBackToStuDeskTop();
        String subTaskId = tipSignBean.getSubTaskId();
        SynEnterManager.getInstance().enterSign(taskId, subTaskId, false, true, classroomName, "", SynEnterManager.EnterSignType.SYSTEM_START_SIGN);
        return false;
    }

    @Override
    public void reload() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("classroomName", classroomName);
            bundle.putInt("teacherId", StudentClassRoomConfig.getInstance().getTeacherId());
            bundle.putInt("presenterTeaId", StudentClassRoomConfig.getInstance().getPresenterTeaId());
            bundle.putString("teacherName", StudentClassRoomConfig.getInstance().getTeacherName());
            bundle.putString("classRoomId", StudentClassRoomConfig.getInstance().getClassRoomId());
            bundle.putInt("serverClassId", StuClassRoomSchoolModeHelper.getInstance().getServerClassId());
            bundle.putBoolean("isSchoolModel", StudentClassRoomConfig.getInstance().isSchoolMode());
            bundle.putLong("startTime", startTime);
            bundle.putLong("endTime", endTime);
            intent.putExtra("bundle", bundle);
            // Makes onDestroy of this instance skip its own destroyOnce call. destroyOnce runs
            // directly at the end of this method instead.
            isReload = true;
            // 重启时不显示切换动画
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Transitions are overridden to none on both sides of removing this activity and
            // starting the new one, matching the NO_ANIMATION flag on the intent.
            overridePendingTransition(0, 0);
            ContextMessage.removeCurrentActivity(this);
            overridePendingTransition(0, 0);
            startActivity(intent);
            destroyOnce();
        }
    }

    /***
     * 进入班级页面,组装数据
     * @param classRoomDetail
     * @param serverClassId
     * @param isSchoolModel 是否学校模式
     */
    public static void enterClassRoom(ClassRoomDetail classRoomDetail, int serverClassId, boolean isSchoolModel) {
        // Starts the desktop from ContextMessage.getTopActivity() with only these keys, so in the
        // new instance presenterTeaId, startTime, endTime, classroomForm, classroomType and
        // isFromRecentNewTask read as 0 or false.
        Bundle bundle = new Bundle();
        bundle.putString("classroomName", classRoomDetail.getClassroomName());
        bundle.putInt("teacherId", classRoomDetail.getCreatorId());
        bundle.putString("teacherName", classRoomDetail.getCreator());
        bundle.putString("classRoomId", classRoomDetail.getClassroomId());
        bundle.putInt("serverClassId", serverClassId);
        bundle.putBoolean("isSchoolModel", isSchoolModel);
        launcher(ContextMessage.getTopActivity(), StudentDeskTopActivity.class, bundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.student_desk_top_activity;
    }

    @Override
    public void initView() {
        StudentClassRoomConfig.getInstance().setFromCourse(false);
        // clearAllConfig drops values from any earlier classroom; initIntent below refills
        // teacher, classroom and school-mode settings from the bundle.
        StudentClassRoomConfig.getInstance().clearAllConfig();
        SynHeadBar.setLock(true);
        SynRecoverHelper.setSyncActivityNames("SynStuAiQAListActivity", "StuAiQACollectActivity", "StuAiQADetailActivity"
                , "TeaAiQADetailActivity", "SynStuActivity", "SynStuPdfActivity"
                , "SyncPptDisplayActivity", "SynStuPlayerActivity", "StuCloudBeanActivity",
                "StuHomeworkDocActivity",
                SignManager.getInstance().getStuUnFinishSignActivity().getSimpleName(), SignManager.getInstance().getStuTakeCameraActivity().getSimpleName(),
                IBlackboardStuManager.getInstance().getSyncActivitySimpleName(), RecordSoundManager.getInstance().getStuRecordSoundActivityName());
        ContextMessage.sendMsg("close_choose_sync_classroom", "");
        // A fresh instance, including one started by reload, begins without the restart flag, so
        // its own later teardown runs the full exit path unless another restart is scheduled.
        isToReload = false;
        DataCollectionHelper.setBury("进入课堂");//数据采集
        StudentClassRoomConfig.getInstance().setEnterClassRoomTime(System.currentTimeMillis());
        initIntent();
        upClassView = (UpClassView) generateFindViewById(R.id.up_view);
        // Any state change reported by the up-class view makes the presenter recompute the
        // empty-list icon.
        upClassView.setUpStateListener((state, message) -> presenter.setNoTaskIcon());
        btnSaveNoteTip = (TextView) generateFindViewById(R.id.btnSaveNoteTip);
        // The string has 20 characters; the first 16 are grey, and the last 4, 重新保存, are darker
        // and bold, which is what the length minus 4 offsets select.
        SpannableString noteTip = new SpannableString("笔记本内存在笔迹尚未保存，点此 重新保存");
        ForegroundColorSpan noteTipHint = new ForegroundColorSpan(Utils.getColor(R.color.color_666666));
        ForegroundColorSpan noteTipHL = new ForegroundColorSpan(Utils.getColor(R.color.color_333333));
        noteTip.setSpan(noteTipHint, 0, noteTip.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noteTip.setSpan(noteTipHL, noteTip.length() - 4, noteTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noteTip.setSpan(new StyleSpan(Typeface.BOLD), noteTip.length() - 4, noteTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnSaveNoteTip.setText(noteTip);
        ImageView ivExitClassRoom = (ImageView) generateFindViewById(R.id.ivExitClassRoom);
        ivExitClassRoom.setOnClickListener(this);
        tvNoTask = (TextView) generateFindViewById(R.id.tvNoTask);
        ivConnectStatus = (ImageView) generateFindViewById(R.id.ivConnectStatus);
        ivConnectStatus.setOnClickListener(this);
        swipeTaskList = (SwipeRefreshLayout) generateFindViewById(R.id.swipeTaskList);
        swipeTaskList.setOnRefreshListener(this);
        tvTitleClassRoomName = (TextView) generateFindViewById(R.id.tvTitleClassRoomName);
        tvTitleClassRoomName.setText(classroomName);
        studentTaskListAdapter = new TutorStudentTaskListAdapter(null);
        tvChooseDeskTop = (TextView) generateFindViewById(R.id.tvChooseDeskTop);
        tvChooseDeskTop.setOnClickListener(this);
        llState = (LinearLayout) generateFindViewById(R.id.llState);
        recycleTaskList = (RecyclerView) generateFindViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 10-unit gap between task rows.
        recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));
        recycleTaskList.setAdapter(studentTaskListAdapter);
        ivOpenRecord = generateFindViewById(R.id.iv_open_record);
        ivOpenRecord.setOnClickListener(this);
        //题目列表，云课堂版本或者联云课版本才显示
        ivQuesList = generateFindViewById(R.id.iv_ques_list);
        // The question-list button is shown here only for these two app roles;
        // callBackDefaultDeskTop also shows it for old client versions.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            ivQuesList.setVisibility(View.VISIBLE);
            ivQuesList.setOnClickListener(this);
        }
        //课堂锁定
        llLockState = (LinearLayout) generateFindViewById(R.id.ll_lock_state);
        tvLockContent = (TextView) generateFindViewById(R.id.tv_lock_content);
        tvStartLock = generateFindViewById(R.id.tv_start_lock);
        tvListenHelp = (TextView) generateFindViewById(R.id.tv_ready_text);
        llListenHelp = generateFindViewById(R.id.ll_listen_help);
        rootLayout = (ConstraintLayout) generateFindViewById(R.id.root_layout);
        autoClassView = (AutoClassView) generateFindViewById(R.id.auto_top_class_view);
        // The up button of autoClassView does nothing without network or on a fast repeat click,
        // and each exit path still reports the click to analytics.
        autoClassView.upClick(v -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            long remainTime = autoClassView.getOpocStuDetail().getRemainTime();
            // After class_temp_over the dialog uses SignTipStuManager's remaining seconds times
            // 1000, otherwise the detail's remaining time in ms; for example 90 remaining seconds
            // become 90000 ms, shown as 1分30秒.
            showUpDialog(TextUtil.equals(classOverAction, "class_temp_over") ? SignTipStuManager.getInstance().getRealRemainTime() * 1000 : remainTime, new CommonDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {
                }

                @Override
                public void secButtonClick() {
                    // On success the small class view is hidden and reset, the class state moves
                    // to UP_CLASS, the task list is reloaded, and the countdown restarts only
                    // after a temporary end.
                    OpOcClassHelper.oneUp(1, opocStuDetail -> {
                        autoClassView.setVisibility(View.GONE);
                        autoClassView.setStuDetail(opocStuDetail);
                        autoClassView.setDefaultCase(1);
                        ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UP_CLASS);
                        UpClassStateHelper.getInstance();
                        UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.UP_CLASS);
                        // Remaining starts are the maximum count minus the starts already used,
                        // for example 5 - 2 = 3; class_temp_over later passes this to keepOnUp.
                        StudentClassRoomConfig.getInstance().setUpCount(opocStuDetail.getMaxCount() - opocStuDetail.getStuStartCount());
                        presenter.getAllTaskListByDeskTopId(true);
                        if (TextUtil.equals(classOverAction, "class_temp_over")) {
                            SignTipStuManager.getInstance().startClass(-1);
                        }
                        classOverAction = "";
                    });
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvStartLock.setOnClickListener(this);
        // Uses the id that initIntent has just put into the config, so this request depends on
        // initIntent running first.
        presenter.getClassRoomDetail(StudentClassRoomConfig.getInstance().getClassRoomId(), false);

        StuFtpManager.getInstance().init();
        //题目列表初始化
        IStuQuestionManager.getInstance().init();
        // Earlier note state is cleared before init receives this activity and the listed activity
        // classes.
        NoteManager.getInstance().clearAll();
        NoteManager.getInstance().init(this, new Class[]{
                HomePageActivity.class,
                ClassPackageActivity.class,
                SearchClassRoomActivity.class,
                HideListActivity.class,
                HidePackageDetailActivity.class,
                TakeCameraActivity.class,
                CropImageActivity.class
        });
        NoteManager.getInstance().addSendListener(mSendNoteListener);
        NoteManager.getInstance().checkNeedUploadNote();
        // Opening the notes hides the unsaved-notes tip; destroyOnce sets this listener back to
        // null.
        NoteManager.getInstance().setOnNoteOpenStatusListener(new NoteManager.OnNoteOpenStatusListener() {
            @Override
            public void onOpen(boolean isOpen) {
                if (isOpen) {
                    btnSaveNoteTip.setVisibility(View.GONE);
                }
            }
        });

        ISurveyStuManager.getInstance().init(this, new Class[]{
                HomePageActivity.class,
                ClassPackageActivity.class,
                TakeCameraActivity.class,
                CropImageActivity.class
        });

        // The forced hand-in receiver is registered here and unregistered in destroyOnce.
        registerReceiver();

        SchoolModelStuOpenManager.getInstance().addOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance().addOnSchoolModelChangeListener(mCloseSchoolModelListener);

        QuickAnswerManager.getInstance().init(this,
                new Class[]{HomePageActivity.class, ClassPackageActivity.class, SearchClassRoomActivity.class, HideListActivity.class,
                        HidePackageDetailActivity.class, TakeCameraActivity.class, CropImageActivity.class},
                new Class[]{SynStuPlayerActivity.class, SynStuActivity.class, SynStuPdfActivity.class, SyncPptDisplayActivity.class,
                        RecordSoundManager.getInstance().getStuRecordSoundActivity()});

        SignTipStuManager.getInstance().addSignTimeListener(mSignTimeListener);
        LeavingmsgModuleManager.getInstance().initStu();
        //随机题入口
        QuickChoiceStuModuleManager.getInstance().init();
        //助教阅读
        tutorReadingManager = TutorReadingManager.getInstance();
        LeaveHandManager.getInstance().initStuListener();
        // Each calendar listener added here has a matching remove in destroyOnce.
        CalendarServiceModuleManager.getInstance().addGetCalendarListener(iCalendarGetListener);
        CalendarServiceModuleManager.getInstance().addTaskRefreshListener(iTaskRefreshListener);
        CalendarServiceModuleManager.getInstance().addUpLoadListener(iUploadListener);
        CalendarServiceModuleManager.getInstance().addOpenSchemeListener(iOpenSchemeListener);
        // init runs after the four calendar listeners are attached, so any callback it fires
        // already reaches them.
        CalendarServiceModuleManager.getInstance().init();
        BtnPopupManager.getInstance().init(this);
        StuSignBeforehandManager.getInstance().init();
        SignStuVoiceManager.getInstance().init();
        SignStuTimeNotifyManager.getInstance().init();
        // The record button's visibility is set from the current state first, because the listener
        // added next only reacts to later changes.
        setOpenRecordVisibility(UpClassStateHelper.getUpClassState());
        UpClassStateHelper.addUpStateChangeListener(mClassStatusListener);
        StuSyncSceneStatusHelper.getInstance().init();
		StuReaGreenLightModuleManager.getInstance().initRedGreenLight();

        // The feedback permission is read once here, and the listener added next keeps it current.
        hasFeedBackPermission = AppPermissionManager.getInstance().hasPermission(3);
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
        // 护眼初始化
        EyeManager.getInstance().init();
        //微课模块
        RecordPlayManager.getInstance().init(classroomId);
        //语音答疑
        AudioAnswerModuleManager.getInstance().studentInit();

        //电子白板模块初始化
        IBlackboardStuManager.getInstance().init();
        //点名模块
        StudentListModuleManager.getInstance().stuInit();
        //录课模块
        RecordClassModuleManager.getInstance().init();
        //统一同步
        SynchronousModuleManager.getInstance().stuInit();

        // Anonymous up-state listener, dropped by the clearListenerList calls in destroyOnce
        // rather than removed individually: in class the title gets an in-class icon in front of
        // the name, otherwise plain text.
        UpClassStateHelper.addUpStateChangeListener(upState -> {
            //上课，模式下 显示icon
            if (UpClassStateHelper.isUpClass()) {
                tvTitleClassRoomName.setText(VerticalImageSpanUtils.setUpClassSpannableImage("  " + classroomName, R.drawable.in_class));
            } else {
                tvTitleClassRoomName.setText(classroomName);
            }

            if (upState == UpClassStateHelper.UpClassState.END_UP_CLASS) {
                int studentId = StudentClassRoomConfig.getInstance().getStudentId();
                // At END_UP_CLASS the class time stored under this classroom and student is
                // uploaded only when it is non-zero.
                long countTime = UpClassTimeHelper.getClassTime(UpClassTimeHelper.getCountClassTimeKey(classroomId, studentId));
                LogUtils.e("cb", "UpClassTimeHelper__countTime:" + countTime + "upState:" + upState);
                if (countTime != 0) {
                    UpClassTimeHelper.upServiceTime(classroomId, studentId, countTime);
                }
            }
        });

        SuperStuLayout.checkAdd(this);
        // Starts the per-module managers; the QuickWrite step also reruns in onRestart.
        managerModules();
        //答题卡
        AnswerSheetModuleManager.getInstance().init();
        SyncPageControlHelper.getInstance().addListener();

        AutoDownloadManager.getInstance().checkPreDownload();

        SignManager.getInstance().init();

        // The CPU wake lock is held for the whole classroom session and released in destroyOnce.
        WakeUtil.requestCpuWakeUp(getApplication());
        PermissionReqManager2.INSTANCE.checkSpecialPermission(this, () -> null);
    }

    @Override
    public void callBackListError(int code, String msg) {
        showErrorExitDialog(msg);
    }

    @Override
    public void showConnectWbConfirm() {
        if (mConnectWbConfirm != null && mConnectWbConfirm.isShowing()) {
            // A dialog that is still showing is dismissed first, so a repeated request leaves only
            // one on screen. The new dialog attaches to AppManager's current activity, not
            // necessarily this one.
            mConnectWbConfirm.dismiss();
        }
        mConnectWbConfirm = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        mConnectWbConfirm.setDialogListener(new IDialogListener() {
            // The cancel button carries the affirmative label, so onCancel is the branch that asks
            // the presenter to connect; the confirm button only closes the dialog.
            @Override
            public void onCancel() {
                super.onCancel();
                presenter.connect();
            }
        });
        mConnectWbConfirm.setCancelable(false);
        mConnectWbConfirm.setCanceledOnTouchOutside(false);
        mConnectWbConfirm.setCancelable(false);
        mConnectWbConfirm.setTitle("检测到您是万能码登录，是否建立通道？")
                .setConfirm("否")
                .setCancel("是")
                .toShow();
    }


    private void showUpLoadProgressFailed() {
        // Built on the top activity, with cancel and back disabled, so the student must either
        // retry or leave the classroom.
        if (deletePackDialog != null && deletePackDialog.isShowing()) {
            deletePackDialog.dismiss();
        }
        deletePackDialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        deletePackDialog.setText("课程进度多次上传失败\n请重试或退出");
        deletePackDialog.setTextSize(22);
        deletePackDialog.setCancelable(false);
        deletePackDialog.setTextColor(Utils.getColor(R.color.color_333333));
        deletePackDialog.setConfirm(getString(R.string.str_retray));
        deletePackDialog.setCancel(getString(R.string.exit_buttom_sure));
        deletePackDialog.setBackAble(false);
        deletePackDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... value) {
                super.onConfirm(value);
                // Retry shows the progress spinner and re-uploads; iUploadListener hides the
                // spinner when the result arrives and shows this dialog again on another failure.
                CommonDialogHelper.getInstance().showProgress(false);
                CalendarServiceModuleManager.getInstance().retryFailedProgress();
            }

            @Override
            public void onCancel() {
                //移除当前页面
                ContextMessage.goBackToStuDeskTop();
                destroyOnce();
                finish();
            }
        });
        deletePackDialog.toShow();
    }


    private void showErrorExitDialog(String msg) {
        // Single-button dialog with a fixed text; its only button finishes this activity.
        CommonDialogHelper.getInstance().setMsgContent("课堂数据获取失败")
                .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }

    private void setOpenRecordVisibility(UpClassStateHelper.UpClassState upClassState) {
        // Visible only when screen recording is supported and the class state is exactly
        // END_UP_CLASS; every other state hides it.
        ivOpenRecord.setVisibility(
                ScreenRecordManager.getInstance().appIsSupport()
                        && upClassState == UpClassStateHelper.UpClassState.END_UP_CLASS
                        ? View.VISIBLE : View.GONE);
    }

    /**
     * destroyOnce is posted so that it runs after super.onMyDestroy() returns. If another path
     * already ran it, isDestroy turns this into a no-op.
     */
    @Override
    protected void onMyDestroy() {
        // The floating layout and pending sync-page messages are removed before the base class
        // teardown runs.
        SuperStuLayout.remove();
        SyncPageControlHelper.getInstance().removeCallbacksAndMessages();
        super.onMyDestroy();
        Utils.sHandler.post(this::destroyOnce);
    }

    @Override
    protected void onRestart() {
        // Each return to this activity re-applies the QuickWrite module settings, as
        // managerModules does at start.
        super.onRestart();
        QuickWriteModuleManager.getInstance().managerStuQuickWrite();
    }

    private void managerModules() {
        // Called once from initView; each manager applies its module setting for this classroom.
        QuickWriteModuleManager.getInstance().managerStuQuickWrite();
        HandUpModuleManager.getInstance().managerStuHandUp();
        TutorReadingManager.getInstance().managerReading();
        PreparetaskModuleManager.getInstance().managerPreparetask();
        WendaModuleManager.getInstance().managerWenda();
        StuWendaModuleManager.getInstance().managerStuWenda();
        StuPlayerModuleManager.getInstance().init();
        LeavingmsgModuleManager.getInstance().managerLeavingmsg();
        StuLeavingmsgModuleManager.getInstance().managerStuLeavingmsg();
        StuPdfModuleManager.getInstance().init();
        ExplainModuleManager.getInstance().managerExplain();
        BarrageManager.getInstance().initAll();
        StuSeatingPlanModuleManager.getInstance().init();
    }

    private void initIntent() {
        // Copies the launch bundle into StudentClassRoomConfig and the school-mode helper; with no
        // intent or no bundle nothing is written, so the config keeps what clearAllConfig left.
        // Missing int and boolean keys read as 0 and false.
        Intent oldIntent = getIntent();
        if (oldIntent != null) {
            Bundle bundle = oldIntent.getBundleExtra("bundle");
            if (bundle != null) {
                isFromRecentNewTask = bundle.getBoolean("isFromRecentNewTask");
                classroomName = bundle.getString("classroomName");
                StudentClassRoomConfig.getInstance().setTeacherId(bundle.getInt("teacherId"));
                StudentClassRoomConfig.getInstance().setPresenterTeaId(bundle.getInt("presenterTeaId"));
                String teacherName = bundle.getString("teacherName");
                StudentClassRoomConfig.getInstance().setTeacherName(teacherName == null ? "" : teacherName);
                classroomId = bundle.getString("classRoomId");
                StudentClassRoomConfig.getInstance().setClassRoomName(classroomName == null ? "" : classroomName);
                StudentClassRoomConfig.getInstance().setClassRoomId(classroomId == null ? "" : classroomId);
                int serverClassId = bundle.getInt("serverClassId");
                StuClassRoomSchoolModeHelper.getInstance().setServerClassId(serverClassId);
                boolean isSchoolModel = bundle.getBoolean("isSchoolModel");
                startTime = bundle.getLong("startTime");
                endTime = bundle.getLong("endTime");
                int formalClassType = bundle.getInt("classroomForm");
                int classroomType = bundle.getInt("classroomType");
                // classroomType 2 marks a formal class; any other value, including 0 from a
                // missing key, does not.
                StudentClassRoomConfig.getInstance().setIsFormalClass(2 == classroomType);
                StudentClassRoomConfig.getInstance().setFormalClassType(formalClassType);
                HLog.d(TAG, "initIntent: ws地址 isSchoolModel = " + isSchoolModel);
                // In school mode the socket address is looked up from serverClassId; outside it
                // the address is set to "" so no value from a previous classroom remains.
                if (isSchoolModel) {
                    //根据serverClassId获取ws地址
                    String actualIp = XHMicroServer.getInstance().getActualIp(BasketManager.getInstance().getIMServerType(serverClassId), serverClassId);
                    HLog.d(TAG, "initIntent: ws地址 actualIp = " + actualIp + " serverClassId = " + serverClassId);
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(actualIp);
                } else {
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
                }
                StudentClassRoomConfig.getInstance().setSchoolMode(isSchoolModel);
            }
        }
    }

    private void registerReceiver() {
        //注册强制交卷广播
        mForceHandInReceiver = new ForceHandInReceiver();
        // Priority 0 on this filter; ForceHandInReceiver aborts the broadcast, so for an ordered
        // broadcast receivers after it do not get it.
        IntentFilter forceFilter = new IntentFilter();
        forceFilter.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in");
        forceFilter.setPriority(0);
        registerReceiver(mForceHandInReceiver, forceFilter);
    }

    private void unRegisterReceiver() {
        // Guards a call before registerReceiver ran; destroyOnce reaches this only once because of
        // its isDestroy check.
        if (mForceHandInReceiver != null) {
            unregisterReceiver(mForceHandInReceiver);
        }
    }

    @Override
    public StudentDeskTopPresenter initPresenter() {
        return new StudentDeskTopPresenter(this);
    }

    @Override
    public void onMsgEvent(String code, Object object) {
        // The base class sees every code first. Branches compare the code exactly, only the first
        // match runs, and each branch casts the payload to the type its code carries, so a sender
        // must pass that type.
        super.onMsgEvent(code, object);
        // Opens the first listed task whose id matches the invitation, passing the cloud bean id;
        // a task whose resource is still downloading is not opened.
        if (code.equals("action_tea_invite_stu_correct_cloud_homework3")) {
            CloudInviteCorrectBean correctBean = (CloudInviteCorrectBean) object;
            for (TaskDetail taskDetail : studentTaskListAdapter.getData()) {
                if (TextUtil.equals(taskDetail.getTaskId(), correctBean.getTaskId())) {
                    if (!AutoDownloadManager.getInstance().isDownloading(AutoDownloadManager.getSourceId(taskDetail), code, object)) {
                        presenter.jumpToTaskDetailActivity(false, taskDetail, taskDetail.getItemType(), correctBean.getCloudBeanId());
                    }
                    break;
                }
            }
        } else if (code.equals("action_tea_invite_stu_correct_doc_homework_msg2")) {
            // Same lookup as the cloud branch, but the task id is passed in place of a cloud bean
            // id.
            IDocSocketCode.DocTeaInviteCorrectMsgBean docInviteCorrectBean = (IDocSocketCode.DocTeaInviteCorrectMsgBean) object;
            for (TaskDetail taskDetail : studentTaskListAdapter.getData()) {
                if (TextUtil.equals(taskDetail.getTaskId(), docInviteCorrectBean.getTaskId())) {
                    if (!AutoDownloadManager.getInstance().isDownloading(AutoDownloadManager.getSourceId(taskDetail), code, object)) {
                        presenter.jumpToTaskDetailActivity(false, taskDetail, taskDetail.getItemType(), docInviteCorrectBean.getTaskId());
                    }
                    break;
                }
            }
        } else if (code.equals("classroom_item_click")) {
            TaskDetail taskDetail = (TaskDetail) object;
            int itemType = taskDetail.getItemType();
            // Without network the click is refused unless the app is in offline mode and the item
            // is a material; for example, offline mode with a subject item shows the offline toast
            // and returns.
            if (getHasNoNetWorkStatus() && (!AppModeManager.getInstance().isOffLine() || !DeskTopTaskHelper.isMaterial(itemType))) {
                if (DeskTopTaskHelper.isSubject(itemType)) {
                    ToastUtils.showLong("离线模式只能查看已下载的材料任务哦");
                }
                return;
            }
            // Quick repeat clicks are dropped before any class-state check.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            // In a self-paced class nothing opens while the class is up; outside class, items
            // other than type 18 are refused while the class is not started or not complete, and a
            // message asks the student to continue the class when it is paused.
            if (StudentClassRoomConfig.getInstance().isAutoClass()) {
                //上课期间  不允许点击任何的任务
                if (ClassViewHelper.upClass()) {
                    LogUtils.e("cb", "上课期间，不允许自己点击任何一个任务进去");
                    return;
                }
                if (itemType != 18) {
                    if (ClassViewHelper.unClass() || ClassViewHelper.unComplete()) {
                        autoClassView.showTip();
                        return;
                    } else if (ClassViewHelper.continueClass()) {
                        ToastUtils.showShort("无法查看材料，请继续上课");
                        return;
                    }
                }
            }
            // A formal one-to-one class that is not complete refuses items other than type 18 and
            // shows the up-class view's tip.
            if (StudentClassRoomConfig.getInstance().isFormalToOne()) {
                if (ClassViewHelper.unComplete() && itemType != 18) {
                    upClassView.showTipMsg();
                    return;
                }
            }
            // Only after all checks pass, and when the resource is not downloading, does the
            // presenter open the task.
            if (AutoDownloadManager.getInstance().isDownloading(AutoDownloadManager.getSourceId(taskDetail), code, object)) {
                return;
            }
            presenter.jumpToTaskDetailActivity(false, taskDetail, itemType, "");
        } else if (code.equals("action_socket_create_new_task")) {
            presenter.recivieNewTask((TaskDetail) object);
        } else if (code.equals("action_socket_ppt_sync")) {
            // Stored first so that the presenter gets the same payload that was checked against
            // the download state.
            mObject = object;
            PptSyncBean pptSyncBean = (PptSyncBean) object;
            if (AutoDownloadManager.getInstance().isDownloading(pptSyncBean.getSourceId(), code, object)) {
                return;
            }
            presenter.pptSync(mObject);
        } else if (code.equals("action_socket_record_sound_sync")) {
            mObject = object;
            RecordSoundSyncBean recordSoundSyncBean = (RecordSoundSyncBean) object;
            // The task is looked up in the local store by id; an unknown task is ignored and no
            // sync starts.
            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(recordSoundSyncBean.getTaskId());
            if (taskDetail != null) {
                if (AutoDownloadManager.getInstance().isDownloading(taskDetail.getContent(), code, object)) {
                    return;
                }
                presenter.recordSoundSync(mObject);
            }
        } else if (code.equals("action_socket_pdf_sync")) {
            mObject = object;
            PdfSyncBean pdfSyncBean = (PdfSyncBean) object;
            if (AutoDownloadManager.getInstance().isDownloading(pdfSyncBean.getSourceId(), code, object)) {
                return;
            }
            presenter.pdfSync(mObject);
        } else if (code.equals("action_socket_download_ppt_resource")) {
            presenter.autoDownLoadRes(object);
        } else if (code.equals("action_socket_send_phrase")) {
            presenter.playPhrase(object);
        } else if (code.equals("action_socket_task_revoke") || code.equals("action_socket_update_remarker")) {
            presenter.taskOperInfo(code, object);
        } else if (code.equals("action_ppt_lock_toall_student")) {
            presenter.taskOper(object);
        } else if (code.equals("student_remove_success_action")) {
            presenter.setNoTaskIcon();
        } else if (code.equals("activity_resumed")) {
            StudentWebSocketHelper.getInstance().checkOnline();
        } else if (code.equals("update_student_connect_status")) {
            presenter.connectSuccess(object, code);
        } else if (code.equals("resume_update_student_connect_status")) {
        } else if (code.equals("update_student_noconnection_status")) {
            presenter.connectFaild();
        } else if (code.equals("teacher_outline_action")) {
            SignStuVoiceManager.getInstance().requestDelayStopVoice();
            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
        } else if (code.equals("teacher_online_action")) {
            SignStuVoiceManager.getInstance().requestCancelStopVoice();
            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
        } else if ("stu_school_mode_start_status".equals(code)) {
            // A payload that is not a Boolean counts as success.
            boolean openResult = object instanceof Boolean ? (Boolean) object : true;
            SchoolModelStuManager.getInstance().showOpenFail(openResult, () -> ContextMessage.removeCurrentActivity(this));
        } else if ("exit_current_class_mode".equals(code)) {
            ContextMessage.removeCurrentActivity(this);
        } else if ("school_out_2_in_step1".equals(code)) {
            HLog.d(TAG, "onMsgEvent: SCHOOL_OUT_2_IN_STEP1");
            // Out-to-in switch, step 1 of 3; step 2 also starts the switch, and step 3 comes from
            // mOpenSchoolModelListener.
            SchoolModelStepManager.getInstance().showStepDialog(true, 1);
        } else if ("school_out_2_in_step2".equals(code)) {
            SchoolModelStepManager.getInstance().showStepDialog(true, 2);
            StuClassRoomSchoolModeHelper.getInstance().openSchoolModel(object, true);
        } else if ("school_out_2_in_fail".equals(code)) {
            HLog.d(TAG, "onMsgEvent: SCHOOL_OUT_2_IN_FAIL");
            SchoolModelStepManager.getInstance().hideStepDialog(true);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换校内模式失败!"));
        } else if ("school_in_2_out_step1".equals(code)) {
            HLog.d(TAG, "onMsgEvent: SCHOOL_IN_2_OUT_STEP1");
            // In-to-out switch shows steps 1 and 2 together and starts the close; step 3 comes
            // from mCloseSchoolModelListener.
            SchoolModelStepManager.getInstance().showStepDialog(false, 1);
            SchoolModelStepManager.getInstance().showStepDialog(false, 2);
            StuClassRoomSchoolModeHelper.getInstance().closeSchoolModel();
        } else if ("school_in_2_out_fail".equals(code)) {
            HLog.d(TAG, "onMsgEvent: SCHOOL_IN_2_OUT_FAIL");
            SchoolModelStepManager.getInstance().hideStepDialog(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        } else if (code.equals("code_syn_start_sign")) {
            mSynchronousSignBean = ((SynchronousSignBean) object);
            // A sign event is routed through jumpToStuSignActivity, which may skip it when another
            // sign flow is already handling it.
            jumpToStuSignActivity(mSynchronousSignBean);
        } else if (code.equals("action_code_teacher_start_syn_activity")) {
            HLog.d("cb", "init the ");
            mSynchronousBean = ((SynchronousBean) object);
            if (AutoDownloadManager.getInstance().isDownloading(mSynchronousBean.getSourceId(), code, mSynchronousBean)) {
                return;
            }
            jumpToSynStuActivity();
        } else if (code.equals("action_code_changed_course_teacher_start_syn_activity")) {
            // These two codes only store the payload, without opening any screen.
            mSynchronousBean = ((SynchronousBean) object);

        } else if (code.equals("action_socket_topic_simple_change_student_answer")) {
            mSynchronousBean = ((SynchronousBean) object);
        } else if (code.equals("downloadres_exit_error")) {
            HLog.e("cb", "学生资源下载失败了：" + code);
            //正式课不需要弹框
            if (!StudentClassRoomConfig.getInstance().isFormalToOne() && !StudentClassRoomConfig.getInstance().isAutoClass()) {
                AppManager.getAppManager().finishOnlyDeskTopActivity();
            }
        } else if (code.equals("RESET_SYN_TIMEOUT")) {
            SyncPageControlHelper.getInstance().checkTimeout();
        } else if (code.equals("action_teacher_unlockppt")) {
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        } else if ("action_class_state_change_ykt".equals(code)
                || "stu_refresh_sign_status".equals(code)) {
            // Ignored without network. The classroom detail is always refreshed; the YunKeTang app
            // reloads tasks only when status is false, and other apps always reload, passing true
            // only for a self-paced or formal one-to-one class whose status is true.
            if (!NetWorkUtil.isNetworkAvailable()) {
                return;
            }
            boolean status = (boolean) object;
            presenter.getClassRoomDetail(classroomId, true);
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                if (!status) {
                    presenter.getAllTaskListByDeskTopId();
                }
            } else {
                boolean isAutoClass = StudentClassRoomConfig.getInstance().isAutoClass();
                boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
                presenter.getAllTaskListByDeskTopId((isAutoClass || isFormalToOne) && status);
            }
        } else if ("class_room_has_begun".equals(code)) {
            // Any exception from the up-class view is printed and dropped, so this event never
            // interrupts the dispatcher.
            try {
                upClassView.classroomHasBegun();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("student_update_attendclass_time".equals(code)) {
            presenter.updateAttentClassTime(object);
            StuClassDetailDataResponseBean adapterBean = (StuClassDetailDataResponseBean) object;
            OpocStuDetail opocStuDetail = adapterBean.getOpocStuDetail();
            // Remaining time and interval go from ms to seconds, for example 90000 ms becomes 90,
            // and the duration is end minus start; without a one-to-one detail its end and server
            // times are passed as 0.
            SignTipStuManager.getInstance().enterClassRoom(classroomId, adapterBean.isSetClassTime(), adapterBean.getAttendClass(), adapterBean.getRemainTime() / 1000, 0, -1, adapterBean.getEndTime() - adapterBean.getStartTime(),
                    adapterBean.getTotalLength(), adapterBean.getRecentClassroomLength(), adapterBean.getTimeLimit(), adapterBean.getIntervalTime() / 1000, opocStuDetail == null ? 0 : opocStuDetail.getEndTime(), opocStuDetail == null ? 0 : opocStuDetail.getServerTime());

            BtnPopupManager.getInstance().refreshBtn();
        } else if (code.equals("action_stu_class_record")) {
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        } else if ("action_wenda_record".equals(code)) {
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        } else if (code.equals("action_socket_tea_switch_note_permission")) {
            Boolean open = (Boolean) object;
            OnNoteStatusHelper.getInstance().doNoteStatus(open);
        } else if (code.equals("action_syn_leave_hand_permission")) {
            HLog.d("stuDesktopActivity", "学生同步获取到权限");
            LeaveChannelManager.LeaveHandPermission handPermission = (LeaveChannelManager.LeaveHandPermission) object;
            // A null payload is ignored; otherwise the leave and hand-raise permissions are stored
            // under their two config keys.
            if (handPermission == null) {
                return;
            }
            StudentClassRoomConfig.getInstance().setLeaveHandPermission("stu_leave_permission", handPermission.leavePermission);
            StudentClassRoomConfig.getInstance().setLeaveHandPermission("stu_hand_permission", handPermission.handPermission);
        } else if (code.equals("action_switch_mode_refresh")) {
            // Only a refresh addressed to this classroom's id reloads the detail.
            if (object instanceof String && TextUtils.equals((String) object, classroomId)) {
                presenter.getClassRoomDetail(classroomId, false);
            }
        } else if (code.equals("student_check_feed_back")) {
            Intent intent = (Intent) object;
            if (intent == null) {
                return;
            }
            // The BaiFenYun app always opens the class evaluation; other apps open the feedback
            // page only when the student holds the feedback permission, passing the task id and
            // name from the event intent.
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                Intent evaluationIntent = new Intent();
                ClassEvaluationManager.getInstance().enterStuClassEvaluationAfterClass(evaluationIntent);
                return;
            }
            if (hasFeedBackPermission) {
                HLog.i(getClass().getSimpleName(), "当前学生有反馈权限");
                Intent feedBackIntent = new Intent();
                feedBackIntent.putExtra("taskId", intent.getStringExtra("taskId"));
                feedBackIntent.putExtra("taskName", intent.getStringExtra("taskName"));
                SignManager.getInstance().startFeedBackPage(this, feedBackIntent);
            } else {
                HLog.i(getClass().getSimpleName(), "当前学生暂未反馈权限");
            }
        } else if (code.equals("action_sign_out_task")) {
            goToRecoverSignTask((TaskDetail) object, false, SynEnterManager.EnterSignType.BEFORE_HAND_SIGN);
        } else if (code.equals("action_sign_calendar")) {
            goToRecoverSignTask((TaskDetail) object, false, SynEnterManager.EnterSignType.SOCKET_SIGN);
        } else if (code.equals("action_refresh_class_and_task")) {
            // After a successful sign-out, the detail and tasks reload and the sign voice stops;
            // the evaluation task id is requested whether or not sign-out succeeded.
            boolean isSignOut = (boolean) object;
            HLog.d(TAG, "onMsgEvent: 签退成功，object=" + isSignOut);
            if (isSignOut) {
                presenter.getClassRoomDetail(classroomId, true);
                presenter.getAllTaskListByDeskTopId();
                //签退成功之后关闭语音提示
                SignStuVoiceManager.getInstance().stopVoice(true);
            }
            ClassEvaluationManager.getInstance().getEvaluationTaskId();
        } else if (code.equals("action_stu_report_preview_time")) {
            // Expects a Long under "time" and Strings under taskId and nowProgress; the record is
            // built with the desktop id and teacher id from the shared config and handed to the
            // presenter.
            if (object instanceof HashMap) {
                HashMap<String, Object> mHashMap = (HashMap<String, Object>) object;
                long previewTime = (long) mHashMap.get("time");
                String taskId = (String) mHashMap.get("taskId");
                String nowProgress = (String) mHashMap.get("nowProgress");

                String desktopId = StuRelationManager.getStuRelation().getDesktopId();
                int teaid = StudentClassRoomConfig.getInstance().getTeacherId();

                PreviewRecordSaveBean mPreviewRecordSaveBean = new PreviewRecordSaveBean(taskId, desktopId, classroomId, teaid);
                HLog.d(TAG, "上传微课预览时间：" + previewTime);
                mPreviewRecordSaveBean.setTime(previewTime);
                mPreviewRecordSaveBean.setNowProgress(nowProgress);
                presenter.upRecordPlayTime(mPreviewRecordSaveBean);
            }
        } else if (code.equals("action_donw_key")) {//按键
            // Each recent-apps press flips intoClass, and only the flip to false reports the
            // student out of class; for example true -> false sends the report, and the next press
            // (false -> true) sends nothing. Any other key always reports out of class.
            action = (String) object;
            if (action.equals("recentapps")) {
                intoClass = !intoClass;
                if (!intoClass) {
                    presenter.sendStuClassState(false);
                }
            } else {
                presenter.sendStuClassState(false);
            }
        } else if (code.equals("action_screen")) {
            action = (String) object;
            // Only screen-off reports the student as out of class; screen-on is handled on the
            // next resume.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                presenter.sendStuClassState(false);
            }
        } else if (code.equals("action_server_class")) {
            HLog.e("cb", "老师强制结束上课了，服务端推送成功！");
            // A linked classroom does not reload its detail on this push.
            if (!StudentClassRoomConfig.getInstance().isLinkClass()) {
                presenter.getClassRoomDetail(StudentClassRoomConfig.getInstance().getClassRoomId(), true);
            }
        } else if (code.equals("action_service_force_end_class")) {
            HLog.e("cb", "老师兜底结束上课了,校验状态");
            // Self-paced classes ignore this fallback end. Otherwise, for this classroom only, the
            // up-class view and the sign timer are reset from the pushed detail, with ms values
            // converted to seconds and both one-to-one times passed as 0.
            if (StudentClassRoomConfig.getInstance().isAutoClass()) {
                HLog.e("cb", "自主课不需要兜底处理");
                return;
            }
            ServiceForceEndClassBean mVoteResultBean = (ServiceForceEndClassBean) object;
            ClassDetailResponseDataBean classDetailResponseDataBean = mVoteResultBean.getClassroomDetail();
            if (TextUtils.equals(StudentClassRoomConfig.getInstance().getClassRoomId(), mVoteResultBean.getClassroomId())) {
                upClassView.upClassState(UpClassManager.getStuClassDetailResponseDataBean(mVoteResultBean.getClassroomDetail(), mVoteResultBean.getOpocStuDetail()));
                SignTipStuManager.getInstance().enterClassRoom(mVoteResultBean.getClassroomId(), classDetailResponseDataBean.isSetClassTime(), classDetailResponseDataBean.getAttendClass(), classDetailResponseDataBean.getRemainTime() / 1000, 0,
                        -1, classDetailResponseDataBean.getEndTime() - classDetailResponseDataBean.getStartTime(),
                        classDetailResponseDataBean.getTotalLength(), classDetailResponseDataBean.getRecentClassroomLength(), classDetailResponseDataBean.getTimeLimit(), classDetailResponseDataBean.getIntervalTime() / 1000, 0, 0);
                BtnPopupManager.getInstance().refreshBtn();
            }
        } else if ("check_video_action".equals(code)) {
            CwpLockManager.CwpInfo cwpInfo = (CwpLockManager.CwpInfo) object;
            TaskDetail taskDetail = cwpInfo.getTaskDetail();
            // The clicked row, if any, is redrawn with the payload task, and the saved position is
            // reset to -1 so it is not reused.
            if (studentTaskListAdapter.currentClickPos > -1) {
                studentTaskListAdapter.notifyItemChanged(studentTaskListAdapter.currentClickPos, taskDetail);
                studentTaskListAdapter.currentClickPos = -1;
            }
            HLog.d("cb", "微课点击检测:" + cwpInfo.isFlag());
            // When the check passes, the presenter checks whether the resource is downloaded;
            // otherwise the task's lock message is shown.
            if (cwpInfo.isFlag()) {
                presenter.checkPptHasDownLoad(taskDetail, "");
            } else {
                ToastUtils.showShort(cwpInfo.getTaskDetail().getEndForCwpLockContent());
            }
        } else if (TextUtils.equals(code, "code_tea_finish_sign_task")) {
            // Only while the class is up does a finished sign task reload the classroom detail.
            if (UpClassStateHelper.isUpClass()) {
                presenter.getClassRoomDetail(classroomId, true);
            }
        } else if ("action_next_scheme".equals(code)) {
            CalendarServiceModuleManager.getInstance().nextScheme();
        } else if ("action_socket_tea_start_one_key_mutual_batch".equals(code)) {
            // Any invite dialog still open is removed before the one-button prompt; its button
            // opens mutual correction for this classroom, the current desktop and the pushed task
            // id.
            DialogFragmentManager.INSTANCE.removeFragmentDialog2("InviteCorrectsPapersDialog");
            String taskId = (String) object;
            OneButtonDialogFragmentManager.INSTANCE.showDialog("老师发起了互批，请认真批改哦~", "去批改", () -> {
                StudentCorrectActivity.startActivity(true, StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), taskId, 0);
                return null;
            });
        } else if ("action_opoc_checkUp".equals(code)) {
            OpocStuDetail stuDetail = (OpocStuDetail) object;
            // While the first-start overlay is attached it is only re-initialised. Otherwise a
            // class that was ended by click or forced is ended through the calendar service, the
            // class view is updated, tasks reload when complete or not complete, and the floating
            // buttons refresh.
            if (autoMainClassView != null && autoMainClassView.isAdded()) {
                HLog.e("cb", "第一次上课，允许你下拉刷新更新状态");
                autoMainClassView.init(stuDetail);
            } else {
                if (stuDetail.isClickClassEnd() || stuDetail.isForcedEnd()) {
                    CalendarServiceModuleManager.getInstance().activeEndClass();
                    AppManager.getAppManager().finishOnlyDeskTopActivity();
                    autoClassView.setDefaultCase(2);
                }
                opocUp(stuDetail);
                if (ClassViewHelper.complete() || ClassViewHelper.unComplete()) {
                    presenter.getAllTaskListByDeskTopId();
                }
                BtnPopupManager.getInstance().refreshBtn();
            }
        } else if ("exit_class_room".equals(code)) {
            //移除当前页面
            ContextMessage.goBackToStuDeskTop();
            destroyOnce();
            finish();
        } else if ("class_temp_over".equals(code)) {
            //这里只是暂时下课，不是全课下课
            classOverAction = code;
            // Only a temporary end: the class view offers the remaining starts from the config,
            // and the stored code changes how the next start dialog computes its time.
            int upCount = StudentClassRoomConfig.getInstance().getUpCount();
            autoClassView.keepOnUp(upCount);
            AppManager.getAppManager().finishOnlyDeskTopActivity();
            BtnPopupManager.getInstance().refreshBtn();
        } else if ("action_stu_submit_first_homework_success".equals(code)) {
            //作答或者提交作业，来通知下课程信息
            if (StudentClassRoomConfig.getInstance().isAutoClass()) {
                if (ClassViewHelper.unComplete()) {
                    OpOcClassHelper.checkOneUp();
                }
            } else if (StudentClassRoomConfig.getInstance().isFormalToOne()) {
                if (ClassViewHelper.unComplete()) {
                    presenter.getClassRoomDetail(classroomId, false);
                }
            }
        } else if ("action_opoc_checkUp_error".equals(code)) {
            // When class time has run out, the only choice is to leave through the usual teardown
            // sequence.
            CommonDialogHelper.getInstance().setSingleLine(false).setMsgContent("当前课堂可用时长已用完")
                    .setFirstButtonText("退出")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            //移除当前页面
                            ContextMessage.goBackToStuDeskTop();
                            destroyOnce();
                            finish();
                        }

                        @Override
                        public void secButtonClick() {

                        }
                    }).showSingleDialog(false);
        } else if ("action_get_aside_list".equals(code)) {
            StuClassroomAsideManager.getInstance().getClassroomAsideDetail();
        } else if ("ACTION_SYN_PERMISSION_CHANGE".equals(code)) {
            // The payload is a JSON string; a null result or any type other than 103 is ignored.
            SynPermissionBean synPermissionBean = GsonUtil.fromJson(SynPermissionBean.class, (String) object);
            if (synPermissionBean != null && synPermissionBean.getType() == 103) {
                ClassRoomPermissionManager.getInstance().getSwitchInfo().setShowListenNote(synPermissionBean.isOn());
            }
        } else if (TextUtils.equals(code, "action_exit_linkage_finish")) {
            // Tears down and finishes first; a ClassRoomDetail payload is then marked as an exit
            // from the link and sent on with enter_class_detail.
            ContextMessage.goBackToStuDeskTop();
            destroyOnce();
            finish();
            if (object instanceof ClassRoomDetail) {
                isClassDelete = true;
                ClassRoomDetail classRoomDetail = (ClassRoomDetail) object;
                classRoomDetail.setExitLink(true);
                ContextMessage.sendMsg("enter_class_detail", classRoomDetail);
            }
        } else if (TextUtils.equals(code, "action_fast_tool_open")) {
            DialogUnifiedManager.disMissRemindNewTaskDialog(this);
        } else if ("ACTION_SWITCH_PPT_TYPE".equals(code)) {
            studentTaskListAdapter.notifyDataSetChanged();
        } else if ("action_socket_task_batch_revoke".equals(code)) {
            // The list reloads first; if the task the presenter currently holds is in the revoked
            // id array, its new-task reminder dialog is removed. A bad JSON string is printed and
            // ignored.
            presenter.getAllTaskListByDeskTopId(false, true);
            if (presenter.getTaskDetail() != null) {
                String taskId = presenter.getTaskDetail().getTaskId();
                try {
                    JSONArray jsonArray = new JSONArray((String) object);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (taskId.equals(jsonArray.getString(i))) {
                            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindNewTaskDialog");
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("action_refresh_task_list".equals(code)) {
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId(false, true);
        }else if ("action_code_tea_doc_homework_info".equals(code)){
            // A null info or type is ignored; only types 4 and 8 reload the list.
            DocHomeworkSetInfo info = (DocHomeworkSetInfo) object;
            if (info == null || info.getType() == null) return;
            int type = info.getType();
            if (type == 4 || type == 8) {
                swipeTaskList.setRefreshing(true);
                presenter.getAllTaskListByDeskTopId(false, true);
            }
        }else if ("action_tea_delete_and_retake_msg".equals(code)){
            IDocSocketCode.DocTeaSendMsgBean msgBean = (IDocSocketCode.DocTeaSendMsgBean) object;
            if (msgBean == null) return;
            // Only a message for this classroom's id reloads the list.
            if (TextUtils.equals(msgBean.getClassroomId(),StudentClassRoomConfig.getInstance().getClassRoomId())){
                swipeTaskList.setRefreshing(true);
                presenter.getAllTaskListByDeskTopId(false, true);
            }
        }else if (TextUtils.equals(code,"OPEN_PAPER_REVIEW_ANSWER")){
            if (presenter != null) {
                presenter.lookPaperReviewAnswer(object);
            }
        }
    }

    private void jumpToSynStuActivity() {
        // Sync type 11 goes through the presenter's record-resource check; every other type goes
        // straight to the sync screen.
        if (mSynchronousBean.getSynType() == 11) {
            presenter.checkRecordResExit(mSynchronousBean);
        } else {
            SynchronousModuleManager.getInstance().student2SynActivity(mSynchronousBean);
        }
    }


    /**
     * Receiver for the forced hand-in broadcast registered in registerReceiver(). abortBroadcast()
     * runs before any check, so an ordered broadcast stops here even when it names another
     * classroom or a task that is not stored locally. getClassRoomId() is not null on this path,
     * because initIntent stores "" in place of a missing id. The dialog is shown only when the
     * task is found through TaskDetailDaoHelper and this student's id is not one of the ids in its
     * comma-separated completed-user list.
     */
    public class ForceHandInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChannelForceHandInBean data = intent.getParcelableExtra("force_hand_in_bean");
            abortBroadcast();
            if (data != null && StudentClassRoomConfig.getInstance().getClassRoomId().equals(data.getClassroomId())) {
                String taskId = data.getTaskId();
                TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
                if (taskDetail != null) {
                    String completeUserIds = taskDetail.getCompletedUserIdList();
                    String studentId = String.valueOf(StudentClassRoomConfig.getInstance().getStudentId());
                    if (!TextUtils.isEmpty(completeUserIds)) {
                        // Wrapping both sides in commas avoids partial matches: with ids "12,345"
                        // and student 34, ",12,345," does not contain ",34,", so the dialog still
                        // shows.
                        if (("," + completeUserIds + ",").contains("," + studentId + ",")) {//注意非逗号包含的情况
                            return;
                        }
                    }
                    presenter.showForceHandInDialog(data);
                }
            }
        }
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }


    /**
     * 学生端去签到页面
     *
     * @param bean
     */
    private void jumpToStuSignActivity(SynchronousSignBean bean) {
        // While another flow has claimed the sign, this event is ignored; class data is reset
        // before the finished check, so an already finished sign still updates class state and
        // refreshes details.
        if (StudentClassRoomConfig.getInstance().isDealStartSign()) {
            HLog.d(TAG, "jumpToStuSignActivity：当前签到由倒计时弹框处理");
            return;
        }
        resetClassData(bean);
        if (bean.isSignFinish()) {
            HLog.d(TAG, "签到已经结束,无需跳转");
            return;
        }
        HLog.d(TAG, "开启服务，准备跳转");
        String taskId = bean.getTaskId();
        // The student is marked as in sync before the sign screen opens.
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        String subTaskId = bean.getSubTaskId();
        SynEnterManager.getInstance().enterSign(taskId, subTaskId, bean.isTeaStartSignTask(), bean.isPlay(),
                classroomName, bean.getRoomId(), SynEnterManager.EnterSignType.SOCKET_SIGN);
    }

    private void resetClassData(SynchronousSignBean bean) {
        // A sign-in (type 1) resets the sign-out flags, stores whether early sign-out is open
        // (value 1), and sets the class state; a finished sign-in forces a detail reload. Other
        // types act only when finished, reloading both the detail and the tasks.
        if (bean.getSignType() == 1) { //上课
            StudentClassRoomConfig.getInstance().setSignOutTempStatus(false);
            boolean isOpenBeforehandSignOut = bean.getOpenAdvanceSignOut() == 1;
            StudentClassRoomConfig.getInstance().setBeforehandSignState(isOpenBeforehandSignOut);
            StudentClassRoomConfig.getInstance().setSignOutSuccess(false);
            int attendClass = bean.getAttendClass();
            UpClassStateHelper.UP_CLASS_STATE(bean.isSetClassTime(), attendClass);
            if (bean.isSignFinish()) {
                HLog.d(TAG, "上课强刷课堂详情");
                presenter.getClassRoomDetail(classroomId, true);
            }
        } else if (bean.isSignFinish()) { //下课
            HLog.d(TAG, "下课强刷课堂详情");
            presenter.getClassRoomDetail(classroomId, true);
            presenter.getAllTaskListByDeskTopId();
        }
    }

    @Override
    public String getClassroomName() {
        return classroomName;
    }

    @Override
    public LinearLayout getllAttendClass() {
        return llAttendClass;
    }

    @Override
    public TextView getTvAttendClassResult() {
        return tvAttendClassResult;
    }

    @Override
    public CountdownView getCountdownView() {
        return cvDownView;
    }

    @Override
    public void goToRecoverSignTask(TaskDetail taskDetail, boolean isTeaStartSignTask, SynEnterManager.EnterSignType type) {
        // Unlike jumpToStuSignActivity, this claims the sign flag before entering, so later sign
        // events from either method return early while the flag stays set.
        if (StudentClassRoomConfig.getInstance().isDealStartSign()) {
            HLog.d(TAG, "goToRecoverSignTask：当前签到由倒计时弹框处理");
            return;
        }
        StudentClassRoomConfig.getInstance().setDealStartSign(true);
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        // The student's current task id is passed as the sub-task id beside the parent task id.
        String taskId = taskDetail.getStuCurrentTaskId();
        SynEnterManager.getInstance().enterSign(taskDetail.getTaskId(), taskId, isTeaStartSignTask, true,
                classroomName, "", type);
    }

    @Override
    public void enterPdfActivity(Bundle bundle) {
        if (bundle.getBoolean(SYNC_TAG)) {
            bundle.putBoolean("isAutoSyn", true);
            SynEnterManager.getInstance().enterSyn("SynStuPdfActivity", bundle);
        } else {
            bundle.putBoolean("isAutoSyn", false);
            Intent intent = new Intent();
            intent.putExtra("bundle", bundle);
            XHActivityUtil.startActivity(this, StuReadDocActivity.class, intent);
        }
    }

    @Override
    public LinearLayout getllState() {
        return llState;
    }

    @Override
    public void refreshClassroomName(String classroomName) {
        // The title shows the plain name here; the up-state listener adds the in-class icon on the
        // next state change.
        this.classroomName = classroomName;
        tvTitleClassRoomName.setText(classroomName);
    }

    @Override
    public void enterRecordSoundActivity(Bundle bundle) {
        if (bundle.getBoolean(SYNC_TAG)) {
            bundle.putBoolean("isAutoSyn", true);
            SynEnterManager.getInstance().enterSyn("StuRecordSoundActivity", bundle);
        } else {
            bundle.putBoolean("isAutoSyn", false);
            Intent intent = new Intent();
            intent.putExtra("bundle", bundle);
            XHActivityUtil.startActivity(this, RecordSoundManager.getInstance().getStuRecordSoundActivity(), intent);
        }
    }

    @Override
    public void enterStuPreviewRecordActivity(ResourceInfo resourceInfo, String taskExamType) {
        // Started from the top activity with the resource's task id, type, name, local file path
        // and source id.
        Intent intent = new Intent(Utils.getContext(), StuPreviewRecordActivity.class);
        intent.putExtra("taskId", resourceInfo.getTaskId());
        intent.putExtra("taskType", resourceInfo.getType());
        intent.putExtra("taskMemo", resourceInfo.getName());
        intent.putExtra("path", resourceInfo.getDownloadFilePath());
        intent.putExtra("sourceId", resourceInfo.getSourceId());
        ContextMessage.getTopActivity().startActivity(intent);
    }

    @Override
    public void enterStuPreviewAudioActivity(String memo, String audioPath, int audioTime, String taskId) {
        // Started from the top activity; the extra keys must match what PreviewAudioActivity
        // reads.
        Intent intent = new Intent(Utils.getContext(), PreviewAudioActivity.class);
        intent.putExtra("taskMemo", memo);
        intent.putExtra("AudioPath", audioPath);
        intent.putExtra("AudioTime", audioTime);
        intent.putExtra("taskId", taskId);
        ContextMessage.getTopActivity().startActivity(intent);
    }

    @Override
    public void setViewRefreshStatus() {
        if (isFromRecentNewTask) {//进入了课堂提示自动进入了课堂详情
            ContextMessage.sendMsg("real_enter_class_detail", StudentClassRoomConfig.getInstance().getClassRoomId());
        }
        // The refresh spinner shows only when the list has been created.
        if (swipeTaskList != null) {
            swipeTaskList.setRefreshing(true);
        }
    }

    @Override
    public UpClassView getUpClassView() {
        return upClassView;
    }

    @Override
    protected void netWorkChange(boolean connect, int netType) {
        // On reconnect the socket status is checked, and the classroom detail reloads unless the
        // id is empty or the class is self-paced; on loss the sync reminder dialog is removed and
        // the socket is closed.
        if (connect) {
            //恢復連接，檢查鏈接狀態
            StudentWebSocketHelper.getInstance().checkOnline();
            if (!TextUtils.isEmpty(classroomId) && !StudentClassRoomConfig.getInstance().isAutoClass()) {
                presenter.getClassRoomDetail(classroomId, true);
            }
        } else {
            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
            StudentWebSocketHelper.getInstance().noNetWorkCloseConnect();
            ToastUtils.showShort(R.string.no_network);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning here leaves paper-answer view mode and clears the class-record task before the
        // socket status is checked.
        StudentClassRoomConfig.getInstance().setPaperAnswerViewMode(false);
        StuClassRecordHelper.Companion.getInstance().doInitTaskId("");
        StuClassRecordHelper.Companion.getInstance().doShowClassRecord(false);
        StudentWebSocketHelper.getInstance().checkConnectStatus();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, which runs before super.onCreate so this
        // activity's own lifecycle events are counted.
        getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        // reload() has already run destroyOnce for this instance, so it is skipped here.
        if(!isReload) {
            destroyOnce();
        }

        // Pairs with the message listener added in onCreate.
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(handlerListener);
    }

    private boolean isDestroy;
    private boolean isClassDelete;

    private void destroyOnce() {
        // Reached from onDestroy, onMyDestroy, reload and several exit paths, so this check makes
        // later calls do nothing.
        if(isDestroy) return;
        // Releases the CPU wake lock taken at the end of initView.
        WakeUtil.releaseCpuWake();
        UpClassStateHelper.getInstance();
        UpClassStateHelper.clearListenerList();
        PdfManager.getInstance().clearAll();
        ClassRoomVersionUtil.reset();
        BtnPopupManager.getInstance().clearAll();
        HandUpModuleManager.getInstance().stuHandUpClear();

        isDestroy = true;
        ContextMessage.removeActivity(this);

        unRegisterReceiver();
        MediaPlayerUnits.getInstance().destroyVoice();
        StartServiceHelper.getInstance().stopDownLoadPhraseService();
        // A scheduled restart or a deleted classroom keeps school mode and skips the
        // single-classroom refresh; a normal exit leaves school mode and refreshes this classroom.
        if(!isToReload && !isClassDelete) {
            SchoolModelStuOpenManager.getInstance().exitSchoolMode();
            RefreshSingleClassRoomHelper.getInstance().refreshSingleClassRoom(StudentClassRoomConfig.getInstance().getClassRoomId());
        }
        SignStuVoiceManager.getInstance().clearAll();
        upClassView.destroy();
        // Posted to the up-class view so the presenter reports the foreground periods on a later
        // main-thread turn.
        upClassView.post(new Runnable() {
            @Override
            public void run() {
                presenter.destoryClassRoomForStudent(timeList);
            }
        });
        // Self-paced and formal one-to-one classes reset the shared class-view state so the next
        // classroom starts clean.
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            ClassViewHelper.resetState();
        }
        // Drops a restart that is still pending, so a torn-down instance does not reload.
        Utils.sHandler.removeCallbacks(mReStartRunnable);
        IStuQuestionManager.getInstance().clearAll();
        NoteManager.getInstance().setOnNoteOpenStatusListener(null);
        NoteManager.getInstance().removeSendListener(mSendNoteListener);
        StuFtpManager.getInstance().clearAll();
        ISurveyStuManager.getInstance().clearAll();
        SchoolModelStuOpenManager.getInstance().removeOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance().removeOnSchoolModelChangeListener(mCloseSchoolModelListener);
        SchoolModelStepManager.getInstance().clearAll();
        QuickAnswerManager.getInstance().clearAll();
        FixedBtnManager.getInstance().clearAll();
        // The timer listener is removed before the sign-tip manager leaves the classroom.
        SignTipStuManager.getInstance().removeSignTimeListener(mSignTimeListener);
        SignTipStuManager.getInstance().exitClassRoom();
        DialogUnifiedManager.getInstance().clearAll();
        LeaveHandManager.getInstance().clearStuListener();
        LeavingmsgModuleManager.getInstance().clearStu();
        StuPlayerModuleManager.getInstance().clear();
        StuPdfModuleManager.getInstance().clear();
        QuickChoiceStuModuleManager.getInstance().clearAll();
        AgoraStuVoiceChatManager.getInstance().clearAll();
        SignStuTimeNotifyManager.getInstance().clearAll();
        StuSyncSceneStatusHelper.getInstance().clear();
        tutorReadingManager.stuClearAll();
        PreparetaskModuleManager.getInstance().stuClear();
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);

        StuSignBeforehandManager.getInstance().clear();

        EyeManager.getInstance().clearAll();
        StudentClassRoomConfig.getInstance().resetVideo();
        RecordPlayManager.getInstance().clearAll();
        AudioAnswerModuleManager.getInstance().stuClearAll();

        IBlackboardStuManager.getInstance().clearAll();
        RecordClassModuleManager.getInstance().clear();
        ClassEvaluationManager.getInstance().clear();
        ExplainModuleManager.getInstance().stuClearAll();
        WendaModuleManager.getInstance().stuClear();
        StuSeatingPlanModuleManager.getInstance().clear();
        ClassRoomPermissionManager.getInstance().clear();
        UpClassStateHelper.removeUpStateChangeListener(mClassStatusListener);
        UpClassStateHelper.clearListenerList();
        UpClassStateHelper.getInstance();
        UpClassStateHelper.clearListenerList();
        OnSyncStatusHelper.getInstance().clearListenerList();
        BarrageManager.getInstance().clearAll();
        AnswerSheetModuleManager.getInstance().clear();
        SignManager.getInstance().clear();
        // The four calendar listeners attached in initView are removed before the calendar service
        // itself is cleared.
        CalendarServiceModuleManager.getInstance().removeGetCalendarListener(iCalendarGetListener);
        CalendarServiceModuleManager.getInstance().removeTaskRefreshListener(iTaskRefreshListener);
        CalendarServiceModuleManager.getInstance().removeUpLoadListener(iUploadListener);
        CalendarServiceModuleManager.getInstance().removeOpenSchemeListener(iOpenSchemeListener);
        CalendarServiceModuleManager.getInstance().clearAll();
		StuReaGreenLightModuleManager.getInstance().clear();
        UploadQuickWriteStrokeManager.getInstance().setStop(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate lets the callbacks see this activity's own start and
        // later events.
        getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        super.onCreate(savedInstanceState);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(handlerListener);
    }


    @Override
    public void onClick(View v) {
        // The exit button finishes the activity; the code after it still runs and reports the
        // click.
        if (v.getId() == R.id.ivExitClassRoom) {
            finish();
        }
        // Without network every other button is ignored apart from the analytics report.
        if (getHasNoNetWorkStatus()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.tvChooseDeskTop) {
            presenter.chooseDeskTopId();
        } else if (id == R.id.ivConnectStatus) {
            StudentWebSocketHelper.getInstance().checkOnline();
        } else if (id == R.id.iv_ques_list) {
            IStuQuestionManager.getInstance().enterQuestionList(this);
        } else if (id == R.id.iv_open_record) {
            RecordListActivity.openRecordActivity(this);
        } else if (id == R.id.tv_start_lock) {
            showConfirmLockDialog();
        }


        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showConfirmLockDialog() {
        // Confirming asks the presenter to force the unlock; cancelling only closes the dialog.
        ConfirmDialog lockDialog = new ConfirmDialog(this);
        lockDialog.setTitle("确认强制解锁吗").setConfirm("解锁").setCancel("暂不")
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onConfirm(String... value) {
                        super.onConfirm(value);
                        presenter.startForceLock();
                    }
                });
        lockDialog.toShow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event updates the stored point, so the point marks where the current
        // gesture began.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void callBackDefaultDeskTop(ClassDetailSimpleDeskTopResponseBean classDetailSimpleDeskTopResponseBean) {
        tvChooseDeskTop.setText(classDetailSimpleDeskTopResponseBean.getClassName());
        //老版本，联云课老版本等
        if (ClassRoomVersionUtil.clientOldVersion()) {
            ivQuesList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void callBackLockState() {
        StudentClassRoomConfig.ClassLockState lockState = StudentClassRoomConfig.getInstance().getLockState();
        // Unlocked shows the connection icon and the list; any lock hides both, shows the lock's
        // message, and offers forced unlock only for LOCK_ENABLE. Floating buttons and notes
        // refresh in every case.
        if (lockState == StudentClassRoomConfig.ClassLockState.NONE) {
            ivConnectStatus.setVisibility(View.VISIBLE);
            recycleTaskList.setVisibility(View.VISIBLE);
            llLockState.setVisibility(View.GONE);
        } else {
            ivConnectStatus.setVisibility(View.GONE);
            recycleTaskList.setVisibility(View.GONE);
            llLockState.setVisibility(View.VISIBLE);
            tvLockContent.setText(lockState.getLockContent());
            tvStartLock.setVisibility(lockState == StudentClassRoomConfig.ClassLockState.LOCK_ENABLE ? View.VISIBLE : View.GONE);
        }
        //锁定状态变化后刷新悬浮按钮和笔记
        BtnPopupManager.getInstance().refreshBtn();
        NoteManager.getInstance().refreshShow();
    }

    @Override
    public void callBackOpenLockSuccess() {
        // After a successful unlock the classroom detail reloads to pick up the new lock state.
        presenter.getClassRoomDetail(classroomId, false);
    }

    @Override
    public void callBackShowLockClassBegin() {
        // Uses a non-cancellable message dialog on the current activity to say the class has
        // already begun.
        MsgDialog msgcloseDialog = new MsgDialog(AppManager.getAppManager().currentActivity());
        msgcloseDialog.setText("当前课堂已经开始上课,\n无法强制解锁");
        msgcloseDialog.setContentColor(R.color.color_333333);
        msgcloseDialog.setTvConfirmColor(R.color.comm_btn_menu_text_color);
        msgcloseDialog.setConfirm("我知道了");
        msgcloseDialog.setCancelable(false);
        msgcloseDialog.setCanceledOnTouchOutside(false);
        msgcloseDialog.toShow();
    }

    @Override
    public void updateTaskList(ArrayList<TaskDetail> taskDetails) {
        ZhLog.log("pagesize：" + taskDetails.size());
        // The refresh spinner stops before the new data replaces the old list.
        swipeTaskList.setRefreshing(false);
        studentTaskListAdapter.setNewData(taskDetails);
        UpClassStateHelper.UpClassState upState = UpClassStateHelper.getUpClassState();
        if (taskDetails == null || taskDetails.size() == 0) {
            LogUtils.e("cb", "state:" + upState + "___" + StudentClassRoomConfig.getInstance().getLockState());
            // An empty list shows the waiting text only when the class is loading or not started
            // and no lock is active; any other empty state hides it.
            if ((upState == UpClassStateHelper.UpClassState.LOADING_UP_CLASS || upState == UpClassStateHelper.UpClassState.NOT_UP_CLASS)
                    && StudentClassRoomConfig.getInstance().getLockState() == StudentClassRoomConfig.ClassLockState.NONE) {
                tvNoTask.setText("老师正在来的路上");
                tvNoTask.setVisibility(View.VISIBLE);
            } else {
                tvNoTask.setText("");
                tvNoTask.setVisibility(View.GONE);
            }
        } else {
            tvNoTask.setText("");
            tvNoTask.setVisibility(View.GONE);
        }
        // Listen help depends on the item count, so it is recalculated after each list update.
        changeListenHelpState();
    }


    @Override
    public void enterPptDisplayActivity(Bundle bundle) {
        // Synced PPT opens through SynEnterManager, while a plain PPT opens StuPptDisplayActivity
        // directly.
        if (bundle.getBoolean(SYNC_TAG)) {
            bundle.putBoolean("isAutoSyn", true);
            SynEnterManager.getInstance().enterSyn("SyncPptDisplayActivity", bundle);
        } else {
            bundle.putBoolean("isAutoSyn", false);
            Intent intent = new Intent();
            intent.putExtra("bundle", bundle);
            XHActivityUtil.startActivity(this, StuPptDisplayActivity.class, intent);
        }
    }

    @Override
    public void callBackHasError(int errorCode, String message) {
        swipeTaskList.setRefreshing(false);
        // For example, 473 shows the ended message with no timer, while 431 shows the deleted
        // message and starts a 3-second countdown that finishes the activity when it reaches 0;
        // other codes only stop the spinner.
        if (errorCode == 431 || errorCode == 473) {//431 课堂已被删除，473 课堂已结束
            int isClassEnd = (errorCode == 473) ? 1 : 0;
            // Any dialog and countdown left from an earlier error are removed first.
            if (deleteDialogHelper != null) {
                deleteDialogHelper.dissmissSingleDialog();
            }
            if (exitTimerTask != null) {
                exitTimerTask.clearAll();
                exitTimerTask = null;
            }
            deleteDialogHelper = CommonDialogHelper.getInstance()
                    .setMsgContent(isClassEnd == 0 ?
                            getResources().getString(R.string.classroom_has_delete_stu) : "课堂已结束，请退出")
                    .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            finish();
                        }

                        @Override
                        public void secButtonClick() {

                        }
                    });
            deleteDialogHelper.showSingleDialog(false);
            if (isClassEnd == 0) {
                exitTimerTask = new RemainTimerTask(3, remain -> {
                    if (remain == 0) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public ImageView getIvConnectStatus() {
        return ivConnectStatus;
    }


    @Override
    public SwipeRefreshLayout getSwipeTaskList() {
        return swipeTaskList;
    }

    @Override
    public TextView getTvChooseDeskTop() {
        return tvChooseDeskTop;
    }

    @Override
    public FragmentManager getCurrentFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public BaseActivity getCurrentActivity() {
        return this;
    }


    @Override
    public Point getPoint() {
        return point;
    }

    @Override
    public void deskTopChange() {
        // Desktop switching is handed to PrepareDeskChangeHelper.
        PrepareDeskChangeHelper.getInstance().doChange();
    }

    @Override
    public TutorStudentTaskListAdapter getStudentTaskListAdapter() {
        return this.studentTaskListAdapter;
    }


    @Override
    public TextView getTvNoTask() {
        return tvNoTask;
    }

    @Override
    public TextView getNotUpClassTv() {
        // Returns null, so callers of this view method receive no text view.
        return null;
    }

    @Override
    public void onRefresh() {
        // While the first-start overlay is attached, a pull also re-checks the one-to-one class
        // state before the list reloads.
        if (autoMainClassView != null && autoMainClassView.isAdded()) {
            OpOcClassHelper.checkOneUp();
        }
        presenter.getAllTaskListByDeskTopId(false, true);
    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo) {

    }

    @Override
    public void feedbackSuccess() {
    }

    @Override
    public void getFeedbackSuccess(List<StuStudyFeedBackResBean.StuFeedBean> feedBeans) {
    }

    @Override
    public void enterCloudBeanActivity(Bundle bundle, String cloudBeanId) {
        // taskType 18 is written in both branches before the sync check.
        bundle.putInt("taskType", 18);
        if (bundle.getBoolean(SYNC_TAG)) {
            bundle.putBoolean("isAutoSyn", true);
            SynEnterManager.getInstance().enterSyn("StuCloudBeanActivity", bundle);
        } else {
            // A direct open is dropped while StuCloudBeanActivity.isOpening is true; this method
            // sets it before starting, so a second tap cannot start another instance while the
            // flag remains set.
            if (!StuCloudBeanActivity.isOpening) {
                bundle.putBoolean("isAutoSyn", false);
                Intent intent = new Intent();
                intent.putExtra("bundle", bundle);
                StuCloudBeanActivity.isOpening = true;
                if (TextUtils.isEmpty(cloudBeanId)) {
                    XHActivityUtil.startActivity(this, StuCloudBeanActivity.class, intent);
                } else {
                    intent.putExtra("cloudBeanId", cloudBeanId);
                    XHActivityUtil.startActivity(this, StuCloudBeanActivity.class, intent);
                }
            }
        }
    }

    @Override
    public void enterStuHomeworkDocActivity(Bundle bundle, String taskExamType) {
        // Both branches set taskType 28 and differ only in isAutoSyn and the way the screen opens.
        if (bundle.getBoolean(SYNC_TAG)) {
            bundle.putBoolean("isAutoSyn", true);
            bundle.putInt("taskType", 28);
            SynEnterManager.getInstance().enterSyn("StuHomeworkDocActivity", bundle);
        } else {
            bundle.putBoolean("isAutoSyn", false);
            bundle.putInt("taskType", 28);
            Intent intent = new Intent();
            intent.putExtra("bundle", bundle);
            XHActivityUtil.startActivity(this, StuHomeworkDocActivity.class, intent);
        }
    }

    @Override
    public void setCourseIntroInfo(String courseIntro, String courseTag) {
    }

    @Override
    public void getTaskStatusSuccess(int taskStatus, String taskId) {

    }

    @Override
    public void showCourseCenterEndTime(long startTime, long endTime) {
    }

    @Override
    public void showStuStudyProgress(StuStudyProgressResBean.StuStudyBean studyBean, boolean show) {
    }

    @Override
    public void changeListenHelpState() {
        String readHelp;
        StudentClassRoomConfig.ClassLockState lockState = StudentClassRoomConfig.getInstance().getLockState();
        readHelp = lockState.getListenHelp();
        // Self-paced classes leave the listen-help panel untouched.
        if (StudentClassRoomConfig.getInstance().isAutoClass()) {
            return;
        }
        // With a lock and help text the panel always shows; without a lock it shows only while the
        // list is empty; empty help text leaves visibility as it was.
        if (lockState != StudentClassRoomConfig.ClassLockState.NONE && !TextUtil.isEmpty(readHelp)) {
            tvListenHelp.setText(readHelp);
            llListenHelp.setVisibility(View.VISIBLE);
        } else if (!TextUtil.isEmpty(readHelp)) {
            tvListenHelp.setText(readHelp);
            llListenHelp.setVisibility(studentTaskListAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showClassOrder(boolean classOrder) {
    }

    @Override
    public void callBackClassRoom(StuClassDetailDataResponseBean bean) {
        // Stores the listen-help text before opocUp, because firstUp passes it to the overlay it
        // creates.
        listenerContent = bean.getListenHelp();
        OpocStuDetail stuDetail = bean.getOpocStuDetail();
        if (stuDetail != null) {
            opocUp(stuDetail);
        }
    }

    private void opocUp(OpocStuDetail opocStuDetail) {
        // No starts used yet puts up the full-screen first-start overlay; otherwise the smaller
        // class view shows the current detail.
        if (opocStuDetail.getStuStartCount() == 0) {
            firstUp(opocStuDetail);
        } else {
            autoClassView.setVisibility(View.VISIBLE);
            autoClassView.setStuDetail(opocStuDetail);
            autoClassView.state();
        }
    }

    private void firstUp(OpocStuDetail opocStuDetail) {
        // Built only once per instance, so later calls do not add a second overlay.
        if (autoMainClassView == null) {
            autoMainClassView = new AutoMainClassView(this).init(opocStuDetail);
            autoMainClassView.setReadContent(listenerContent);
            autoMainClassView.upClassClick(v -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The dialog uses the remaining time captured when the overlay was built.
                showUpDialog(opocStuDetail.getRemainTime(), new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        // On success the overlay is removed if attached, the state moves to
                        // UP_CLASS, the small view is reset, tasks reload, and the remaining
                        // starts are stored as maximum minus used.
                        OpOcClassHelper.oneUp(1, stuDetail -> {
                            if (autoMainClassView.isAdded()) {
                                rootLayout.removeView(autoMainClassView);
                            }
                            ClassViewHelper.setOpOcState(ClassViewHelper.OpOcState.UP_CLASS);
                            UpClassStateHelper.getInstance();
                            UpClassStateHelper.doUpState(UpClassStateHelper.UpClassState.UP_CLASS);
                            autoClassView.setStuDetail(stuDetail);
                            autoClassView.setDefaultCase(1);
                            presenter.getAllTaskListByDeskTopId(true);
                            StudentClassRoomConfig.getInstance().setUpCount(stuDetail.getMaxCount() - stuDetail.getStuStartCount());
                        });
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Added full-size over the root layout, so it covers the desktop until removed.
            rootLayout.addView(autoMainClassView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    //上课弹框
    public void showUpDialog(long time, CommonDialogHelper.IDialogButtonOnClickListener listener) {
        // Splits ms into minutes and seconds, for example 125000 becomes 2分5秒 and 120000 becomes
        // 2分钟, 45000 becomes 45秒, and anything under 1000 leaves the time text empty.
        long minuter = time / 60000;
        long second = (time - (minuter * 60000)) / 1000;
        String msg = "";
        if (minuter > 0) {
            msg += minuter + "分";
        }
        if (second > 0) {
            msg += second + "秒";
        } else if (minuter > 0) {
            msg += "钟";
        }
        // The time text is placed inside the HTML-style message that asks for confirmation.
        String showResult = "<font-size='24px' > 课程需要" + msg + "，  其它 <br/>课程上课会被中断，  是否<br/>    确认上课</font>";
        CommonDialogHelper.getInstance().setSingleLine(false).setMsgContent(showResult)
                .setFirstButtonText("以后")
                .setSecButtonText("继续上课")
                .setCallBackListener(listener)
                .show(false);
    }

    /**
     * Tracks foreground and background periods for the whole application, not only this activity.
     * refCount starts at 1 and is raised on every start and lowered on every stop. Each foreground
     * period gets a new timeMap, with key 0 holding the start millis and key 1 holding the end
     * millis. The map is appended to timeList when refCount reaches 0 or when this activity is
     * destroyed. destroyOnce hands timeList to the presenter.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Starts at 1 for the activity already running when the callbacks are registered. For
        // example, this activity's start makes 2, the launching activity's stop makes 1, going to
        // the background makes 0 and closes the period, and coming back makes 1 and opens a new
        // one.
        private int refCount = 1;
        private Map<Integer, Long> timeMap = new HashMap<>();
        private boolean isStart = true;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            refCount++;
            LLog.d("xhhyj", "课堂onActivityStarted :refCount:" + refCount + ",activity:" + activity);
            // isStart lets only the first start after a closed period open a new map, so starts of
            // other activities during the same period do not reset it.
            if (isStart && refCount >= 1) {
                isStart = false;
                timeMap = new HashMap<>();
                timeMap.put(0, System.currentTimeMillis());
                LLog.d("xhhyj", "课堂" + classroomName + " :处于前台");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Any activity resume counts the student as in class; the in-class report goes out
            // only after a recent-apps, home or screen-on action, and the action is then cleared.
            intoClass = true;
            if (TextUtils.equals(action, "recentapps")
                    || TextUtils.equals(action, "homekey")
                    || TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                presenter.sendStuClassState(true);
                action = "";
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            refCount--;
            LLog.d("xhhyj", "课堂onActivityStopped :refCount:" + refCount + ",activity:" + activity);
            // Only when the count reaches exactly 0 is the end time stored and the map added;
            // isStart then re-arms for the next foreground start.
            if (refCount == 0) {
                timeMap.put(1, System.currentTimeMillis());
                timeList.add(timeMap);
                LLog.d("xhhyj", "课堂" + classroomName + " :处于后台");
                isStart = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroying this activity closes the open period, so time up to teardown is counted.
            if (activity instanceof StudentDeskTopActivity) {
                LLog.d("xhhyj", "课堂 :课堂销毁");
                timeMap.put(1, System.currentTimeMillis());
                timeList.add(timeMap);
            }
        }
    };


    /**
     * Added in onCreate and removed in onDestroy; the message type is read on the calling thread
     * and the work runs on the main thread.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener handlerListener=message -> {

        int msgType = message.getType();

        ViewHandler.runOnMain(()->{
            // For this message type the data is parsed into a CloudBeanStuRateBean; a failed parse
            // skips the refresh, otherwise a one-item score list is passed to the presenter.
            if (1011001 == msgType){
                CloudBeanStuRateBean scrollBean = GsonUtil.fromJson(CloudBeanStuRateBean.class, message.getData());
                if (scrollBean==null){
                    return;
                }
                presenter.onCloudBeanScoreListRefreshed(new ArrayList<CloudBeanStuScoreListResBean.DataBean>(){{
                    add(new CloudBeanStuScoreListResBean.DataBean(scrollBean.getScore(), scrollBean.getParentTaskId(), true));
                }});
            }
        });

        // Returns false for every message.
        return false;
    };




    /**
     * For the listed task types the task is re-sent as action_socket_create_new_task, which
     * onMsgEvent hands to presenter.recivieNewTask; other types are ignored.
     */
    private IOpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener = new IOpenSchemeHelper.IOpenSchemeListener() {
        @Override
        public void openScheme(TaskDetail taskDetail) {
            long taskType = taskDetail.getTaskType();
            if (taskType == 2 || taskType == 27 || taskType == 3 || taskType == 8
                    || taskType == 14 || taskType == 1 || taskType == 11 || taskType == 4) {
                ContextMessage.sendMsg("action_socket_create_new_task", taskDetail);
            }
        }
    };

    /**
     * Shows the refresh spinner and asks the presenter to reload the task list when the calendar
     * service requests it.
     */
    private ITaskRefreshHelper.ITaskRefreshListener iTaskRefreshListener = () -> {
        swipeTaskList.setRefreshing(true);
        presenter.refreshTaskList();
    };
}
