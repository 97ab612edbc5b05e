/*
 * Runs the teacher's class desk screen. initView copies the classroom from the intent into
 * ClassRoomConfig, wires the task list, tabs and tools, sets up the teacher managers and then
 * requests the class detail. That response fills ClassRoomConfig and goes to
 * DeskTopRelationHelper, whose callback enterDesk connects the socket and shows the class page.
 * Every page switch reloads the tasks of the desktop that ClassRoomConfig maps to the pager
 * position. Bus messages update the box icon, reload the list and open paper-review answer
 * screens, and onDestroy closes the socket and clears the managers.
 */
package com.xh.smartclasstch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.EnterPptDataHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.http.HttpRequestResources;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.aiqa.qalist.ui.TeaAiQAListActivity;
import com.xh.blackboard.tea.BlackboardTeaManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.BaseActivity;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.explain.tea.manager.ExplainManager;
import com.xh.leaveingmsg.tea.manager.LeavingMsgManager;
import com.xh.moduleconfig.answersheet.TeaAnswerCardModuleManager;
import com.xh.moduleconfig.choose.ChoiceModuleManager;
import com.xh.moduleconfig.classrecord.ClassRecordManager;
import com.xh.moduleconfig.completion.CompletionModuleManager;
import com.xh.moduleconfig.explain.ExplainModuleManager;
import com.xh.moduleconfig.leavingmsg.LeavingmsgModuleManager;
import com.xh.moduleconfig.pdf.ImageModuleManager;
import com.xh.moduleconfig.pdf.PdfModuleManager;
import com.xh.moduleconfig.quickchoice.QuickChoiceTeaModuleManager;
import com.xh.moduleconfig.quickwrite.QuickWriteModuleManager;
import com.xh.moduleconfig.recordsound.RecordSoundManager;
import com.xh.moduleconfig.simple.SimpleModuleManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.business_module.sign.manager.TeaSignBeforehandManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.moduleconfig.wenda.NewWendaModuleManager;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.papercorrect.ui.TotalPagerActivity;
import com.xh.pdf.papercorrect.ui.pop.PaperAnswerPop;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.signtip.SignTipTeaManager;
import com.xh.simple.tea.ui.impl.CreateBlankBoardActivity;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHScreenUtil;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The teacher's class desk: sets up the teacher side of the module managers, reads the class
 * detail (its desktops through DeskTopRelationHelper), connects the teacher WebSocket to the box
 * with those desktops as tags, lists the class desktop's tasks and opens each task's teacher screen.
 * Its two pages are the pager positions of ClassRoomConfig: 0 the prepare desktop (备课), whose
 * tasks a long press sends to the class, and 1 the class desktop (上课), the page it opens on.
 * Its tool row opens the in-class tools that the set-ups prepare.
 */
public class MainDeskTopActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    /**
     * Row i of taskAdapter shows the memo of tasks.get(i). The click listeners index this list by
     * adapter position, so getTaskList always refills both together.
     */
    private final ArrayList<TaskDetail> tasks = new ArrayList<>();
    private ArrayAdapter<String> taskAdapter;
    private ImageView boxStatus;
    /**
     * Taken only from the launching intent and used in every request URL and in the socket
     * parameters.
     */
    private String classroomId;
    /**
     * Assigned in enterDesk. It is the target desktop of sendToClass and one of the socket tags.
     */
    private String deskTopId;
    private TextView prepareTab;
    private TextView classTab;

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return new XhBasePresenter<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tea_main_desk_top_activity;
    }

    @Override
    public void initView() {
        // The id is kept both here and in ClassRoomConfig. The URLs below read this field, while
        // the config copy serves code that looks it up there.
        classroomId = getIntent().getStringExtra("classroomId");
        ClassRoomConfig.getInstance().setClassRoomId(classroomId);
        ClassRoomConfig.getInstance().setClassroomName(getIntent().getStringExtra("classroomName"));
        boxStatus = generateFindViewById(R.id.tea_box_status);
        ListView taskList = generateFindViewById(R.id.tea_task_list);
        taskAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        taskList.setAdapter(taskAdapter);
        taskList.setOnItemClickListener((parent, view, position, id) -> openTask(tasks.get(position)));
        // The long press returns sendToClass's result. On the class page that result is false, so
        // the press is not consumed.
        taskList.setOnItemLongClickListener((parent, view, position, id) -> sendToClass(tasks.get(position)));
        prepareTab = generateFindViewById(R.id.tea_tab_prepare);
        classTab = generateFindViewById(R.id.tea_tab_class);
        // Each tab goes through showPage, so switching pages also refetches that page's tasks.
        prepareTab.setOnClickListener(v -> showPage(0));
        classTab.setOnClickListener(v -> showPage(1));
        // Quick choice and quick write start a round, or stop the one that is open (their managers report the status).
        View quickChoice = generateFindViewById(R.id.tea_tool_quick_choice);
        quickChoice.setOnClickListener(v -> {
            // The selected state is set only by the status listener below, so a click stops a
            // round the manager reports as open and starts one otherwise.
            if (v.isSelected()) {
                QuickChoiceTeaModuleManager.getInstance().requestToClose();
            } else {
                QuickChoiceTeaModuleManager.getInstance().requestToStart();
            }
        });
        // Every reported status except 1 marks the button as selected, so the next click requests
        // a close.
        QuickChoiceTeaModuleManager.getInstance().addOnQuickChoiceViewStatusListener(status -> quickChoice.setSelected(status != 1));
        View quickWrite = generateFindViewById(R.id.tea_tool_quick_write);
        quickWrite.setOnClickListener(v -> {
            if (v.isSelected()) {
                QuickWriteTeaManger.getInstance().requestStopQuickWrite();
            } else {
                QuickWriteTeaManger.getInstance().requestStartQuickWrite();
            }
        });
        // Any status other than STATUS_CLOSE marks the button as selected, and the next click then
        // requests a stop.
        QuickWriteTeaManger.getInstance().setOnQuickHandWriteListener(status -> quickWrite.setSelected(status != QuickWriteTeaManger.STATUS_CLOSE));
        generateFindViewById(R.id.tea_tool_roster).setOnClickListener(v -> StudentListModuleManager.getInstance().requestOpenStudentList());
        generateFindViewById(R.id.tea_tool_messages).setOnClickListener(v -> LeavingMsgManager.getInstance().showLeavingMsg());
        generateFindViewById(R.id.tea_tool_explain).setOnClickListener(v -> ExplainManager.getInstance().showExplain());
        // The set-ups run before the detail request. This means SignTipTeaManager is initialised
        // before the response calls its enterClassRoom.
        initTeacherModules();
        getClassRoomDetail();
    }

    /**
     * The teacher set-ups of the module managers (the bridges the teacher screens call through).
     */
    private void initTeacherModules() {
        PdfModuleManager.getInstance().managerPdf();
        ImageModuleManager.getInstance().managerImage();
        SynchronousModuleManager.getInstance().teaInit();
        QuickWriteModuleManager.getInstance().managerTeaQuickWrite();
        // Quick write is sized to the full screen, using the real height rather than the usable
        // height.
        QuickWriteTeaManger.getInstance().init(XHScreenUtil.getScreenWidth(), SimpleCommonUtils.getRealHeight(), 0);
        TeaAnswerCardModuleManager.getInstance().init();
        QuickChoiceTeaModuleManager.getInstance().init();
        StudentListModuleManager.getInstance().teaInit();
        LeavingmsgModuleManager.getInstance().initTea();
        ExplainModuleManager.getInstance().managerExplain();
        ExplainManager.getInstance().init();
        // This manager is the only one given the activity. onDestroy releases it through clear.
        TeaSignBeforehandManager.getInstance().init(this);
        SignTipTeaManager.getInstance().init();
        BlackboardTeaManager.getInstance().init();
    }

    private void getClassRoomDetail() {
        // The user id goes through %d, so it must be an integral value. User 12 and classroom
        // "abc" give /api/v4/teachers/12/classrooms/abc.
        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%d/classrooms/%s",
                ClassRoomConfig.getInstance().getUserId(), classroomId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassDetailResponseBean>() {
            @Override
            public void successCallBack(ClassDetailResponseBean bean) {
                // On a code other than 200 or on missing data, only the server message is shown.
                // enterDesk then never runs, so there is no socket connection and no task list.
                if (bean.getCode() != 200 || bean.getData() == null) {
                    showToast(bean.getMsg());
                    return;
                }
                ClassDetailResponseDataBean detail = bean.getData();
                ClassRoomConfig.getInstance().setSubject(detail.getSubject());
                ClassRoomConfig.getInstance().setPrepareClassDesktopId(detail.getBackupDesktopId());
                // The class state, as the student's desk takes it from the class detail: the class
                // time counts only while the class is on.
                UpClassStateHelper.UP_CLASS_STATE(detail.isSetClassTime(), detail.getAttendClass());
                // The remaining time and the interval are divided by 1000 (90000 becomes 90). The
                // class length is end minus start, and the set-class-time flag is passed negated.
                SignTipTeaManager.getInstance().enterClassRoom(classroomId, !detail.isSetClassTime(), detail.getAttendClass(),
                        detail.isExistSignOutInProgress(), detail.getRemainTime() / 1000, 0, -1, detail.getEndTime() - detail.getStartTime(),
                        detail.getTotalLength(), detail.getRecentClassroomLength(), detail.getIntervalTime() / 1000, detail.getTimeLimit());
                // The listener is set before doHandleRelation so that the relation handling can
                // call back into enterDesk.
                DeskTopRelationHelper.getInstance().setRelationCallBackListener(MainDeskTopActivity.this::enterDesk)
                        .doHandleRelation(bean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * The first desktop relation (the whole class) is the desk this class is taught on.
     */
    private void enterDesk(ClassRoomShowBean classRoomShowBean) {
        deskTopId = classRoomShowBean.getDeskTopId();
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.setBeginClassDesktopId(deskTopId);
        // Tags are all division desktop ids plus the class desktop, which is added only when
        // missing so it never appears twice. For example, ["d1", "d2"] and "d3" give ["d1", "d2",
        // "d3"].
        ArrayList<String> tags = new ArrayList<>(DivisionClassManager.getInstance().getAllDeskTopIds());
        if (!tags.contains(deskTopId)) {
            tags.add(deskTopId);
        }
        // The tags and parameters are set first, because build is what creates the connection that
        // connect opens.
        TeacherWebSocketHelper.getInstance()
                .setListTags(tags)
                .setParams(classroomId, config.getUserId(), config.isSchoolMode(),
                        config.getSchoolModeBoxIpAddress(), config.getBoxIpAddress(), deskTopId)
                .build()
                .connect();
        // Opening on the class page is what triggers the first task-list request.
        showPage(1);
    }

    /**
     * Selects a page of the pager (0 the prepare desktop, 1 the class) and lists its desktop's tasks.
     */
    private void showPage(int position) {
        // The position must be stored before getTaskList, because that method resolves its desktop
        // id from the position through getDesktopIdByViewPagerPosition.
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(position);
        prepareTab.setSelected(position == 0);
        classTab.setSelected(position == 1);
        getTaskList();
    }

    private void getTaskList() {
        // Captured so the response can be matched against the page that is current when it
        // arrives.
        final String listedDeskTopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        String url = String.format(Locale.getDefault(), HttpRequestResources.TEACHER_GET_TASK_LIST,
                ClassRoomConfig.getInstance().getUserId(), classroomId, listedDeskTopId) + "?page=0&size=10000";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
            @Override
            public void successCallBack(TaskDetailResponseBean bean) {
                if (!listedDeskTopId.equals(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition())) {
                    return; // the page was switched while this list was on its way
                }
                if (bean.getCode() != 200 || bean.getData() == null || bean.getData().getPage() == null) {
                    showToast(bean.getMsg());
                    return;
                }
                // The page is written to the local task store before it is shown.
                TaskDetailDaoHelper.getInstance().insert(bean.getData().getPage());
                // The list is replaced, not appended to, and memos are added in the same order so
                // that adapter positions keep matching tasks.
                tasks.clear();
                tasks.addAll(bean.getData().getPage());
                taskAdapter.clear();
                for (TaskDetail task : tasks) {
                    taskAdapter.add(task.getMemo());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * A prepared task goes to the class desktop; the class page lists it once the copy is stored.
     */
    private boolean sendToClass(TaskDetail task) {
        // Sending works only from the prepare page. Returning false elsewhere leaves the long
        // press unconsumed.
        if (ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() != 0) {
            return false;
        }
        // The target is the class desktop from enterDesk, whichever desktop the task is listed on.
        CreateTaskHelper.getInstance().sendPrepareTaskToDesktop(ClassRoomConfig.getInstance().getUserId(), task.getTaskId(), deskTopId,
                new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail taskDetail) {
                    }

                    @Override
                    public void createTaskFailed(int cde, String msg) {
                        showToast(msg);
                    }
                });
        // Returns true as soon as the request is sent, whatever its result.
        return true;
    }

    /**
     * Opens the teacher screen of the task's type, through the module managers' start methods
     * and the ActivityLaunchHelper keys.
     */
    private void openTask(TaskDetail task) {
        // Recorded in ClassRoomConfig as the current task before any screen is opened, including
        // types that end in the unsupported toast.
        ClassRoomConfig.getInstance().setTaskId(task.getTaskId());
        int itemType = task.getItemType();
        Intent intent = new Intent();
        intent.putExtra("taskId", task.getTaskId());
        intent.putExtra("taskType", itemType);
        intent.putExtra("taskMemo", task.getMemo());
        String materialKey = materialKey(itemType);
        boolean prepare = ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
        // The prepare-page branches come first, so types 29, 18, 23 and 30 open preview screens
        // there and reach their later branches only on the class page. Type 18 opens
        // TEA_PREVIEW_STU_CLOUD_VIEW when preparing, and on the class page falls through to
        // materialKey's TEA_CLOUD_BEAN_VIEW.
        if (prepare && itemType == 29) {
            ActivityLaunchHelper.jump(ActivityLaunchHelper.TEA_TASK_PAPER_CORRECT_PREPARE, intent);
        } else if (prepare && itemType == 18) {
            openMaterial(task, ActivityLaunchHelper.TEA_PREVIEW_STU_CLOUD_VIEW);
        } else if (prepare && itemType == 23) {
            NewWendaModuleManager.getInstance().startTeaWenDaPreviewActivity(intent);
        } else if (prepare && itemType == 30) {
            XHActivityUtil.startActivity(this, TeaAiQAListActivity.class, intent);
        } else if (itemType == 2 || itemType == 3 || itemType == 7 || itemType == 12 || itemType == 27) {
            SimpleModuleManager.getInstance().startTeacherCorrectActivity(intent);
        } else if (itemType == 5) {
            ChoiceModuleManager.getInstance().startChoiceCheckAnswerActivity(intent);
        } else if (itemType == 6) {
            CompletionModuleManager.getInstance().startCompletionCheckActivity(intent);
        } else if (itemType == 15) {
            ClassRecordManager.getInstance().enterTeaClassRecord(intent);
        } else if (itemType == 23) {
            NewWendaModuleManager.getInstance().startTeaListAcitivity(intent);
        } else if (itemType == 30) {
            ActivityLaunchHelper.jump(ActivityLaunchHelper.TEA_SYN_AI_LIST_VIEW, intent);
        } else if (itemType == 29) {
            // This branch launches with the intent from TotalPagerActivity.initIntent, so the
            // extras put on the intent above are not passed.
            ActivityLaunchHelper.jump(ActivityLaunchHelper.TEA_TASK_PAPER_CORRECT, TotalPagerActivity.initIntent(
                    task.getTaskId(), task.getAnswerSheetId(), task.getTeaWidth(), task.getTeaHeight()));
        } else if (itemType == 4) {
            openRecordSound(task);
        } else if (materialKey != null) {
            openMaterial(task, materialKey);
        } else {
            // Reached by any type without a branch here and without a material key.
            ToastUtils.showShort("暂不支持该任务");
        }
    }

    /**
     * Item types that open through openMaterial map to their ActivityLaunchHelper key; null means
     * the type is not one of these.
     */
    private static String materialKey(int itemType) {
        switch (itemType) {
            case 8:
                return ActivityLaunchHelper.TEA_PPT_VIEW;
            case 11:
            case 14:
                return ActivityLaunchHelper.TEA_PDF_VIEW;
            case 18:
                return ActivityLaunchHelper.TEA_CLOUD_BEAN_VIEW;
            case 28:
                return ActivityLaunchHelper.TEA_HOMEWORK_DOC_VIEW;
            default:
                return null;
        }
    }

    /**
     * An audio task on the device opens the teacher's playback, which plays it in sync with the
     * class; one that is not is downloaded first (the next tap opens it).
     */
    private void openRecordSound(final TaskDetail task) {
        ResourceHelper.getInstance().checkResourceExit(task, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                // Built only once the file is on the device; the audio path is the downloaded
                // file's path.
                Bundle bundle = new Bundle();
                bundle.putString("taskId", task.getTaskId());
                bundle.putString("sourceId", task.getSourceId());
                bundle.putString("taskMemo", task.getMemo());
                bundle.putInt("taskType", 4);
                bundle.putString("AudioPath", resourceInfo.getDownloadFilePath());
                bundle.putInt("AudioTime", task.getTimeLength());
                Intent intent = new Intent();
                intent.putExtra("bundle", bundle);
                XHActivityUtil.startActivity(MainDeskTopActivity.this, RecordSoundManager.getInstance().getTeaRecordSoundActivity(), intent);
            }

            @Override
            public void resourceNotExists() {
                // Only the download starts here, and nothing opens on this tap.
                StartServiceHelper.getInstance().startDownLoadPptService(task, false, false, false);
            }
        });
    }

    /**
     * A material on the device opens with its bundle; one that is not is downloaded first
     * (the next tap opens it).
     */
    private void openMaterial(final TaskDetail task, final String key) {
        ResourceHelper.getInstance().checkResourceExit(task, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                String url = resourceInfo.getDownloadFilePath();
                // A PDF opens from its file; PPT and Word from the folder they were unpacked to.
                if (resourceInfo.getType() != 8) {
                    // For example, /a/b/c.pptx becomes /a/b/c. When appSubType is not 1,
                    // getLocalPath is appended to that folder path.
                    url = url.substring(0, url.lastIndexOf("."));
                    if (resourceInfo.getAppSubType() != 1) {
                        url = url + resourceInfo.getLocalPath();
                    }
                }
                // The desktop id comes from the current pager position, so a preview on the
                // prepare page carries the prepare desktop.
                Bundle bundle = EnterPptDataHelper.getInstance()
                        .makeBundleData(url, false, task.getTaskId(), 0, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), task.getSourceId());
                bundle.putInt("taskType", task.getItemType());
                bundle.putInt("pptType", resourceInfo.getAppSubType());
                bundle.putString("taskMemo", task.getMemo());
                bundle.putString("answerSheetId", task.getAnswerSheetId());
                Intent intent = new Intent();
                intent.putExtra("bundle", bundle);
                ActivityLaunchHelper.jump(key, intent);
            }

            @Override
            public void resourceNotExists() {
                StartServiceHelper.getInstance().startDownLoadPptService(task, false, false, false);
            }
        });
    }

    @Override
    public void onMsgEvent(String msgName, Object msgValue) {
        super.onMsgEvent(msgName, msgValue);
        if ("teacher_connbax_status".equals(msgName)) {
            // Only Boolean.TRUE shows the connected icon; false, null or any other value shows the
            // failed one.
            boxStatus.setImageResource(Boolean.TRUE.equals(msgValue) ? R.mipmap.connect_to_box : R.mipmap.connect_to_faild);
        } else if ("action_socket_person_change".equals(msgName)) {
            StartServiceHelper.getInstance().startOnLinePersonService(msgValue);
        } else if ("task_create_done_message".equals(msgName)) {
            // A created task reloads the list of whichever page is shown at that moment.
            getTaskList();
        } else if (PaperAnswerPop.CREATE_PAPER_REVIEW_ANSWER.equals(msgName)) {
            // The value of this message is taken as a pair of answer type and paper task id.
            openPaperReviewAnswer((Pair<Integer, String>) msgValue);
        }
    }

    /**
     * The paper review's answer pop: 1 a local photo, 3 a white paper, each made into that paper task's answer.
     */
    private void openPaperReviewAnswer(Pair<Integer, String> typeAndTaskId) {
        Intent intent = new Intent();
        intent.putExtra("paperReviewTaskId", typeAndTaskId.getSecond());
        // Types other than the two handled here open nothing.
        if (typeAndTaskId.getFirst() == PaperAnswerPop.TYPE_IMAGE) {
            XHActivityUtil.startActivity(this, ImageGalleryActivity.class, intent);
        } else if (typeAndTaskId.getFirst() == PaperAnswerPop.TYPE_WHITE_PAPER) {
            XHActivityUtil.startActivity(this, CreateBlankBoardActivity.class, intent);
        }
    }

    @Override
    protected void onDestroy() {
        // The socket is closed first, then every manager set up in initTeacherModules that has a
        // release call is cleared, and only then does the base class tear down.
        TeacherWebSocketHelper.getInstance().closeConnect();
        TeaAnswerCardModuleManager.getInstance().clear();
        QuickChoiceTeaModuleManager.getInstance().clearAll();
        LeavingmsgModuleManager.getInstance().clearTea();
        TeaSignBeforehandManager.getInstance().clear();
        QuickWriteTeaManger.getInstance().clearAll();
        ExplainManager.getInstance().clearAll();
        SignTipTeaManager.getInstance().exitClassRoom();
        BlackboardTeaManager.getInstance().clearAll();
        super.onDestroy();
    }
}
