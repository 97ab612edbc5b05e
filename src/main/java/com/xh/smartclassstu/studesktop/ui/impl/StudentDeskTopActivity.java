/*
 * Runs the student's in-class desktop screen: it reads classroom, teacher and school-mode values
 * from the launch bundle into shared config singletons, shows the current desk's task list, and
 * turns app messages arriving in onMsgEvent into presenter calls or navigation to sync, sign, PPT
 * and PDF screens. initView starts a set of feature managers and registers listeners, and
 * destroyClassRoom releases them; the isDestroy flag limits that teardown to one run. A
 * school-mode switch restarts the screen through reload, which relaunches the same intent with a
 * bundle rebuilt from current config and sets isReload so onDestroy does not tear down a second
 * time. An application-wide lifecycle callback records foreground intervals into timeList, which
 * teardown passes to the presenter.
 */
package com.xh.smartclassstu.studesktop.ui.impl;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xh.audioanswer.stu.manager.StudentAudioAnswerManager;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.PrepareDeskChangeHelper;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.business_module.sockethelper.StudentWebSocketHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.business_module.synchronous.manager.SynchronousManager;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.MediaPlayerUnits;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.countdownview.CountdownView;
import com.xh.ftp.StuFtpManager;
import com.xh.intentservicehelper.IntentServiceHelper;
import com.xh.note.NoteManager;
import com.xh.note.OnSendListenerHelper;
import com.xh.other.ui.impl.TakeCameraActivity;
import com.xh.question.StuQuestionManager;
import com.xh.quickanswer.QuickAnswerManager;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.schoolmodel.SchoolModelStepManager;
import com.xh.schoolmodel.SchoolModelStuCloseManager;
import com.xh.schoolmodel.SchoolModelStuManager;
import com.xh.schoolmodel.SchoolModelStuOpenManager;
import com.xh.signtip.SignTipManager;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.StudentTaskListAdapter;
import com.xh.smartclassstu.helper.StuClassRoomSchoolModeHelper;
import com.xh.smartclassstu.homepage.ui.impl.HideClassRoomActivity;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.searchclassroom.ui.impl.SearchClassRoomActivity;
import com.xh.smartclassstu.studesktop.presenter.impl.StudentDeskTopPresenter;
import com.xh.smartclassstu.studesktop.ui.IStudentDeskTopView;
import com.xh.stu.blank.ui.impl.CropImageActivity;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.stuhoverbtn.FixedBtnManager;
import com.xh.survey.SurveyManager;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view, handles taps on the header icons, and reloads the task list on a
 * swipe-to-refresh pull.
 */
public class StudentDeskTopActivity extends BaseActivity<IStudentDeskTopView, StudentDeskTopPresenter>
        implements IStudentDeskTopView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle key read by enterPdfActivity and enterPptDisplayActivity: true routes to the
     * synchronized display route, false to the student's own one.
     */
    private static final String SYNC_TAG = "sync";

    private CountdownView cvDownView;
    private LinearLayout llAttendClass;
    private TextView tvAttendClassResult;
    private AnimationDrawable animationDrawable;
    private RelativeLayout rlChatLayout;
    private ImageView ivChatMsg;
    private TextView tvNoTask;
    private SwipeRefreshLayout swipeTaskList;
    private View viewNewChatMsg;
    private ImageView ivConnectStatus;
    private TextView tvTitleClassRoomName;
    private TextView tvChooseDeskTop;
    private RecyclerView recycleTaskList;
    private ImageView ivPhrase;
    private ImageView ivQuesList;
    private View viewQuesMessageNote;
    /**
     * Raw screen coordinates of the most recent ACTION_DOWN, updated in place by
     * dispatchTouchEvent; getPoint returns this same object, so a holder of the reference sees
     * later touches.
     */
    public Point point = new Point();

    /**
     * Created with no data in initView and filled through setNewData in updateTaskList.
     */
    private StudentTaskListAdapter studentTaskListAdapter = null;

    /**
     * Replaced in initIntent by the bundle value, which Bundle.getString returns as null when the
     * key is absent; the title view and the sign routes read it.
     */
    private String classroomName = "";
    /**
     * Keeps the raw bundle value, null included, while the config copy stores "" for null; this
     * raw value is what SignTipManager.enterClassRoom receives.
     */
    private String classroomId;

    /**
     * Set on the first destroyClassRoom run; reload, onDestroy and the sign listener's doDestroy
     * can all reach teardown, and this flag makes the later calls return at once.
     */
    private boolean isDestroy;

    /**
     * True from the student_play_phrase message until student_stop_phrase; while true, taps on the
     * phrase and chat icons do nothing.
     */
    private boolean isPlayTeacher = false;
    /**
     * These three hold the latest payloads. The delayed runnables read the fields when they run,
     * not when they are posted, so a newer message within the 1500 ms delay replaces what the
     * runnable uses.
     */
    private SynchronousSignBean mSynchronousSignBean;
    private SynchronousBean mSynchronousBean;
    private Object mObject;

    private BroadcastReceiver mForceHandInReceiver;

    /**
     * A count of 0 hides the question red dot with INVISIBLE, so the layout keeps its space; any
     * other count shows it.
     */
    private StuQuestionManager.OnMessageListener mOnMessageListener = i -> viewQuesMessageNote.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);

    /**
     * One map per foreground interval: key 0 holds the start time and key 1 the end time, both in
     * milliseconds from System.currentTimeMillis.
     */
    private List<Map<Integer, Long>> timeList = new ArrayList<>();

    /**
     * Set true only by mReStartRunnable and reset in initView; while true, destroyClassRoom skips
     * exiting school mode and refreshing the classroom, because the relaunched screen continues in
     * the new mode.
     */
    private boolean isToReload;  //模式切换时候进行重启

    /**
     * Posted 1500 ms after a mode switch succeeds; destroyClassRoom removes it from the handler so
     * it cannot fire after teardown.
     */
    private Runnable mReStartRunnable = () -> {
        isToReload = true;
        reload();
    };

    /**
     * Result of switching into school mode, started by the school_out_2_in_step2 message. Failure
     * hides the step dialog and sets the helper flag back to false. Success shows step 3 and
     * schedules a restart.
     */
    private OnOpenSchoolModelHelper.OnOpenSchoolModelListener mOpenSchoolModelListener = new OnOpenSchoolModelHelper.OnOpenSchoolModelListener() {
        @Override
        public void onFail() {
            HLog.d("StudentDeskTopActivity", "mOpenSchoolModelListener onFail: ");
            SchoolModelStepManager.getInstance().hideStepDialog(true);
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        }

        @Override
        public void onSuccess() {
            HLog.d("StudentDeskTopActivity", "mOpenSchoolModelListener onSuccess: ");
            SchoolModelStepManager.getInstance().showStepDialog(true, 3);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);
            // The helper flag changes at once, 1500 ms before the restart runnable fires.
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(true);
        }
    };

    /**
     * Mirror of the open listener for leaving school mode, started by the school_in_2_out_step1
     * message: failure restores the flag to true, and success sets it false and schedules the same
     * restart.
     */
    private OnCloseSchoolModelHelper.OnCloseSchoolModelListener mCloseSchoolModelListener = new OnCloseSchoolModelHelper.OnCloseSchoolModelListener() {
        @Override
        public void onFail() {
            HLog.d("StudentDeskTopActivity", "mCloseSchoolModelListener onFail: ");
            SchoolModelStepManager.getInstance().hideStepDialog(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(true);
        }

        @Override
        public void onSuccess(String message) {
            HLog.d("StudentDeskTopActivity", "mCloseSchoolModelListener onSuccess: ");
            SchoolModelStepManager.getInstance().showStepDialog(false, 3);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            HLog.d("MainDeskTopActivity", "onSuccess: 切换成功，正在重启课堂");
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);
            StuClassRoomSchoolModeHelper.getInstance().setSchoolModel(false);
        }
    };

    /**
     * onSign returns false for an empty taskId. For type 1 or 2 it brings the desk forward and
     * tries startSignBySys, returning false when no jump was needed and true after navigating. Any
     * other type returns true. Example: type 1 with isJumpToSign false gives false.
     */
    private OnSignTimeHelper.OnSignTimeListener mSignTimeListener = new OnSignTimeHelper.OnSignTimeListener() {
        @Override
        public boolean onSign(int type, String taskId) {
            HLog.d("弹窗开启点到 StudentDeskTopActivity", "onSign: type = " + type + " taskId = " + taskId);
            if (TextUtils.isEmpty(taskId)) {
                return false;
            }
            if (type == 1) {
                ContextMessage.goBackToStuDeskTop();
                if (startSignBySys(taskId))
                    return false;
            } else if (type == 2) {
                ContextMessage.goBackToStuDeskTop();
                if (startSignBySys(taskId))
                    return false;
            }
            return true;
        }

        // Tears down and finishes; when onDestroy later calls destroyClassRoom, isDestroy makes
        // that call return at once.
        @Override
        public void doDestroy() {
            ContextMessage.goBackToStuDeskTop();
            // 关闭课堂.
            destroyClassRoom();
            finish();
        }
    };

    /**
     * Returns true when no navigation happened and false after opening the sign screen.
     * isJumpToSign is asked before setTaskId stores the new id, so the check runs against the
     * helper's earlier state, and the id is stored either way.
     */
    private boolean startSignBySys(String taskId) {
        boolean jumpToSign = CurrentSignHelper.getInstance().isJumpToSign(taskId);
        CurrentSignHelper.getInstance().setTaskId(taskId);
        if (!jumpToSign) {
            return true;
        }
        ContextMessage.goBackToStuDeskTop();
        Log.d("StudentDeskTopActivity", "startSignBySys: " + taskId);
        // Same route and extras as goToRecoverSignTask: no room id, and isTeaStartSignTask false.
        ARouter.getInstance()
                .build("/online/StuUnFinishSignActivity")
                .withString("taskId", taskId)
                .withBoolean("isTeaStartSignTask", false)
                .withString("roomId", "")
                .withBoolean("isPlay", true)
                .withString("classroomName", classroomName)
                .navigation();
        overridePendingTransition(0, 0);
        return false;
    }

    @Override
    public void reload() {
        // Rebuilds the bundle from the current config rather than the original extras, so a mode
        // change made since launch, such as the school-mode flag, reaches the relaunched instance.
        // isReload is set before startActivity so this instance's onDestroy skips teardown,
        // because destroyClassRoom runs directly at the end instead.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("classroomName", classroomName);
            bundle.putInt("teacherId", StudentClassRoomConfig.getInstance().getTeacherId());
            bundle.putString("teacherName", StudentClassRoomConfig.getInstance().getTeacherName());
            bundle.putString("classRoomId", StudentClassRoomConfig.getInstance().getClassRoomId());
            bundle.putInt("serverClassId", StuClassRoomSchoolModeHelper.getInstance().getServerClassId());
            bundle.putBoolean("isSchoolModel", StudentClassRoomConfig.getInstance().isSchoolMode());
            intent.putExtra("bundle", bundle);
            isReload = true;
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            overridePendingTransition(0, 0);
            ContextMessage.removeCurrentActivity(this);
            overridePendingTransition(0, 0);
            startActivity(intent);
            destroyClassRoom();
        }
    }

    /**
     * Entry point from other screens: the bundle keys match the ones initIntent reads. The
     * creator's id and name become the teacher id and name, and the launch starts from the current
     * top activity.
     */
    public static void enterClassRoom(ClassRoomDetail classRoomDetail, int serverClassId, boolean isSchoolModel) {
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
        // Order matters here: initIntent must run before the views and the presenter call, because
        // the title reads classroomName and getClassRoomDetail reads the classroom id that
        // initIntent stores in config.
        ContextMessage.sendMsg("close_choose_sync_classroom", "");
        isToReload = false;
        DataCollectionHelper.setBury("进入课堂");    //进入课堂
        // Entry time, stored in the shared config for other code to read.
        StudentClassRoomConfig.getInstance().setEnterClassRoomTime(System.currentTimeMillis());
        initIntent();

        cvDownView = (CountdownView) generateFindViewById(R.id.cvDownView);
        llAttendClass = (LinearLayout) generateFindViewById(R.id.llAttendClass);
        tvAttendClassResult = (TextView) generateFindViewById(R.id.tvAttendClassResult);
        rlChatLayout = (RelativeLayout) generateFindViewById(R.id.rlChatLayout);
        // The chat area is hidden when RoleJudgmentHelper reports the smart-class app, and shown
        // otherwise.
        rlChatLayout.setVisibility(RoleJudgmentHelper.getInstance().isSmartClassApp() ? View.GONE : View.VISIBLE);
        viewNewChatMsg = generateFindViewById(R.id.viewNewChatMsg);
        ivChatMsg = (ImageView) generateFindViewById(R.id.ivChatMsg);
        ivChatMsg.setOnClickListener(this);
        ivChatMsg.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.desktop_menu_phrase));
        tvNoTask = (TextView) generateFindViewById(R.id.tvNoTask);
        ivConnectStatus = (ImageView) generateFindViewById(R.id.ivConnectStatus);
        ivConnectStatus.setOnClickListener(this);
        swipeTaskList = (SwipeRefreshLayout) generateFindViewById(R.id.swipeTaskList);
        swipeTaskList.setOnRefreshListener(this);
        tvTitleClassRoomName = (TextView) generateFindViewById(R.id.tvTitleClassRoomName);
        tvTitleClassRoomName.setText(classroomName);
        studentTaskListAdapter = new StudentTaskListAdapter(null);

        tvChooseDeskTop = (TextView) generateFindViewById(R.id.tvChooseDeskTop);
        tvChooseDeskTop.setOnClickListener(this);
        ivPhrase = (ImageView) generateFindViewById(R.id.ivPhrase);
        ivPhrase.setVisibility(View.VISIBLE);
        ivPhrase.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_page_right_default_sound));
        ivPhrase.setOnClickListener(this);
        ivQuesList = (ImageView) generateFindViewById(R.id.iv_ques_list);
        viewQuesMessageNote = generateFindViewById(R.id.view_ques_message_note);
        ivQuesList.setOnClickListener(this);
        recycleTaskList = (RecyclerView) generateFindViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(this));
        recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));
        recycleTaskList.setAdapter(studentTaskListAdapter);
        // Loads classroom details with the id initIntent just stored; the result comes back
        // through the view callbacks such as callBackDefaultDeskTop.
        presenter.getClassRoomDetail(StudentClassRoomConfig.getInstance().getClassRoomId());
        StuFtpManager.getInstance().init();
        StuQuestionManager.getInstance().init();
        NoteManager.getInstance().init(this, new Class[]{
                HomePageActivity.class,
                SearchClassRoomActivity.class,
                HideClassRoomActivity.class,
                TakeCameraActivity.class,
                CropImageActivity.class});
        // Each note the note manager sends is added to the question manager as the student's own
        // question note.
        NoteManager.getInstance().addSendListener(mSendNoteListener);
        initQuesNoteMessageListener();
        SurveyManager.getInstance().init(this, new Class[]{
                HomePageActivity.class,
                TakeCameraActivity.class,
                CropImageActivity.class});
        // From here to the end, each listener added is removed again in destroyClassRoom, and each
        // manager started here is cleared there.
        registerReceiver();
        SchoolModelStuOpenManager.getInstance().addOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance().addOnSchoolModelChangeListener(mCloseSchoolModelListener);
        QuickAnswerManager.getInstance().init(this, new Class[]{
                HomePageActivity.class,
                SearchClassRoomActivity.class,
                HideClassRoomActivity.class,
                TakeCameraActivity.class,
                CropImageActivity.class});
        SignTipManager.getInstance().addSignTimeListener(mSignTimeListener);
        SignTipManager.getInstance().enterClassRoom(classroomId, -1L);
        // 初始化语音答题
        StudentAudioAnswerManager.getInstance().init();
    }

    /**
     * With no intent or no bundle, the config singletons keep whatever values they already had.
     * Missing int keys give 0 through Bundle.getInt, and a null teacher name or classroom id is
     * stored in config as "".
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (null != bundle) {
                classroomName = bundle.getString("classroomName");

                int teacherId = bundle.getInt("teacherId");
                StudentClassRoomConfig.getInstance().setTeacherId(teacherId);

                String teacherName = bundle.getString("teacherName");
                StudentClassRoomConfig.getInstance().setTeacherName(null == teacherName ? "" : teacherName);

                classroomId = bundle.getString("classRoomId");
                StudentClassRoomConfig.getInstance().setClassRoomId(null == classroomId ? "" : classroomId);
                int serverClassId = bundle.getInt("serverClassId");
                StuClassRoomSchoolModeHelper.getInstance().setServerClassId(serverClassId);
                boolean isSchoolModel = bundle.getBoolean("isSchoolModel");
                HLog.d("StudentDeskTopActivity", "initIntent: ws地址 isSchoolModel = " + isSchoolModel);
                // In school mode the box address is resolved from XHMicroServer for the server
                // class id. Otherwise it is set to "", so an address from an earlier session does
                // not carry over. The mode flag itself is stored last.
                if (isSchoolModel) {
                    String actualIp = XHMicroServer.getInstance().getActualIp("BSB301002", serverClassId);
                    HLog.d("StudentDeskTopActivity", "initIntent: ws地址 actualIp = " + actualIp + " serverClassId = " + serverClassId);
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(actualIp);
                } else {
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
                }
                StudentClassRoomConfig.getInstance().setSchoolMode(isSchoolModel);
            }
        }
    }

    /**
     * Registered at priority 0; the receiver aborts the broadcast, which stops it reaching
     * lower-priority receivers when the broadcast is ordered.
     */
    private void registerReceiver() {
        mForceHandInReceiver = new ForceHandInReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in");
        intentFilter.setPriority(0);
        registerReceiver(mForceHandInReceiver, intentFilter);
    }

    /**
     * Only destroyClassRoom calls this, and it runs once per instance, so the receiver is
     * unregistered at most once.
     */
    private void unRegisterReceiver() {
        if (null != mForceHandInReceiver) {
            unregisterReceiver(mForceHandInReceiver);
        }
    }

    @Override
    public StudentDeskTopPresenter initPresenter() {
        return new StudentDeskTopPresenter(this);
    }

    private OnSendListenerHelper.OnSendListener mSendNoteListener = object -> StuQuestionManager.getInstance().addSelfQuesNote(object);

    /**
     * The dot is set from the current count before the listener is added, so it is correct at once
     * instead of waiting for the next change.
     */
    private void initQuesNoteMessageListener() {
        int messageCount = StuQuestionManager.getInstance().getMessageCount();
        viewQuesMessageNote.setVisibility(messageCount == 0 ? View.INVISIBLE : View.VISIBLE);
        StuQuestionManager.getInstance().addOnMessageListener(mOnMessageListener);
    }

    /**
     * Dispatches on the action string after the base class handles it. The mObject parameter hides
     * the field, which is why the branches that keep a payload write this.mObject explicitly.
     */
    @Override
    public void onMsgEvent(String action, Object mObject) {
        super.onMsgEvent(action, mObject);
        // A task tap is ignored with no network or when QuickClickCheckHelper flags a rapid
        // repeat; otherwise the task and its item type go to the presenter, which decides the
        // target screen.
        if (action.equals("classroom_item_click")) { //点击了课堂中的任务
            if (getHasNoNetWorkStatus()) {
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }

            TaskDetail taskDetail = (TaskDetail) mObject;
            int itemType = taskDetail.getItemType();
            presenter.jumpToTaskDetailActivity(taskDetail, itemType);
        } else if (action.equals("action_action_down_audio_success")) {
            AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) mObject;
            // Only audio downloaded for the desk now on screen opens the dialog; equals is called
            // on the bean's desktop id, so that id must be non-null.
            if (audioDownLoadBean.getDesktopId().equals(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId())) {
                showPlayAudioDialog(audioDownLoadBean.getLocalAudioUrl(), audioDownLoadBean.getAudioTime());
            }
        } else if (action.equals("action_socket_create_new_task")) { //新建了任务或则课堂.
            presenter.recivieNewTask((TaskDetail) mObject);
        } else if (action.equals("action_socket_task_revoke") || action.equals("action_socket_update_remarker")) {
            presenter.taskOperInfo(action, mObject);
        } else if (action.equals("action_socket_download_ppt_resource")) { //ppt微课自动下载
            presenter.autoDownLoadRes(mObject);
        } else if (action.equals("action_socket_send_phrase")) { //接收到老师发的快捷语音消息
            presenter.playPhrase(mObject);
        } else if (action.equals("action_socket_ppt_sync")) { //同步通知
            // If the foreground screen is already a sync, PPT sync or sign screen, matched by
            // simple class name, the message is dropped; renaming those classes would silently
            // break this check.
            BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
            if (currentActivity.getClass().getSimpleName().equals("SyncPptDisplayActivity") ||
                    currentActivity.getClass().getSimpleName().equals("SynStuActivity") ||
                    currentActivity.getClass().getSimpleName().equals("StuUnFinishSignActivity")) {
                XHLog.d("wwww", "当前Activity为 " + currentActivity.getClass().getSimpleName() + " 关闭后再开启");
                return;
            }
            this.mObject = mObject;
            presenter.pptSync(this.mObject);
        } else if (action.equals("action_syn_restart_stu_ppt_activity")) { //自动进入同步页面
            this.mObject = mObject;
            delayToPptSynActivity();
        } else if (action.equals("action_socket_pdf_sync")) { //PDF同步通知
            LogUtils.e("cb", "同步通知收的到吗");
            BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
            if (currentActivity.getClass().getSimpleName().equals("SynStuPdfActivity") ||
                    currentActivity.getClass().getSimpleName().equals("SynStuActivity") ||
                    currentActivity.getClass().getSimpleName().equals("StuUnFinishSignActivity")) {
                XHLog.d("wwww", "当前Activity为 " + currentActivity.getClass().getSimpleName() + " 关闭后再开启");
                return;
            }
            this.mObject = mObject;
            presenter.pdfSync(this.mObject);
        } else if (action.equals("action_syn_restart_stu_pdf_activity")) { //重启PDF同步页面
            LogUtils.d("cb", "同步通知收到了");

            this.mObject = mObject;
            delayToPdfSynActivity();
        } else if (action.equals("student_play_phrase")) {  //学生端播放快捷语音
            isPlayTeacher = true;
            // The cast on the next lines requires this drawable resource to be an animation
            // drawable.
            ivPhrase.setImageResource(R.drawable.phrase_voice_play_anim);
            animationDrawable = (AnimationDrawable) ivPhrase.getDrawable();
            animationDrawable.start();
        } else if (action.equals("student_stop_phrase")) {  //停止播放
            isPlayTeacher = false;
            // Stops the drawable saved by the student_play_phrase branch and puts back the static
            // sound icon.
            animationDrawable.stop();
            ivPhrase.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.class_page_right_default_sound));
        } else if (action.equals("update_student_connect_status") || action.equals("resume_update_student_connect_status")) { //重连成功
            presenter.connectSuccess(mObject, action);
        } else if (action.equals("update_student_noconnection_status")) {  //重连失败
            presenter.connectFaild();
        } else if (action.equals("teacher_outline_action")) {
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
        } else if (action.equals("teacher_online_action")) {
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
        } else if (action.equals("activity_resumed")) {
            StudentWebSocketHelper.getInstance().checkOnline();
        } else if (action.equals("action_send_single_msgto_personal")) {
            presenter.newChatMsg(mObject);
        } else if (action.equals("student_remove_success_action")) {
            presenter.setNoTaskIcon();
        } else if (action.equals("action_ppt_lock_toall_student")) {
            presenter.taskOper(mObject);
        } else if ("stu_school_mode_start_status".equals(action)) {
            // Defaults to true unless the payload is a Boolean; the callback passed to
            // showOpenFail removes this screen.
            boolean flag = true;
            if (mObject instanceof Boolean) {
                flag = ((Boolean) mObject).booleanValue();
            }
            StudentDeskTopActivity activity = this;
            SchoolModelStuManager.getInstance().showOpenFail(flag, () -> {
                ContextMessage.removeCurrentActivity(activity);
            });
        } else if ("exit_current_class_mode".equals(action)) {
            ContextMessage.removeCurrentActivity(this);

        } else if ("school_out_2_in_step1".equals(action)) {
            // Out-to-in switch: step 1 only shows the dialog, and step 2 asks the helper to open
            // school mode, whose result arrives through mOpenSchoolModelListener.
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_OUT_2_IN_STEP1");
            SchoolModelStepManager.getInstance().showStepDialog(true, 1);
        } else if ("school_out_2_in_step2".equals(action)) {
            SchoolModelStepManager.getInstance().showStepDialog(true, 2);
            StuClassRoomSchoolModeHelper.getInstance().openSchoolModel(mObject, true);

        } else if ("school_out_2_in_fail".equals(action)) {
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_OUT_2_IN_FAIL");
            SchoolModelStepManager.getInstance().hideStepDialog(true);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换校内模式失败!"));
        } else if ("school_in_2_out_step1".equals(action)) {
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_IN_2_OUT_STEP1");
            // In-to-out switch shows steps 1 and 2 together and then closes school mode; the
            // result arrives through mCloseSchoolModelListener.
            SchoolModelStepManager.getInstance().showStepDialog(false, 1);
            SchoolModelStepManager.getInstance().showStepDialog(false, 2);
            StuClassRoomSchoolModeHelper.getInstance().closeSchoolModel();
        } else if ("school_in_2_out_fail".equals(action)) {
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_IN_2_OUT_FAIL");
            SchoolModelStepManager.getInstance().hideStepDialog(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        } else if ("code_syn_start_sign".equals(action)) {  //Code开始同步签到
            // Same foreground check as the PPT sync branch; the bean is kept so the restart
            // message can reuse it.
            BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
            if (currentActivity.getClass().getSimpleName().equals("SyncPptDisplayActivity") ||
                    currentActivity.getClass().getSimpleName().equals("SynStuActivity") ||
                    currentActivity.getClass().getSimpleName().equals("StuUnFinishSignActivity")) {
                return;
            }
            mSynchronousSignBean = (SynchronousSignBean) mObject;
            jumpToStuSignActivity(mSynchronousSignBean);
        } else if ("action_restart_sign_stu_activity".equals(action)) {  //启动签到
            mSynchronousSignBean = (SynchronousSignBean) mObject;
            delayToStuSignActivity();
        } else if ("action_code_teacher_start_syn_activity".equals(action)) {  //Code开始同步开始
            BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
            if (currentActivity.getClass().getSimpleName().equals("SyncPptDisplayActivity") ||
                    currentActivity.getClass().getSimpleName().equals("SynStuActivity") ||
                    currentActivity.getClass().getSimpleName().equals("StuUnFinishSignActivity")) {
                return;
            }
            mSynchronousBean = (SynchronousBean) mObject;
            jumpToSynStuActivity();
        } else if ("action_code_stu_restart_syn_activity".equals(action)) {  //重启同步页面
            mSynchronousBean = (SynchronousBean) mObject;
            delayToSynStuActivity();
        } else if ("action_socket_topic_simple_change_student_answer".equals(action)) {
            // Only replaces the stored bean, so a later delayed restart of the sync screen uses
            // the newest one.
            mSynchronousBean = (SynchronousBean) mObject;
        } else if (action.equals("action_teacher_keepsync")) {
            // Keep-sync checks run only while the app is in the foreground; in the background the
            // message is just logged.
            if (ContextMessage.isAppOnForeground()) {
                presenter.stuKeepSyncVerify();
            } else {
                ZhLog.logNoToSave("老师同步中 学生处于后台忽略");
            }
        } else if (action.equals("action_teacher_unlockppt")) { //ppt微课解锁通知
            // Shows the spinner first; updateTaskList or callBackHasError clears it when the list
            // request finishes.
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        } else if (action.equals("student_update_attendclass_time")) { //更新上课时间
            presenter.updateAttentClassTime(mObject);
        } else if (action.equals("class_room_has_begun")) { //课堂已开始
            presenter.classroomHasBegun();
        }
    }

    /**
     * The four delay helpers do nothing before initView has found ivChatMsg; otherwise they post
     * to that view for 1500 ms and read the current field value when the runnable runs.
     */
    private void delayToPptSynActivity() {
        if (ivChatMsg == null)
            return;
        ivChatMsg.postDelayed(() -> presenter.pptSync(mObject), 1500);
    }

    private void delayToPdfSynActivity() {
        if (ivChatMsg == null)
            return;
        ivChatMsg.postDelayed(() -> presenter.pdfSync(mObject), 1500);
    }

    private void delayToStuSignActivity() {
        if (ivChatMsg == null)
            return;
        ivChatMsg.postDelayed(() -> jumpToStuSignActivity(mSynchronousSignBean), 1500);
    }

    private void delayToSynStuActivity() {
        if (ivChatMsg == null)
            return;
        ivChatMsg.postDelayed(() -> jumpToSynStuActivity(), 1500);
    }

    /**
     * 跳转到SynStuActivity
     */
    private void jumpToSynStuActivity() {
        // Recovery mode enters the sync screen directly. Outside it, the smart-class app also
        // enters directly, while other apps first show the remind dialog and enter only from its
        // callback. mSynchronousBean must be set before this call.
        if (!mSynchronousBean.isRecoveryMode()) {
            if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                SynchronousManager.getInstance().student2SynActivity(AppManager.getAppManager().currentActivity(), mSynchronousBean);
            } else {
                DialogUnifiedManager.getInstance().showRemindSynchronousDialog(() -> SynchronousManager.getInstance().student2SynActivity(AppManager.getAppManager().currentActivity(), mSynchronousBean));
            }
        } else {
            SynchronousManager.getInstance().student2SynActivity(AppManager.getAppManager().currentActivity(), mSynchronousBean);
        }
    }

    /**
     * 跳转到Stu签到 UnFinish
     */
    private void jumpToStuSignActivity(SynchronousSignBean synchronousSignBean) {
        // Uses the same isJumpToSign-then-setTaskId gate as startSignBySys, but also marks the
        // student as syncing and passes the bean's room id and play flag.
        boolean jumpToSign = CurrentSignHelper.getInstance().isJumpToSign(synchronousSignBean.getTaskId());
        CurrentSignHelper.getInstance().setTaskId(synchronousSignBean.getTaskId());
        if (!jumpToSign) {
            return;
        }
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        HLog.d("StudentDeskTopActivity", "自动进入签到！taskId:" + synchronousSignBean.getTaskId() + " roomId: " + synchronousSignBean.getRoomId());
        ARouter.getInstance()
                .build("/online/StuUnFinishSignActivity")
                .withString("taskId", synchronousSignBean.getTaskId())
                .withString("roomId", synchronousSignBean.getRoomId())
                .withBoolean("isPlay", synchronousSignBean.isPlay())
                .withString("classroomName", classroomName)
                .navigation();
        overridePendingTransition(0, 0);
    }

    @Override
    public String getClassroomName() {
        return classroomName;
    }

    /**
     * These getters give the presenter access to the views so it can update them directly.
     */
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
    public void goToRecoverSignTask(TaskDetail taskDetail) {  //进入签到页面
        HLog.d("1111111", "系统创建的点到，进入签到");
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        ARouter.getInstance()
                .build("/online/StuUnFinishSignActivity")
                .withString("taskId", taskDetail.getTaskId())
                .withBoolean("isTeaStartSignTask", false)
                .withString("roomId", "")
                .withBoolean("isPlay", true)
                .withString("classroomName", classroomName)
                .navigation();
        overridePendingTransition(0, 0);
    }

    @Override
    public void enterPdfActivity(Bundle bundle) {
        if (bundle.getBoolean(SYNC_TAG)) {
            ARouter.getInstance()
                    .build("/pdfmodule/SynStuPdfActivity")
                    .withBundle("bundle", bundle)
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/pdfmodule/StuPdfActivity")
                    .withBundle("bundle", bundle)
                    .navigation();
        }
    }

    /**
     * 展示播放语音的弹框
     */
    private void showPlayAudioDialog(String fileName, int time) {
        // Any dialog already shown under the same tag is removed first, so only one audio preview
        // exists. commitAllowingStateLoss lets both transactions run even after the state has been
        // saved.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("PreviewRelevanceAudioDialog");
        if (null != fragment) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        PreviewRelevanceAudioDialog dialog = new PreviewRelevanceAudioDialog();
        Bundle args = new Bundle();
        args.putString("AudioPath", fileName);
        args.putInt("AudioTime", time);
        args.putBoolean("isFromDesktop", true);
        dialog.setArguments(args);
        fm.beginTransaction().add(dialog, "PreviewRelevanceAudioDialog").commitAllowingStateLoss();
    }

    @Override
    protected void netWorkChange(boolean netWorkState, int netType) {
        // On reconnect the socket state is rechecked. On loss the remind dialog is closed, the
        // socket connection is shut, and a toast is shown.
        if (netWorkState) {
            StudentWebSocketHelper.getInstance().checkOnline();
        } else {
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
            StudentWebSocketHelper.getInstance().noNetWorkCloseConnect();
            ToastUtils.showShort(R.string.no_network);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen rechecks the socket and stops the CWP time-calculation
        // service.
        StudentWebSocketHelper.getInstance().checkConnectStatus();
        IntentServiceHelper.getInstance().stopCwpCalcTimeService();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first and dispatches onActivityDestroyed to the lifecycle callback,
        // so the closing interval is already in timeList when destroyClassRoom reads it here. The
        // callback is unregistered afterwards.
        super.onDestroy();
        getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        if (!isReload) { //isReload为true代表刷新页面，不需要发通知重新开始上课了
            destroyClassRoom();
        }
    }

    /**
     * One-shot teardown, guarded by isDestroy. Manager listeners are removed alongside clearing
     * their managers so no callback reaches this finished screen.
     */
    private void destroyClassRoom() {
        if (isDestroy)
            return;
        isDestroy = true;
        ContextMessage.removeActivity(this);
        CurrentSignHelper.getInstance().clear();
        unRegisterReceiver();
        MediaPlayerUnits.getInstance().destroyVoice();
        StartServiceHelper.getInstance().stopDownLoadPhraseService();

        // 刷新离开课堂
        // 非模式切换重启时退出校内模式并刷新课堂
        if (!isToReload) {
            SchoolModelStuOpenManager.getInstance().exitSchoolMode();
            RefreshSingleClassRoomHelper.getInstance().refreshSingleClassRoom(StudentClassRoomConfig.getInstance().getClassRoomId());
        }
        ((StudentDeskTopPresenter) presenter).destoryClassRoomForStudent(timeList);
        // Cancels a pending mode-switch restart, so reload cannot fire after teardown.
        Utils.sHandler.removeCallbacks(mReStartRunnable);
        StuQuestionManager.getInstance().clearAll();
        NoteManager.getInstance().clearAll();
        NoteManager.getInstance().removeSendListener(mSendNoteListener);
        StuFtpManager.getInstance().clearAll();
        StuQuestionManager.getInstance().removeOnMessageListener(mOnMessageListener);
        SurveyManager.getInstance().clearAll();
        SchoolModelStuOpenManager.getInstance().removeOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance().removeOnSchoolModelChangeListener(mCloseSchoolModelListener);
        SchoolModelStepManager.getInstance().clearAll();
        QuickAnswerManager.getInstance().clearAll();
        FixedBtnManager.getInstance().clearAll();
        SignTipManager.getInstance().removeSignTimeListener(mSignTimeListener);
        SignTipManager.getInstance().exitClassRoom();
        StudentAudioAnswerManager.getInstance().clearAll();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before super.onCreate and removed in onDestroy, so the callback lives exactly
        // as long as this instance.
        getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        super.onCreate(savedInstanceState);
    }

    /**
     * Counts started activities across the whole app. refCount starts at 1; each start adds 1 and
     * each stop subtracts 1. The first start while isStart is true opens a new map with key 0 set
     * to now. When stops bring refCount to 0, key 1 is stamped, the map is added to timeList, and
     * isStart is set true again.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        private int refCount = 1;

        private Map<Integer, Long> timeMap = new HashMap<>();

        private boolean isStart = true;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            refCount++;
            LLog.d("xhhyj", "课堂onActivityStarted " + ":refCount:" + refCount + ",activity:" + activity);
            // Example: refCount 1 and this screen starts, giving 2; isStart is true, so a map
            // opens, and later starts only raise the count.
            if (isStart && refCount >= 1) {
                isStart = false;
                timeMap = new HashMap<>();
                timeMap.put(0, System.currentTimeMillis());
                LLog.d("xhhyj", "课堂" + classroomName + " " + ":处于前台");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            refCount--;
            LLog.d("xhhyj", "课堂onActivityStopped " + ":refCount:" + refCount + ",activity:" + activity);
            if (refCount == 0) {
                timeMap.put(1, System.currentTimeMillis());
                timeList.add(timeMap);
                LLog.d("xhhyj", "课堂" + classroomName + " " + ":处于后台");
                isStart = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destruction of a desk screen stamps the end time on the current map and adds it to
            // timeList.
            if (activity instanceof StudentDeskTopActivity) {
                LLog.d("xhhyj", "课堂 " + ":课堂销毁");
                timeMap.put(1, System.currentTimeMillis());
                timeList.add(timeMap);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Every tap here is ignored while there is no network.
        if (getHasNoNetWorkStatus()) {
            return;
        }
        int i = view.getId();
        if (i == R.id.ivPhrase) {
            if (!isPlayTeacher)
                presenter.openPhraseDialog();
        } else if (i == R.id.tvChooseDeskTop) {
            presenter.chooseDeskTopId();
        } else if (i == R.id.ivConnectStatus) {
            StudentWebSocketHelper.getInstance().checkOnline();
        } else if (i == R.id.iv_ques_list) {
            StuQuestionManager.getInstance().enterQuestionList(this);
        } else if (i == R.id.ivChatMsg) {
            if (!isPlayTeacher)
                presenter.openChatDialog();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press position is recorded; moves and lifts leave point unchanged before normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void callBackDefaultDeskTop(ClassDetailSimpleDeskTopResponseBean classDetailSimpleDeskTopResponseBean) {
        // Shows the chosen desk's name and starts loading its tasks, with the spinner on until
        // updateTaskList clears it.
        swipeTaskList.setRefreshing(true);
        tvChooseDeskTop.setText(classDetailSimpleDeskTopResponseBean.getClassName());
        presenter.getAllTaskListByDeskTopId();
    }

    @Override
    public void updateTaskList(ArrayList<TaskDetail> list) {
        // list must be non-null because size is read for the log; setNoTaskIcon runs after the
        // adapter has the new data.
        ZhLog.log("pagesize：" + list.size());
        swipeTaskList.setRefreshing(false);
        studentTaskListAdapter.setNewData(list);
        presenter.setNoTaskIcon();
    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {
        if (bundle.getBoolean(SYNC_TAG)) {
            ARouter.getInstance()
                    .build("/pptmoudle/SyncPptDisplayActivity")
                    .withBundle("bundle", bundle)
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/pptmoudle/StuPptDisplayActivity")
                    .withBundle("bundle", bundle)
                    .navigation();
        }
    }

    @Override
    public void callBackHasError(int code, String msg) {
        // The spinner always stops. Only code 431 opens the classroom-deleted dialog, whose single
        // button finishes this screen; other codes show nothing.
        swipeTaskList.setRefreshing(false);
        if (code == 431) {
            CommonDialogHelper.getInstance().setMsgContent(getResources().getString(R.string.classroom_has_delete))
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
    }

    @Override
    public ImageView getIvConnectStatus() {
        return ivConnectStatus;
    }

    @Override
    public View getViewNewChatMsg() {
        return viewNewChatMsg;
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
    public Point getPoint() {
        return point;
    }

    @Override
    public void deskTopChange() {
        PrepareDeskChangeHelper.getInstance().doChange();
    }

    @Override
    public StudentTaskListAdapter getStudentTaskListAdapter() {
        return studentTaskListAdapter;
    }

    @Override
    public TextView getTvNoTask() {
        return tvNoTask;
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public void enterCwpActivity(ResourceInfo resourceInfo) {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the current desk's tasks; the layout shows its own spinner, and
        // the result callbacks clear it.
        presenter.getAllTaskListByDeskTopId();
    }

    /**
     * Reacts to a forced hand-in. The broadcast is aborted before any check, so it stops even when
     * the classroom id does not match. The dialog appears only when the task is in the local
     * database and the student is not among the finishers.
     */
    public class ForceHandInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChannelForceHandInBean channelForceHandInBean = intent.getParcelableExtra("force_hand_in_bean");
            abortBroadcast();
            if (channelForceHandInBean != null && StudentClassRoomConfig.getInstance().getClassRoomId().equals(channelForceHandInBean.getClassroomId())) {
                String taskId = channelForceHandInBean.getTaskId();
                TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
                if (taskDetail != null) {
                    // 在用户没参与的任务才显示弹框
                    String completedUserIdList = taskDetail.getCompletedUserIdList();
                    String studentId = String.valueOf(StudentClassRoomConfig.getInstance().getStudentId());
                    // The list is wrapped in commas so only whole ids match. Example: ",12,34,"
                    // does not contain ",3,", so student 3 gets the dialog, while student 34 does
                    // not; an empty list always shows it.
                    if (TextUtils.isEmpty(completedUserIdList) || !("," + completedUserIdList + ",").contains("," + studentId + ","))
                        presenter.showForceHandInDialog(channelForceHandInBean);
                }
            }
        }
    }
}
