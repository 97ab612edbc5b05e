/*
 * Runs the student desktop screen for a self-paced course. initIntent copies launch settings into
 * the shared classroom config, the presenter is asked for classroom details, study progress and
 * the task list, and results come back through the view callbacks that fill a pull-to-refresh
 * list. Study runs in free mode or order mode. In order mode a progress bean (task id, task
 * status, play progress) is restored from the server's JSON, advanced as tasks finish, and
 * reported through the presenter after each change. Messages from sockets, list items and players
 * arrive by type in onMsgEvent and drive task opening, list reloads, progress reports and the
 * connection icon, while class status moves from 0 through 1 to 2.
 */
package com.xh.studesktop.ui.impl;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.comm.utils.TimeUtil;
import com.xh.comm.weiget.PreviewAudioActivity;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnNoteStatusHelper;
import com.xh.hoverbtnstu.BtnPopupManager;
import com.xh.microclass.RecordPlayManager;
import com.xh.moduleconfig.recordsound.RecordSoundManager;
import com.xh.notestu.NoteManager;
import com.xh.pdf.cloudbean.ui.StuCloudBeanActivity;
import com.xh.pdf.ui.impl.stu.StuPdfActivity;
import com.xh.pictureprocess.ui.impl.CropImageActivity;
import com.xh.pictureprocess.ui.impl.TakeCameraActivity;
import com.xh.ppt.ui.impl.stu.StuPptDisplayActivity;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.signtip.task.RemainTimerTask;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.bean.PreviewRecordSaveBean;
import com.xh.smartclassstu.courseused.StuCourseUsedPackageActivity;
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean;
import com.xh.smartclassstu.courseused.bean.StuStudyProgressResBean;
import com.xh.smartclassstu.courseused.bean.StuStudyTaskProgressBean;
import com.xh.smartclassstu.courseused.dialog.CourseStudyFeedBackDialog;
import com.xh.smartclassstu.helper.StuClassRoomSchoolModeHelper;
import com.xh.smartclassstu.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclassstu.homepage.ui.impl.HideListActivity;
import com.xh.smartclassstu.homepage.ui.impl.HidePackageDetailActivity;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.smartclassstu.searchclassroom.ui.impl.SearchClassRoomActivity;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.studesktop.adapter.AIStudentTaskListAdapter;
import com.xh.studesktop.adapter.TutorStudentTaskListAdapter;
import com.xh.stumoduleconfig.pdf.StuPdfModuleManager;
import com.xh.studesktop.presenter.impl.AIStudentDeskTopPresenter;
import com.xh.studesktop.ui.AbstractAiStudentActivity;
import com.xh.studesktop.widget.StuIntroductionLayout;
import com.xh.studesktop.widget.StuSingleSayTranscriptDialog;
import com.xh.stumoduleconfig.question.IStuQuestionManager;
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.yktwebview.ui.impl.YZYStudyReportActivity;
import com.zalnerex.basket.BasketManager;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生端AI课课堂桌面activity
 */
public class AiStudentDeskTopActivity extends AbstractAiStudentActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    private static final String TAG = "AiStudentDeskTopActivity";

    private static final String SYNC_TAG = "sync";

    /**
     * Updated with the raw screen coordinates of every ACTION_DOWN in dispatchTouchEvent and
     * handed out by getPoint. It is public and mutable, so readers always see where the latest
     * gesture started.
     */
    public Point point = new Point();

    /**
     * Filled from the launch bundle in initIntent and stays null when the intent or bundle lacks
     * it. This is why the retry and reconnect paths test it with TextUtils.isEmpty before
     * requesting details.
     */
    private String classroomId;
    /**
     * Starts as "" but initIntent overwrites it with the bundle value, which can be null. The
     * shared config then receives "" in place of null.
     */
    private String classroomName = "";
    private TextView tvTitleClassRoomName;
    /**
     * Created in initAdapter before the first presenter request. Presenter callbacks such as
     * showClassOrder, setIsEnableStudy and updateTaskList dereference it, so initAdapter has to
     * run before any of them.
     */
    private AIStudentTaskListAdapter studentTaskListAdapter = null;
    private ImageView ivConnectStatus;
    private StuIntroductionLayout tvDescInfo; //简介&附件

    private SwipeRefreshLayout swipeTaskList;
    private RecyclerView recycleTaskList;

    private TextView tvEndTime;
    private LinearLayout llBottom;


    /**
     * Raised by startStudy when the class is already finished, so the next updateTaskList shows
     * the transcript dialog once. updateTaskList clears it after showing the dialog, and
     * callBackHasError clears it on any error.
     */
    private boolean isTranscriptRefresh = false;

    //连接成功tag
    public static final String CONNECT_SUCCESS_TAG = "connect_success_tag";
    //连接失败tag
    public static final String CONNECT_FAILD_TAG = "connect_faild_tag";

    /**
     * Single-button exit dialog for error codes 431 and 473. It is kept so that a repeated error
     * dismisses the previous dialog before a new one appears.
     */
    private CommonDialogHelper deleteDialogHelper;
    /**
     * 上课-下课的倒计时任务
     */
    private RemainTimerTask exitTimerTask;


    private FrameLayout flStartStudy;
    private ImageView ivStartStudy;
    private TextView tvStartStudy;

    /**
     * Holds free mode until showClassOrder applies the server's value. Most order-mode branches
     * below test !isStudyOrderFree.
     */
    private boolean isStudyOrderFree = true; //是否是自由学习 true:自由学习 false:顺序学习

    @Override
    public int getLayoutResId() {
        return R.layout.ai_student_desk_top_activity;
    }

    @Override
    public void initView() {
        // Resets the shared classroom config before initIntent refills it, so values from an
        // earlier classroom are not read by the requests that follow.
        StudentClassRoomConfig.getInstance().setFromCourse(true);
        StudentClassRoomConfig.getInstance().clearAllConfig();
        SynHeadBar.setLock(true);
        // Broadcasts this message type through ContextMessage so that any screen listening for it
        // can close itself.
        ContextMessage.sendMsg("close_choose_sync_classroom", "");
        //增加埋点数据
        DataCollectionHelper.setBury("进入课堂");

        // The order matters. initIntent stores the classroom id that the detail request reads from
        // config, and initAdapter creates the adapter that the presenter's callbacks update.
        initIntent();
        initAdapter();
        // Reads the id from the shared config, which holds "" when the bundle had none, rather
        // than from the field. netWorkChange makes the same request with true as the second
        // argument.
        presenter.getClassRoomDetail(StudentClassRoomConfig.getInstance().getClassRoomId(), false);
        initManager();

        // The callback returns null, so nothing further happens here after the permission check.
        PermissionReqManager2.INSTANCE.checkSpecialPermission(this, () -> null);

        tvTitleClassRoomName = (TextView) generateFindViewById(R.id.tvTitleClassRoomName);
        ivConnectStatus = (ImageView) generateFindViewById(R.id.ivConnectStatus);

        tvDescInfo = (StuIntroductionLayout) generateFindViewById(R.id.tvDescInfo);
        tvEndTime = (TextView) generateFindViewById(R.id.tvEndTime);

        llBottom = (LinearLayout) generateFindViewById(R.id.llBottom);

        tvTitleClassRoomName.setText(classroomName);

        flStartStudy = (FrameLayout) generateFindViewById(R.id.flStartStudy);
        tvStartStudy = (TextView) generateFindViewById(R.id.tvStartStudy);
        ivStartStudy = (ImageView) generateFindViewById(R.id.ivStartStudy);
        // Only the start button and the exit icon register this activity as their click listener.
        // onClick tells them apart by comparing the view.
        flStartStudy.setOnClickListener(this);

        (generateFindViewById(R.id.ivExitClassRoom)).setOnClickListener(this);
    }


    /**
     * 显示课程学习顺序 顺序学习 自由学习
     */
    @Override
    public void showClassOrder(boolean isStudyOrderFree) {
        // Copies the mode into the adapter and the progress bean as an int, with order study as 1
        // and free study as 0. Every progress report sent afterwards therefore carries the same
        // mode.
        this.isStudyOrderFree = isStudyOrderFree;
        studentTaskListAdapter.setStudyMode(!this.isStudyOrderFree ? 1 : 0);
        currentStudyProgressInfo.setMode(!this.isStudyOrderFree ? 1 : 0);
    }

    /**
     * Zero or negative times mean "not set". If both are unset the label is hidden; with only an
     * end the label shows the end date with a deadline suffix; with only a start it shows the
     * start date with a "from" suffix; with both it shows a range. The study-enabled check runs
     * first and uses the device clock from System.currentTimeMillis().
     */
    @Override
    public void showCourseCenterEndTime(long startTime, long endTime) {
        //注意这里顺便判断下是否可以学习
        long serverTimeStamp = System.currentTimeMillis();
        setClassEnableStudy(serverTimeStamp, startTime, endTime);

        // Made visible first so that every branch except the both-unset one leaves the label
        // shown, including after an earlier call hid it.
        tvEndTime.setVisibility(View.VISIBLE);
        if (startTime <= 0 && endTime <= 0) {
            tvEndTime.setVisibility(View.INVISIBLE);
        } else if (startTime <= 0) {
            tvEndTime.setText("日期：" + TimeUtil.getMonth2Day1FromDate(new Date(endTime)) + "截止");
        } else if (endTime <= 0) {
            tvEndTime.setText("日期：" + TimeUtil.getMonth2Day1FromDate(new Date(startTime)) + "开始");
        } else {
            tvEndTime.setText("日期: " + TimeUtil.getMonth2Day1FromDate(new Date(startTime)) + "~" + TimeUtil.getMonth2Day1FromDate(new Date(endTime)));
        }
    }

    @Override
    public void setCourseIntroInfo(String text, String attachments) {

        // The intro is hidden only when both strings are null or whitespace-only. Trimming is used
        // only for this test; the untrimmed values are passed on to the layout.
        if (TextUtils.isEmpty(text != null ? text.trim() : null) && TextUtils.isEmpty(attachments != null ? attachments.trim() : null)) {
            tvDescInfo.setVisibility(View.GONE);
        } else {
            tvDescInfo.setVisibility(View.VISIBLE);
            tvDescInfo.setIntroAndAttachments(text, attachments, true);
        }
    }

    @Override
    public void getFeedbackSuccess(List<StuStudyFeedBackResBean.StuFeedBean> bean) {
        // An empty or null list returns before the adapter is touched. Any entry with a non-empty
        // event statistics list sets isHaveFeedback to true. Nothing here sets it back to false,
        // so an earlier true survives later responses.
        if (bean == null || bean.size() == 0) {
            return;
        }
        for (int i = 0; i < bean.size(); i++) {
            if (bean.get(i).getEventStatisticsList() == null || bean.get(i).getEventStatisticsList().size() == 0) {
                continue;
            }
            isHaveFeedback = true;
            break;
        }
        studentTaskListAdapter.setHaveFeedback(isHaveFeedback);
    }

    @Override
    public void showStuStudyProgress(StuStudyProgressResBean.StuStudyBean bean, boolean autoStudy) {
        // Mode is applied first so the adapter and progress bean know the study mode before the
        // status and the restored task are set.
        showClassOrder(bean.isOrderFree());
        int classStatus = bean.getStatus();
        this.classStatus = classStatus;
        // Class status follows the field's documented values: 0 not started, 1 in progress, 2
        // finished. Status 2 also requests the feedback status, so a finished class learns whether
        // feedback exists.
        if (classStatus == 2) {
            presenter.getFeedbackStatus();
        }
        studentTaskListAdapter.setStudyStatus(classStatus);
        // The status picks the start button's icon and label. Status 0 shows "start study", status
        // 1 leaves the button unchanged, and any other value shows the transcript icon and label.
        switch (classStatus) {
            case 0: {
                ivStartStudy.setImageResource(R.drawable.stu_course_start_study);
                tvStartStudy.setText("开始学习");
            }
            break;
            case 1: {
            }
            break;
            default: {
                ivStartStudy.setImageResource(R.drawable.stu_course_result);
                tvStartStudy.setText("成绩单");
            }
            break;
        }

        // startStudy runs before the order-mode progress below is restored. On this path
        // currentStudyProgressInfo therefore still holds its earlier values when startOrderStudy
        // chooses a task.
        if (autoStudy && classStatus == 0) {
            startStudy();
        }

        // Saved progress is restored only in order mode. A blank clientProcess, a null parse
        // result or a result without a task id leaves the current bean untouched.
        if (!isStudyOrderFree) {
            String clientProcess = bean.getClientProcess();
            HLog.d("wwz", "恢复进度情况clientProcess :" + clientProcess);
            if (!TextUtils.isEmpty(clientProcess)) {
                StuStudyTaskProgressBean taskBeanProgress = GsonUtil.fromJson(StuStudyTaskProgressBean.class, clientProcess);
                if (taskBeanProgress != null && !TextUtils.isEmpty(taskBeanProgress.getTaskId())) {
                    String taskId = taskBeanProgress.getTaskId();
                    int taskStatus = taskBeanProgress.getTaskStatus();
                    int playProgress = taskBeanProgress.getPlayProgress();

                    currentStudyProgressInfo.setTaskId(taskId);
                    currentStudyProgressInfo.setPlayProgress(playProgress);
                    currentStudyProgressInfo.setTaskStatus(taskStatus);

                    // Marks the restored task and its status in the list so the row matches the
                    // bean.
                    studentTaskListAdapter.setCurrentProgress(taskId, taskStatus);
                }
            }
        }
    }

    /**
     * 各个manager初始换化
     */
    private void initManager() {
        //初始化 manager
        IStuQuestionManager.getInstance().init();
        // The record player is scoped to the classroom id from initIntent.
        RecordPlayManager.getInstance().init(classroomId);
        // The note manager is cleared before init so that note state from an earlier session does
        // not carry into this classroom.
        NoteManager.getInstance().clearAll();
        NoteManager.getInstance().init(this, new Class[]{StuCourseUsedPackageActivity.class,
                HomePageActivity.class, ClassPackageActivity.class, SearchClassRoomActivity.class,
                HideListActivity.class, HidePackageDetailActivity.class, TakeCameraActivity.class, CropImageActivity.class});
        BtnPopupManager.getInstance().init(this);
        StuPdfModuleManager.getInstance().init();
        // The note feature's status follows whether AppPermissionManager grants permission 131.
        OnNoteStatusHelper.getInstance().doNoteStatus(AppPermissionManager.getInstance().hasPermission(131));
    }

    private void initAdapter() {

        // The adapter starts with null data. updateTaskList supplies the real list later.
        studentTaskListAdapter = new AIStudentTaskListAdapter(null);
        swipeTaskList = (SwipeRefreshLayout) generateFindViewById(R.id.swipeTaskList);
        swipeTaskList.setOnRefreshListener(this);
        recycleTaskList = (RecyclerView) generateFindViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(this));
        // Adds a spacing of 24 between rows, with no gap before the first row.
        LinearManagerSpaceItem linearManagerSpaceItem = new LinearManagerSpaceItem(24);
        linearManagerSpaceItem.setNeedFirstSpace(false);
        recycleTaskList.addItemDecoration(linearManagerSpaceItem);
        recycleTaskList.setAdapter(studentTaskListAdapter);
    }

    /**
     * Everything is read from the nested "bundle" extra. If the intent or the bundle is missing,
     * nothing is set and classroomId stays null. Missing keys take Bundle defaults: 0 for ints and
     * longs, false for booleans, null for strings.
     */
    private void initIntent() {

        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (null != bundle) {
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
                int classroomForm = bundle.getInt("classroomForm");
                int classRoomType = bundle.getInt("classroomType");
                // Only classroomType 2 marks a formal class. Any other value, including 0 from a
                // missing key, counts as non-formal.
                StudentClassRoomConfig.getInstance().setIsFormalClass(2 == classRoomType);
                StudentClassRoomConfig.getInstance().setFormalClassType(classroomForm);


                HLog.d("StudentDeskTopActivity", "initIntent: ws地址 isSchoolModel = " + isSchoolModel);

                // In school mode the socket address is resolved from the server class id and
                // stored in config. Otherwise the stored address is set to "" so that a value from
                // an earlier classroom is not reused.
                if (isSchoolModel) {
                    String ipAddress = XHMicroServer.getInstance().getActualIp(BasketManager.getInstance().getIMServerType(serverClassId), serverClassId);
                    HLog.d("StudentDeskTopActivity", "initIntent: ws地址 actualIp = " + ipAddress + " serverClassId = " + serverClassId);
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(ipAddress);
                } else {
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
                }
                StudentClassRoomConfig.getInstance().setSchoolMode(isSchoolModel);
            }
        }
    }

    /**
     * Copied from the launch bundle by initIntent and 0 when absent. showCourseCenterEndTime takes
     * its times as parameters and does not read these fields.
     */
    private long startTime;
    private long endTime;

    /**
     * Routes app-wide messages by their type string after the superclass has handled them. Each
     * branch casts data to the payload its message carries (Boolean, TaskDetail, String, Integer,
     * HashMap, PptProgressBean), so senders must match those types.
     */
    @Override
    public void onMsgEvent(String type, Object data) {
        super.onMsgEvent(type, data);

        if (type.equals("activity_resumed")) {
            // Repeats the socket online check whenever an activity resumes.
            StudentWebSocketHelper.getInstance().checkOnline();
        } else if (type.equals("update_student_connect_status")) {
            //连接状态更新
            if (null == ivConnectStatus) {
                return;
            }
            // The tag records the connected state on the view. The icon shows a box connection in
            // school mode and a direct teacher connection otherwise.
            ivConnectStatus.setTag(CONNECT_SUCCESS_TAG);
            boolean isSchoolModel = (boolean) data;
            //设置连接状态UI
            if (isSchoolModel) {
                ivConnectStatus.setImageResource(R.mipmap.connect_to_box);
            } else {
                ivConnectStatus.setImageResource(R.mipmap.connect_to_teacher);
            }

        } else if (type.equals("update_student_noconnection_status")) {
            if (null == ivConnectStatus) {
                return;
            }
            // Connection failure swaps the icon and the tag together, so the tag always matches
            // what is drawn.
            ivConnectStatus.setImageResource(R.mipmap.connect_to_faild);
            ivConnectStatus.setTag(CONNECT_FAILD_TAG);
        } else if (type.equals("classroom_item_click")) {
            //网络检查
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }

            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            if (!isEnableStudy()) {
                ToastUtils.showShort("当前时间课程暂未开放");
                return;
            }
            TaskDetail taskDetail = (TaskDetail) data;
            int taskType = (int) taskDetail.getTaskType();
            if (taskType == 23) {
                presenter.checkTaskStatus(taskDetail.getTaskId(), taskDetail.getDesktopId());
                return;
            }

            if (taskType == 1000) {
                if (isHaveFeedback) {
                    ToastUtils.showShortSafe("已经反馈了");
                    return;
                }
                showCourseStudyFeedBackDialog();
                return;
            }
            taskItemClick(data);
        } else if (type.equals("action_socket_download_ppt_resource")) {
            PptProgressBean pptProgressBean = (PptProgressBean) data;

            // Progress for another desktop is ignored. For this desktop the task is looked up
            // locally and the presenter checks whether its PPT is already downloaded.
            if (!pptProgressBean.getDeskTopId().equals(StuRelationManager.getStuRelation().getDesktopId())) {
                return;
            }
            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(pptProgressBean.getTaskId());
            if (null == taskDetail) {
                return;
            }

            presenter.checkPptHasDownLoad(taskDetail, "");
        } else if ("stu_ai_task_finish_task_next_task".equals(type)) {
            // Once the class is finished (status 2), next-task and player-progress messages are
            // ignored, so neither the list nor the reported progress changes.
            if (getClassStatus() == 2) {
                return;
            }
            //课程顺序学习 上报进度 不需要其他状态转换 只是检查任务全部学习完毕
            if (!isStudyOrderFree) {
                // Only order mode marks the task done and moves to the next learnable task. In
                // free mode the message is only logged.
                studentTaskListAdapter.updateSingleTaskStatus((String) data);
                //获取课程中的所有ppt微课音频以及云作业 点击切换上下一页 看是否是最后一页
                goToNextTask(data);
            } else {
                HLog.d("wwz", "下一个任务，自由学");
            }
        } else if ("stu_ai_mode_report_player_progress".equals(type)) {
            if (getClassStatus() == 2) {
                return;
            }
            // The data is an Integer play position. It is stored on the bean and the whole bean is
            // reported at once, so the server always holds the latest position.
            currentStudyProgressInfo.setPlayProgress((Integer) data);
            reportStudyProgress();
        } else if ("stu_ai_mode_report_task_finish".equals(type)) {
            //单个任务完成 不管是自由学习模式还是顺序学习模式都需要上报学习进度
            studentTaskListAdapter.updateSingleTaskStatus((String) data);
            //上报学习进度
            reportFreeStudyTaskFinish((String) data);
        } else if ("stu_ai_mode_report_task_cloud_finish".equals(type)) {
            // Reacts only when the finished cloud task is the one recorded as current; other task
            // ids are ignored. Task status 1 on the bean is the same "done" value that
            // startOrderStudy checks when it moves on to the next task.
            String taskId = currentStudyProgressInfo.getTaskId();
            if (taskId.equals((String) data)) {
                currentStudyProgressInfo.setTaskStatus(1);
                studentTaskListAdapter.updateSingleTaskStatus((String) data);
                //顺序学习中，如果是最后一页 上报课程学习完毕
                checkIsLastStudyTask((String) data);
            }
        } else if (type.equals("action_stu_report_preview_time")) {

            // Expects a HashMap holding a String taskId, a String nowProgress and a Long time.
            // Payloads of any other type are ignored.
            if ((data instanceof HashMap<?, ?>)) {
                HashMap hashMap = (HashMap) data;
                String taskId = (String) hashMap.get("taskId");
                String nowProgress = (String) hashMap.get("nowProgress");
                String desktopId = StuRelationManager.getStuRelation().getDesktopId();
                int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
                // The upload record combines the message's task id with the current desktop, the
                // classroom and the teacher ids.
                PreviewRecordSaveBean previewRecordSaveBean = new PreviewRecordSaveBean(taskId, desktopId, classroomId, teacherId);

                long time = (long) hashMap.get("time");
                HLog.d(TAG, "上传微课预览时间：" + time);
                previewRecordSaveBean.setTime(time);
                previewRecordSaveBean.setNowProgress(nowProgress);
                presenter.upRecordPlayTime(previewRecordSaveBean);
            }

        } else if (type.equals("action_code_tea_change_ai_class_time")) {
            // Applies a teacher's change to the open window only when the message names this
            // classroom. The local classroomId shadows the field and comes from the shared config.
            // Reusing showCourseCenterEndTime updates both the label and the study-enabled flag.
            // Malformed JSON is printed and the message is dropped.
            try {
                String msg = (String) data;
                String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
                HLog.d(TAG, "ai课收到老师修改开放时间消息msg：" + msg + " 当前课堂id: " + classroomId + " 当前时间time: " + System.currentTimeMillis());

                JSONObject object = new JSONObject(msg);
                String courseId = JSONUtil.getString(object, "classroomId");
                if (classroomId.equals(courseId)) {
                    long newStartTime = JSONUtil.getLong(object, "courseStartTime");
                    long newEndTime = JSONUtil.getLong(object, "courseEndTIme");
                    showCourseCenterEndTime(newStartTime, newEndTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("action_socket_create_new_task")) {
            // Shows the refresh spinner before reloading. updateTaskList or callBackHasError turns
            // it off.
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        } else if (type.equals("action_socket_task_revoke") || type.equals("action_socket_update_remarker")) {
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        } else if ("stu_enter_yzy_study_report".equals(type)) {
            String workId = (String) data;
            // The report screen also receives whether the course was created by the student, which
            // the presenter supplies. It is started from the current top activity, so it opens
            // over whatever screen is showing.
            boolean isCreateByStudent = presenter.isCreateByStudent();
            HLog.d(TAG, "学生跳转云作业学情报告页面: workId = " + workId + " 是否自主学习createByStudent： " + isCreateByStudent);
            Intent intent = new Intent();
            intent.putExtra("yzy_word_id", workId);
            intent.putExtra("yzy_is_teacher", false);
            intent.putExtra("yzy_is_create_by_student", isCreateByStudent);
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), YZYStudyReportActivity.class, intent);
        } else if ("AI_COURSE_STU_UPDATE_VIEW_PROGRESS".equals(type)) {
            // A view-progress update reloads the whole list, the same way the new-task and revoke
            // messages do.
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        }
    }

    /**
     * Study is closed before a set start time or after a set end time, and a non-positive time
     * means no limit on that side. Example: start=1000, end=0, now=500 gives false; with now=2000
     * it gives true; with start=0, end=1000, now=2000 it gives false.
     */
    private void setClassEnableStudy(long serverTimeStamp, long mStartTime, long mEndTime) {
        if (mStartTime > 0 && mStartTime > serverTimeStamp) {
            setIsEnableStudy(false);
        } else if (mEndTime > 0 && mEndTime < serverTimeStamp) {
            setIsEnableStudy(false);
        } else {
            setIsEnableStudy(true);
        }
    }

    /**
     * 顺序学习中，最后一页的云作业学习完之后 上报课程学习完毕
     */
    private void checkIsLastStudyTask(String taskId) {
        // Scans backwards from the end of the list and stops at taskId. If a type 10, 18 or 24
        // task is met first, more study follows and only the progress is reported; otherwise the
        // bean is cleared and the course is reported finished. Example: with [A(18), B(5), C(10)]
        // and taskId A, C is met first, so study continues. With taskId C the loop stops at once
        // and the course finishes.
        List<TaskDetail> tutorTaskList = studentTaskListAdapter.getData();
        int index = tutorTaskList.size();
        boolean canNext = false;

        for (int i = index - 1; i >= 0; i--) {

            TaskDetail taskDetail = tutorTaskList.get(i);
            if (taskId.equals(taskDetail.getTaskId())) {
                break;
            }
            if (taskDetail.getTaskType() == 10L || taskDetail.getTaskType() == 18L || taskDetail.getTaskType() == 24L) {
                canNext = true;
                break;
            }
        }
        if (!canNext) {
            currentStudyProgressInfo.resetTask("");
            reportOrderStudyFinish();
        } else {
            reportStudyProgress();
        }
    }

    /**
     * 点击下一页的任务
     */
    private void goToNextTask(Object data) {
        // Finds the index of the finished task, or 0 if it is absent, and then the first type 10,
        // 18 or 24 task after it. count doubles as the not-found marker: any match lies at index 1
        // or more, so 0 means nothing follows. Example: the finished task is at 2 and the next
        // learnable one is at 5, so the bean is reset to task 5, reported, and then task 5 opens.
        String taskDetailId = (String) data;
        TaskDetail nextTaskDetail = null;

        List<TaskDetail> tutorTaskList = studentTaskListAdapter.getData();
        int index = 0;
        for (int i = 0; i < tutorTaskList.size(); i++) {
            if (taskDetailId.equals(tutorTaskList.get(i).getTaskId())) {
                index = i;
                break;
            }
        }

        int count = 0;
        for (int i = index + 1; i < tutorTaskList.size(); i++) {
            TaskDetail taskDetail = tutorTaskList.get(i);
            if (taskDetail.getTaskType() == 10L || taskDetail.getTaskType() == 18L || taskDetail.getTaskType() == 24L) {
                count = i;
                break;
            }

        }

        if (count == 0) {
            ToastUtils.showShort("学习已结束");
            if (!isStudyOrderFree) {
                reportOrderStudyFinish();
            }
        } else {
            nextTaskDetail = tutorTaskList.get(count);
            currentStudyProgressInfo.resetTask(nextTaskDetail.getTaskId());
            reportStudyProgress(); //更新下当前任务进度  防止出现直接下一页
            taskItemClick(nextTaskDetail);
        }
    }

    /**
     * Marks the course finished in the adapter and the field, reports it, and switches the start
     * button to the transcript icon and label. The no-task branch of startOrderStudy repeats these
     * steps.
     */
    private void reportOrderStudyFinish() {
        studentTaskListAdapter.setStudyStatus(2);
        setClassStatus(2);
        reportStudyProgress();
        ivStartStudy.setImageResource(R.drawable.stu_course_result);
        tvStartStudy.setText("成绩单");
    }

    /**
     * Learnable types (10, 18, 24) that are not yet studied show as in progress only when they are
     * the current order-study task. Other types are marked as viewed by the current student, saved
     * to the local database and refreshed in the list right away. Every path ends with the
     * presenter opening the task screen.
     */
    private void taskItemClick(Object data) {
        TaskDetail taskDetail = (TaskDetail) data;
        int type = (int) taskDetail.getTaskType();

        if ((taskDetail.getTaskType() == 10L || taskDetail.getTaskType() == 18L || taskDetail.getTaskType() == 24L)) {
            if (taskDetail.getAiStudyStatus() == 0) {
                if (taskDetail.getTaskId().equals(currentStudyProgressInfo.getTaskId())) {
                    studentTaskListAdapter.updateTaskDoingStatus(taskDetail.getTaskId());
                }
            }
        } else {
            taskDetail.setViewedIds("" + StudentClassRoomConfig.getInstance().getStudentId());
            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
            studentTaskListAdapter.updateSingleTaskStatus(taskDetail.getTaskId());
        }
        HLog.d("wwwz", "进入任务1：" + taskDetail.toString());
        presenter.jumpToTaskDetailActivity(false, taskDetail, type, "");
    }


    @Override
    public void getTaskStatusSuccess(int status, String taskId) {
        // Status 2 blocks opening and shows a toast. Any other status opens the task as stored in
        // the local database.
        if (status == 2) {
            ToastUtils.showShort("该任务暂不能查看");
            return;
        }

        taskItemClick(TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId));
    }

    @Override
    public AIStudentDeskTopPresenter initPresenter() {
        return new AIStudentDeskTopPresenter(this);
    }


    @Override
    protected void onDestroy() {
        // Undoes part of initView's setup: the activity leaves the ContextMessage registry, the
        // popup and question managers are cleared, video state in config is reset and the student
        // socket is closed.
        super.onDestroy();

        ContextMessage.removeActivity(AiStudentDeskTopActivity.this);
        BtnPopupManager.getInstance().clearAll();
        IStuQuestionManager.getInstance().clearAll();
        StudentClassRoomConfig.getInstance().resetVideo();
        StudentWebSocketHelper.getInstance().closeConnect();

    }

    @Override
    public void showErrorDialog(String errorMessage) {

        // A null message falls back to a default text. The message is wrapped in HTML font markup
        // for the dialog body.
        if (errorMessage == null) {
            errorMessage = "获取课堂详情失败";
        }

        CommonNewInstanceDialogHelper.getInstance()
                .setFirstButtonText("退出课堂")
                .setSecButtonText("重试")
                .setTitle("进入课堂失败")
                .setMsgContent("<font color='#333333' font-size='24px'>" + errorMessage + "</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {
                        // Retry repeats the detail request only when a classroom id exists.
                        // Otherwise the button does nothing and the dialog closes as the helper
                        // decides.
                        if (!TextUtils.isEmpty(classroomId)) presenter.getClassRoomDetail(classroomId, false);
                    }
                })
                .show(false);
    }

    @Override
    public void updateTaskList(ArrayList<TaskDetail> arrayList) {
        // The superclass sees the list before the feedback row is added.
        super.updateTaskList(arrayList);
        ZhLog.log("pagesize：" + arrayList.size());

        llBottom.setVisibility(View.VISIBLE);
        swipeTaskList.setRefreshing(false);

        // A finished class gets the local feedback row appended to the passed list itself, so the
        // caller's list changes too, before the list replaces the adapter data.
        if (getClassStatus() == 2) {
            arrayList.add(buildFeedbackTask());
        }
        studentTaskListAdapter.setNewData(arrayList);

        // Shows the transcript dialog once after a reload started by startStudy, then clears the
        // flag so plain refreshes do not show it.
        if (isTranscriptRefresh) {
            StuSingleSayTranscriptDialog stuSingleSayTranscriptDialog = new StuSingleSayTranscriptDialog();
            stuSingleSayTranscriptDialog.removeAndShowDialog("StuSingleSayTranscriptDialog");
            isTranscriptRefresh = false;
        }
    }

    /**
     * Builds a synthetic row with task type 1000 and a fixed id. onMsgEvent sends that type to the
     * feedback dialog instead of a task screen, and the row is never saved here.
     */
    private TaskDetail buildFeedbackTask() {
        TaskDetail taskDetail = new TaskDetail();
        taskDetail.setTaskId("123");
        taskDetail.setMemo("请务必完成反馈");
        taskDetail.setTaskType(1000L);
        return taskDetail;
    }

    @Override
    public void setViewRefreshStatus() {
        // The null check covers calls made before initAdapter has found the view.
        if (null != swipeTaskList) {
            swipeTaskList.setRefreshing(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the socket each time this screen returns to the front.
        StudentWebSocketHelper.getInstance().checkConnectStatus();
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnect, int networkType) {
        // On reconnect the socket is checked and, unless the class is automatic or the id is
        // unset, the details are reloaded with true as the second argument. When the network is
        // lost, the reminder dialog is removed, the socket is closed for the outage and a toast is
        // shown.
        if (isNetWorkConnect) {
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
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN updates the point, so it holds the start of the latest gesture. Every
        // event is still passed on to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) event.getRawX();
            point.y = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void enterPptDisplayActivity(Bundle bundle) {
        // Marks the caller's bundle as not auto-synced before wrapping it, so PPT tasks opened
        // from here always run unsynced. The PDF method below does the same.
        bundle.putBoolean("isAutoSyn", false);
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        XHActivityUtil.startActivity(this, StuPptDisplayActivity.class, intent);
    }

    @Override
    public void enterPdfActivity(Bundle bundle) {
        bundle.putBoolean("isAutoSyn", false);
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        XHActivityUtil.startActivity(this, StuPdfActivity.class, intent);
    }

    @Override
    public void enterCloudBeanActivity(Bundle bundle, String taskSyn) {
        // taskType 18 is written into the caller's bundle before the isOpening check, so the
        // bundle changes even when nothing opens. isOpening is raised just before starting, and a
        // second call meanwhile returns early. Study mode: 2 for the current task in unfinished
        // order study; 1 for the current task when its adapter status is not 2; otherwise 0.
        bundle.putInt("taskType", 18);
        if (StuCloudBeanActivity.isOpening) return;
        bundle.putBoolean("isAutoSyn", false);
        bundle.putBoolean("sync", false);
        Intent intent = new Intent();
        String syncTaskId = bundle.getString("taskId");

        if (syncTaskId.equals(currentStudyProgressInfo.getTaskId())) {
            if (!isStudyOrderFree && classStatus != 2) {
                intent.putExtra("class_task_stu_course_study_mode", 2);
            } else if (studentTaskListAdapter.getTaskDetailByTaskId(syncTaskId) != 2) {
                intent.putExtra("class_task_stu_course_study_mode", 1);
            } else {
                intent.putExtra("class_task_stu_course_study_mode", 0); //已学习完毕，可以自主学习预览
            }
        } else {
            intent.putExtra("class_task_stu_course_study_mode", 0);
        }

        intent.putExtra("bundle", bundle);
        StuCloudBeanActivity.isOpening = true;
        XHActivityUtil.startActivity(this, StuCloudBeanActivity.class, intent);
    }

    @Override
    public void enterRecordSoundActivity(Bundle bundle) {
        // The bundle's sync flag picks the route. Synced opening goes through SynEnterManager with
        // isAutoSyn true; otherwise the screen class comes from RecordSoundManager and opens
        // directly.
        if (bundle.getBoolean("sync")) {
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
    public void enterCwpActivity(ResourceInfo resourceInfo) {
        super.enterCwpActivity(resourceInfo);

    }

    @Override
    public void enterStuPreviewAudioActivity(String taskMemo, String audioPath, int audioTime, String taskId) {
        // Built with the application context but started from the top activity, so the preview
        // opens above whatever screen is showing.
        Intent intent = new Intent(Utils.getContext(), PreviewAudioActivity.class);
        intent.putExtra("taskMemo", taskMemo);
        intent.putExtra("AudioPath", audioPath);
        intent.putExtra("AudioTime", audioTime);
        intent.putExtra("taskId", taskId);
        ContextMessage.getTopActivity().startActivity(intent);
    }

    @Override
    public void enterStuPreviewRecordActivity(ResourceInfo resourceInfo, String nowProgress) {
        Intent intent = new Intent(Utils.getContext(), StuPreviewRecordActivity.class);
        intent.putExtra("taskId", resourceInfo.getTaskId());
        intent.putExtra("taskType", resourceInfo.getType());
        intent.putExtra("taskMemo", resourceInfo.getName());
        // nowProgress is attached only when it is non-empty.
        if (!TextUtils.isEmpty(nowProgress)) {
            intent.putExtra("nowProgress", nowProgress);
        }
        String taskId = resourceInfo.getTaskId();
        if (taskId.equals(currentStudyProgressInfo.getTaskId())) {
            if (!isStudyOrderFree && classStatus != 2) {
                intent.putExtra("class_task_stu_course_study_mode", 2);
                intent.putExtra("progress", currentStudyProgressInfo.getPlayProgress());
            } else if (studentTaskListAdapter.getTaskDetailByTaskId(resourceInfo.getTaskId()) != 2) {
                intent.putExtra("class_task_stu_course_study_mode", 1);
            } else {
                intent.putExtra("class_task_stu_course_study_mode", !isStudyOrderFree ? 0 : 3);
            }
        } else {
            intent.putExtra("class_task_stu_course_study_mode", !isStudyOrderFree ? 0 : 3);
        }
        intent.putExtra("path", resourceInfo.getDownloadFilePath());
        intent.putExtra("sourceId", resourceInfo.getSourceId());
        ContextMessage.getTopActivity().startActivity(intent);
    }

    @Override
    public void callBackHasError(int errCode, String msg) {
        // Every error clears the transcript flag and the spinner. Other codes stop here.
        isTranscriptRefresh = false;
        swipeTaskList.setRefreshing(false);
        // For 431 and 473, any previous dialog and timer are cleared first so only one exists.
        // Code 473 shows the class-ended text; 431 shows the deleted-classroom string and also
        // starts a RemainTimerTask with 3 that finishes the activity when its callback reports 0.
        if (errCode == 431 || errCode == 473) {
            boolean haveTeaher = errCode == 473;
            if (null != deleteDialogHelper) {
                deleteDialogHelper.dissmissSingleDialog();
            }

            if (null != exitTimerTask) {
                exitTimerTask.clearAll();
                exitTimerTask = null;
            }
            deleteDialogHelper = CommonDialogHelper.getInstance().setMsgContent(haveTeaher ? "课堂已结束，请退出" : getResources().getString(R.string.classroom_has_delete_stu)).setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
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

            if (!haveTeaher) {
                exitTimerTask = new RemainTimerTask(3L, (ret) -> {
                    if (ret == 0) {
                        finish();
                    }
                });
            }
        }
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
    public TutorStudentTaskListAdapter getStudentTaskListAdapter() {
        // The interface asks for a TutorStudentTaskListAdapter; the AI adapter is returned in that
        // role.
        return studentTaskListAdapter;
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the two-argument reload (false, true), the same call startStudy
        // makes. The socket-driven branches call the no-argument form instead.
        presenter.getAllTaskListByDeskTopId(false, true);
    }


    /**
     * Stays true until showCourseCenterEndTime computes the window. It guards list item taps and
     * the start button.
     */
    private boolean isEnableStudy = true;

    private boolean isEnableStudy() {
        return this.isEnableStudy;
    }

    private void setIsEnableStudy(boolean isEnableStudy) {
        // The flag is always pushed to the adapter as well, so the list and the click guards
        // agree.
        this.isEnableStudy = isEnableStudy;
        studentTaskListAdapter.setEnableStudy(isEnableStudy);
    }

    @Override
    public void onClick(View v) {
        // Guards run in order: double tap, exit icon, network, connection icon, study window.
        // Every early return reports the click to the analytics helper first. At status 0 the
        // start button asks the presenter for study progress; otherwise startStudy runs at once.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v.getId() == R.id.ivExitClassRoom) {
            finish();
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (ivConnectStatus == v) {
            //检查连接状态
            StudentWebSocketHelper.getInstance().checkOnline();
        }

        if (!isEnableStudy()) {
            ToastUtils.showShort("当前时间课程暂未开放");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (flStartStudy == v) { //开始学习
            if (classStatus == 0) {
                presenter.getStuStudyProgress();
            } else {
                startStudy();
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 学生端 开始学习  或者 继续学习
     */
    private void startStudy() {
        // Status 0 or 1 starts or resumes study; any other status reloads the list and raises
        // isTranscriptRefresh so updateTaskList then shows the transcript. An empty list only
        // shows a toast. In free mode, pressing start finishes the course at once: status 2 is set
        // and reported, and the feedback row is appended.
        if (classStatus == 0 || classStatus == 1) {
            List<TaskDetail> list = studentTaskListAdapter.getData();
            if (list.size() == 0) {
                ToastUtils.showShort("暂无学习任务");
                return;
            }
            if (isStudyOrderFree) {
                //自由学习
                ivStartStudy.setImageResource(R.drawable.stu_course_result);
                tvStartStudy.setText("成绩单");
                studentTaskListAdapter.setStudyStatus(2);
                setClassStatus(2);
                reportStudyProgress();
                studentTaskListAdapter.addData(buildFeedbackTask());
            } else {
                startOrderStudy(list);
            }
        } else {
            isTranscriptRefresh = true;
            TableVersionDaoHelper.getInstance().tabVersionChange(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), 0L);
            presenter.getAllTaskListByDeskTopId(false, true);
        }
    }

    /**
     * 从指定位置之后查找下一个可学习的任务
     */
    private TaskDetail checkNextTask(List<TaskDetail> list, int index) {
        // Returns the first type 10, 18 or 24 task strictly after index, or null when none
        // follows. startOrderStudy treats null as the course being finished.
        for (int j = index + 1; j < list.size(); j++) {
            TaskDetail detail = list.get(j);
            if (detail.getTaskType() == 10L || detail.getTaskType() == 18L || detail.getTaskType() == 24L) {
                return detail;
            }
        }
        return null;
    }

    /**
     * 顺序开始学习课程
     */
    private void startOrderStudy(List<TaskDetail> list) {

        // Without a saved task id, the first learnable task is chosen. If the saved task is still
        // in progress (status 0), it is chosen again. If it is done (status 1), the next learnable
        // task is chosen and play progress is reset to 0. When nothing is chosen, including when
        // the saved id is not in the list, the course is marked finished and reported.
        TaskDetail currentTask = null;
        for (int i = 0; i < list.size(); i++) {
            TaskDetail taskDetail = list.get(i);
            if (taskDetail.getTaskType() == 18L || taskDetail.getTaskType() == 10L || taskDetail.getTaskType() == 24L) {
                if (TextUtils.isEmpty(currentStudyProgressInfo.getTaskId())) {
                    currentTask = taskDetail;
                    break;
                }
                //该任务正在学习
                if (taskDetail.getTaskId().equals(currentStudyProgressInfo.getTaskId()) && currentStudyProgressInfo.getTaskStatus() == 0) {
                    currentTask = taskDetail;
                    break;
                }

                //该任务已经学习完毕
                if (taskDetail.getTaskId().equals(currentStudyProgressInfo.getTaskId()) && currentStudyProgressInfo.getTaskStatus() == 1) {
                    //上一次任务已经完成 切换到下一个任务 从头开始
                    currentStudyProgressInfo.setPlayProgress(0);
                    currentTask = checkNextTask(list, i);
                    break;
                }
            }
        }
        if (null != currentTask) {
            // An unstudied task sets status 1 and reports it before resetTask switches the bean,
            // so that report still carries the previous task. An already studied task only gets
            // its id set, keeping the saved status and progress.
            if (currentTask.getAiStudyStatus() == 0) {
                studentTaskListAdapter.setStudyStatus(1);
                setClassStatus(1);
                reportStudyProgress();
                currentStudyProgressInfo.resetTask(currentTask.getTaskId());
                taskItemClick(currentTask);
            } else {
                currentStudyProgressInfo.setTaskId(currentTask.getTaskId());
                taskItemClick(currentTask);
            }
        } else {
            studentTaskListAdapter.setStudyStatus(2);
            setClassStatus(2);
            reportStudyProgress();
            ivStartStudy.setImageResource(R.drawable.stu_course_result);
            tvStartStudy.setText("成绩单");
        }
    }

    /**
     * 课程反馈
     */
    private CourseStudyFeedBackDialog courseStudyFeedBackDialog;

    private void showCourseStudyFeedBackDialog() {

        // One dialog instance is reused, and its click callback is set again on each show. Without
        // network the choice is dropped and the dialog stays open; otherwise the presenter sends
        // it, and feedbackSuccess closes the dialog afterwards.
        if (null == courseStudyFeedBackDialog) {
            courseStudyFeedBackDialog = new CourseStudyFeedBackDialog();
        }

        courseStudyFeedBackDialog.setOnClick((level, mfEvent) -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return null;
            }
            presenter.reportFeedbackVale(level, mfEvent);
            return null;
        });
        courseStudyFeedBackDialog.removeAndShowDialog("CourseStudyFeedBackDialog");
    }

    /**
     * 反馈结束后 重新拉取反馈信息
     */
    @Override
    public void feedbackSuccess() {
        // Fetching the status again lets getFeedbackSuccess set isHaveFeedback, which blocks
        // reopening the dialog. dismissAllowingStateLoss avoids the exception a plain dismiss
        // throws after the state has been saved.
        presenter.getFeedbackStatus();
        if (courseStudyFeedBackDialog != null && courseStudyFeedBackDialog.isAdded()) {
            courseStudyFeedBackDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 课程任务是否完成
     * 0：未开始
     * 1: 学习中（学习一个任务）
     * 2: 学习完成
     */
    private int classStatus = 0;

    //当前顺序学习的任务进度
    private StuStudyTaskProgressBean currentStudyProgressInfo = new StuStudyTaskProgressBean();

    private void reportStudyProgress() {
        // Sends the class status together with the whole progress bean as JSON. The bean is the
        // same type that showStuStudyProgress parses from clientProcess.
        presenter.updateStudyProgress(getClassStatus(), GsonUtil.toJsonStr(currentStudyProgressInfo));
    }

    private void reportFreeStudyTaskFinish(String taskId) {
        // Sent in both study modes, unlike the order-mode progress report.
        presenter.reportFreeStudyTaskFinish(taskId);
    }

    public void setClassStatus(int classStatus) {
        // Updates the field only. Callers also update the adapter's study status and report
        // progress themselves.
        this.classStatus = classStatus;
    }

    public int getClassStatus() {
        return classStatus;
    }

    /**
     * Only getFeedbackSuccess sets this, and only to true. Once it is set, tapping the feedback
     * row shows a toast instead of opening the dialog.
     */
    private boolean isHaveFeedback = false;

    @Override
    public void enterStuHomeworkDocActivity(Bundle bundle, String taskSyn) {

    }

    @Override
    public BaseActivity getCurrentActivity() {
        return this;
    }
}
