/*
 * Runs the student classroom desktop screen. It loads classroom details through the model, records
 * the desktop ids in StudentClassRoomConfig, opens the socket connection and keeps the view's task
 * list current as model and socket callbacks arrive. Opening a task goes through
 * jumpToTaskDetailActivity, which picks a screen by question type. Resource-backed tasks go
 * through ResourceHelper's existence check, which either opens the local file or asks the download
 * service to fetch it, and autoDownLoadRes picks the path up again when a download reports status.
 * Fields such as parentDeskTopId, defaultDeskTopId, allDeskTopIds, taskDetail and synTaskMap are
 * shared across these paths, so task-list loads and connect see empty ids until callBackDesktopIds
 * has filled them. Most entry points return early once mView is null.
 */
package com.xh.studesktop.presenter.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xh.aiqa.qalist.ui.StuAiQAListActivity;
import com.xh.app.UserStuBasicInfoBean;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.autodownload.AutoDownloadManager;
import com.xh.business_module.autodownload.MyResourceHelper;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.bean.ClassTipBean;
import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.DocHomeworkTaskVo;
import com.xh.business_module.db.PhraseInfo;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.ClassRoomGetSignTaskHelper;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.business_module.menu.XhGeneralMenu;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.resourcehelper.UrlSecurityUtil;
import com.xh.business_module.sign.GetSignStateTask;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.manager.cwp.CwpLockManager;
import com.xh.comm.manager.cwp.VideoManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.PptSyncBean;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.AppModeManager;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.helper.BuryHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.desk.TopicTxtDetailActivity;
import com.xh.hoverbtnstu.BtnPopupManager;
import com.xh.moduleconfig.choose.ChoiceModuleManager;
import com.xh.moduleconfig.classevaluation.ClassEvaluationManager;
import com.xh.moduleconfig.classrecord.ClassRecordManager;
import com.xh.moduleconfig.completion.CompletionModuleManager;
import com.xh.moduleconfig.simple.SimpleModuleManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.moduleconfig.wenda.NewWendaModuleManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.narrator.StuClassroomAsideManager;
import com.xh.pdf.cloudbean.bean.res.CloudBeanStuScoreListResBean;
import com.xh.pdf.papercorrect.ui.StuPagerActivity;
import com.xh.responsebean.LockResponseBean;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.bean.PreviewRecordSaveBean;
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean;
import com.xh.smartclassstu.courseused.bean.StuStudyProgressResBean;
import com.xh.smartclassstu.helper.StuClassRoomSchoolModeHelper;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.studesktop.model.IStudentDeskTopModel;
import com.xh.studesktop.model.impl.StudentDeskTopModel;
import com.xh.studesktop.presenter.IStudentDeskTopPresenter;
import com.xh.studesktop.ui.IStudentDeskTopView;
import com.xh.studesktop.widget.helper.ClassViewHelper;
import com.xh.stumoduleconfig.sign.SignManager;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.toast.UnifiedToast;
import frame.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

public class StudentDeskTopPresenter extends XhBasePresenter<IStudentDeskTopView> implements
        IStudentDeskTopPresenter {

	/**
	 * Tag placed on the connection-status icon by connectSuccess; connectFaild places
	 * CONNECT_FAILD_TAG on the same icon, so the icon's tag holds the last connection result seen
	 * by this presenter.
	 */
	public static final String CONNECT_SUCCESS_TAG = "connect_success_tag";
	public static final String CONNECT_FAILD_TAG = "connect_faild_tag";
	private static final String TAG = "StudentDeskTopPresenter";
    /**
     * Assistant flag taken from the last classroom-detail callback and read back through
     * isAssistant; it is stored even when the view has already gone.
     */
    private boolean assistant;
    /**
     * Set when a subject task arrives while the student is in sync mode; onResume then shows the
     * deferred new-task prompt and resets it to false.
     */
    private boolean hasSubjectTask;
    /**
     * These two flags are cleared at the start of updateAttentClassTime and then refilled from the
     * classroom detail bean further down in that method.
     */
    private boolean wholeClassroomEnded;
    private boolean advanceSignOut;
    /**
     * Page index sent with every task-list request made by the two-argument
     * getAllTaskListByDeskTopId.
     */
    protected int defaultPage = 0;
    /**
     * Class name of each desktop, returned by getAlldeskTops and rebuilt from scratch on each
     * non-empty callBackDesktopIds.
     */
    private ArrayList<String> alldeskTops = new ArrayList<>();
    /**
     * Desktop ids in server order; doHandleDeskTopIds caches this list in config and connect hands
     * it to the socket helper as its tag list, so both read whatever callBackDesktopIds last
     * wrote.
     */
    private ArrayList<String> allDeskTopIds = new ArrayList<>();
    /**
     * Copy of the last non-empty desktop list from callBackDesktopIds; an empty or null list
     * leaves the previous copy in place.
     */
    private ArrayList<ClassDetailSimpleDeskTopResponseBean> desktops = new ArrayList<>();
    /**
     * Desktop id used for task-list requests, sub-task lookup in recivieNewTask and sign-task
     * recovery; it is the first desktop's sub desktop id in a small class and its desktop id
     * otherwise.
     */
    protected String defaultDeskTopId = "";
    /**
     * Desktop id of the first desktop; recivieNewTask drops tasks whose desktop differs from it,
     * and refreshTaskList sends it to the model.
     */
    private String parentDeskTopId = "";
    /**
     * Menu dismissed when a new task arrives, if one has been set.
     */
    private XhGeneralMenu xhGeneralMenu = null;
    /**
     * Current force hand-in dialog helper; an older dialog is dismissed before the shared instance
     * is set up again, so at most one such prompt stays open from this presenter.
     */
    private SingleBtnDialogHelper singleBtnDialogHelper = null;
    private String upClassStatus = "";
    /**
     * Sync beans keyed by task id; pdfSync fills it and checkPptResExit reads it to choose a
     * viewer. A ConcurrentHashMap rejects null keys and values, hence the guard in putTaskBean.
     */
    private ConcurrentHashMap<String, Object> synTaskMap = new ConcurrentHashMap<>();
    protected IStudentDeskTopModel studentDeskTopModel;
    protected IStudentDeskTopView studentDeskTopView;
    /**
     * Last force hand-in message; the dialog's button callback reads this field at click time, so
     * a newer message replaces the one a visible dialog acts on.
     */
    private ChannelForceHandInBean mHandInBean;
    /**
     * Most recently received new task, also replaced by taskOper when ids match; the reminder
     * dialogs and onResume read this field when the student chooses to open it, so a later task
     * replaces the one a pending dialog will open.
     */
    private TaskDetail taskDetail;
    /**
     * Student task id of the sign-state request in progress; the callbacks in checkSignTaskState
     * read this field rather than the method argument.
     */
    private String mTaskId;
    private boolean isFirstSend = true;
    /**
     * Released and set to null in detach when present.
     */
    private VideoManager videoManager;
    /**
     * Used by onCheckPptHasDownLoad for task type 10 after class in formal classrooms; created
     * once in the constructor and never replaced.
     */
    private final CwpLockManager cwpLockManager;
    /**
     * Becomes true once connect has run; while it is false a dynamic-code login asks the view for
     * confirmation instead of connecting.
     */
    private boolean connectInit = false;
    /**
     * When true, checkIsLock never blocks and autoDownLoadRes reopens resources through the sync
     * opener whatever the download status is.
     */
    protected boolean isFromCourse = false;

    public StudentDeskTopPresenter(IStudentDeskTopView studentDeskTopView) {
        // View calls go through this field, while the null checks use the base presenter's mView,
        // so the checks follow attach and detach of the base class rather than this reference.
        this.studentDeskTopView = studentDeskTopView;
        // The model is built with this presenter passed in, and the presenter's callBack methods
        // are the model's way back to it.
        studentDeskTopModel = new StudentDeskTopModel(this);
        cwpLockManager = CwpLockManager.newInstance();
    }

    public TaskDetail getTaskDetail() {
        return taskDetail;
    }

    /**
     * Skips a null key or value, because ConcurrentHashMap throws on either.
     */
    private void putTaskBean(String key, Object obj) {
        if (key != null && obj != null) {
            synTaskMap.put(key, obj);
        }
    }

    /**
     * Returns null when nothing is cached for the task id; callers cast the result to PdfSyncBean,
     * which only pdfSync stores.
     */
    private Object getTaskBean(String key) {
        return synTaskMap.get(key);
    }

    /**
     * 1. 获取课堂详细信息
     */
    @Override
    public void getClassRoomDetail(String cRoomId, boolean isRefresh) {
        if (mViewIsNull()) {
            return;
        }

        // A first load closes any existing socket and shows a spinner before asking the model; a
        // refresh keeps the connection and shows no spinner.
        if (!isRefresh) {
            StudentWebSocketHelper.getInstance().closeConnect();
            studentDeskTopView.showProgress();
        }

        studentDeskTopModel.getClassRoomDetail(cRoomId, isRefresh);
    }

    @Override
    public void callBackClassRoomDetail(List<ClassDetailSimpleDeskTopResponseBean> desktops, String teacherLocalAddress, int more, boolean assistant, boolean isRefresh, StuClassDetailDataResponseBean data) {
        // Stored before the view check, so isAssistant reflects the latest detail even if the view
        // has been detached.
        this.assistant = assistant;
        if (mViewIsNull()) {
            return;
        }
        mView.setViewRefreshStatus();
        // The list request passes true both during class and after class has ended, and reads
        // defaultDeskTopId, which callBackDesktopIds sets from the first desktop.
        getAllTaskListByDeskTopId(UpClassStateHelper.isUpClass() || UpClassStateHelper.isEndUpClass());
        // 缓存老师端本地地址
        StudentClassRoomConfig.getInstance().setStudentForTeacherLocalAddress(teacherLocalAddress);

        // Caches the ids, sets the switch arrow, and either connects the socket or asks for
        // confirmation, then tries sign-task recovery.
        doHandleDeskTopIds(allDeskTopIds);

        StuClassroomAsideManager.getInstance().getClassroomAsideDetail();
        // data is read without a null check, so a caller must pass a non-null detail bean; its AI
        // task id is copied into config.
        String aiTaskId = data.getAiTaskId();
        StudentClassRoomConfig.getInstance().setAiTaskId(aiTaskId);

        BtnPopupManager.getInstance().refreshBtn();
    }

    /**
     * 2. 根据不同的角色控制不同的desktoId
     */
    @Override
    public void callBackDesktopIds(ArrayList<ClassDetailSimpleDeskTopResponseBean> desktops) {

        if (mViewIsNull()) {
            return;
        }
        // The spinner is hidden even for an empty list, which then returns and leaves the previous
        // ids, names and default desktop untouched.
        studentDeskTopView.hideProgress();
        if (desktops == null || desktops.size() == 0) {
            return;
        }
        // Both lists and the copy are cleared before the loop, so a second callback fully replaces
        // the previous desktop set instead of appending to it.
        this.desktops.clear();
        this.desktops.addAll(desktops);
        alldeskTops.clear();
        allDeskTopIds.clear();

        boolean isSmartClass = StudentClassRoomConfig.getInstance().isSmallClass();
        LogUtils.e("cb", "isSmartClass:" + isSmartClass);
        for (int i = 0; i < desktops.size(); i++) {
            ClassDetailSimpleDeskTopResponseBean classDetailDeskTopResponseBean = desktops.get(i);

            // Only the first desktop sets the class name, the agent-voice desktop id,
            // parentDeskTopId and defaultDeskTopId, and only it is passed to the view as the
            // default desktop.
            if (i == 0) {
                // 学生班级名称
                StudentClassRoomConfig.getInstance().setStuClassName(classDetailDeskTopResponseBean.getClassName());
                // 缓存当前的代理录音DesktopID
                StudentClassRoomConfig.getInstance().setAgentVoiceDesktopId(classDetailDeskTopResponseBean.getSubDesktopId());
                // 缓存父desktopID
                parentDeskTopId = classDetailDeskTopResponseBean.getDesktopId();
                // In a small class the default points at the sub desktop: first desktop d0 with
                // sub desktop s0 gives defaultDeskTopId = s0 while parentDeskTopId stays d0;
                // otherwise both are d0.
                if (isSmartClass) {
                    HLog.d(TAG, "subDeskTopId:" + classDetailDeskTopResponseBean.getSubDesktopId());
                    defaultDeskTopId = classDetailDeskTopResponseBean.getSubDesktopId();
                } else {
                    defaultDeskTopId = classDetailDeskTopResponseBean.getDesktopId();
                }
                studentDeskTopView.callBackDefaultDeskTop(classDetailDeskTopResponseBean);
            }
            // Each element appends its own id, the sub desktop id in a small class. Three desktops
            // give allDeskTopIds = [d0, d1, d2], while alldeskTops gets three class names. The table
            // version for defaultDeskTopId is reset to 0 once per element.
            allDeskTopIds.add(isSmartClass ? classDetailDeskTopResponseBean.getSubDesktopId() : classDetailDeskTopResponseBean.getDesktopId());
            // The parent and current desktop ids written to config come from the first element, so
            // every pass of the loop writes the same two values again.
            StudentClassRoomConfig.getInstance().serParentDesktopId(parentDeskTopId);
            // 缓存当前子桌面ID
            StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId(defaultDeskTopId);
            TableVersionDaoHelper.getInstance().tabVersionChange(defaultDeskTopId, 0L);
            LogUtils.e("cb", "sid是:" + classDetailDeskTopResponseBean.getSubDesktopId() + "id:"
                    + classDetailDeskTopResponseBean.getDesktopId() + "pid:" + classDetailDeskTopResponseBean.getParentDesktopId());
            alldeskTops.add(classDetailDeskTopResponseBean.getClassName());
        }
    }

    /**
     * 通知老师学生进出课堂状态
     */
    public void sendStuClassState(boolean enterClassRoom) {
        // Only during class; before class starts or after it ends the enter/exit notice is not
        // sent at all.
        if (!UpClassStateHelper.isUpClass()) {
            HLog.d("cb","非上课状态不允许发送");
            return;
        }
        String nickName = StudentClassRoomConfig.getInstance().getNickName();
        // A super-role student sends only when the config asks for teacher notification, with a
        // fixed prefix before the nickname; other students go straight to sendStuClassStateMsg.
        if (SuperRoleConfig.isSuperStu()) {
            if (SuperRoleConfig.needNotifyTea()) {
                sendStuClassStateMsg(enterClassRoom, "超级学生 " + nickName);
            }

        } else {
            sendStuClassStateMsg(enterClassRoom, nickName);
        }
    }

    /**
     * Sends nothing when the enter/exit tip switch is off, when the app-role check is false, or
     * when the name is empty; connectSuccess reaches this with enterClassRoom true.
     */
    private void sendStuClassStateMsg(boolean enterClassRoom, String studentName) {
        HLog.e("cb","学生进出课堂提示权限：" + ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowEnterExitTip());

        if (!ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowEnterExitTip()) return;
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && !TextUtils.isEmpty(studentName)) {
            // 发送学生进出课堂提醒信息
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateByCanvas();
            socketMessage.setMessageType(ISocketCode.CODE_CLASS_TO_TEA);

            LogUtils.e("cb", "学生id:" + StudentClassRoomConfig.getInstance().getStudentId());
            // Payload carries the display name, the enter or exit direction and the student id,
            // and the message is addressed to the teacher id held in config.
            socketMessage.setDataBean(new ClassTipBean(studentName, enterClassRoom, StudentClassRoomConfig.getInstance().getStudentId()));
            socketMessage.setMessageCreateBFzl();
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage,
                    StudentClassRoomConfig.getInstance().getTeacherId());
        }
    }

    /**
     * 4. 获取作业详情
     */
    @Override
    public void callBackTaskDetail(final TaskDetail taskDetail) {
        if (mViewIsNull()) {
            return;
        }
        // A non-null task is rebroadcast under the new-task action; a null task is ignored without
        // error.
        if (taskDetail != null) {
            ContextMessage.sendMsg("action_socket_create_new_task", taskDetail);
        }
    }

    /**
     * 5.学生根据状态显示icon
     */
    @Override
    public void callBackTaskDetailListBean(ArrayList<TaskDetail> result) {
        if (mViewIsNull()) {
            return;
        }
        // 追踪、一对一模式下课堂完成后将任务状态置为完成
        boolean autoClass = StudentClassRoomConfig.getInstance().isAutoClass() ||
                StudentClassRoomConfig.getInstance().isFormalToOne();
        // result must be non-null; the loop dereferences it directly.
        for (TaskDetail taskDetail : result) {
            long itemType = taskDetail.getTaskType();
            // ClassViewHelper.complete() does not depend on the item, so in those class modes
            // either every task is marked status 1 or none is; itemType is read but not used.
            if (autoClass && ClassViewHelper.complete()) {
                taskDetail.setTaskStatus(1);
            }
        }
        studentDeskTopView.updateTaskList(result);
    }

    /**
     * 6. 刷新任务列表
     */
    @Override
    public void refreshTaskList() {
        // Uses parentDeskTopId, whereas the list loads use defaultDeskTopId; in a small class
        // these differ (for example d0 against s0).
        studentDeskTopModel.refreshTaskList(parentDeskTopId);
    }

    /**
     * 7. 错误
     */
    @Override
    public void callBackError(int code, String msg, String desktopId) {
        if (mViewIsNull()) {
            return;
        }
        // The view sees every code first. 401 only shows a toast with code and message, 431 gets
        // nothing more, and every other code goes to the school-mode error handler with the
        // desktop id.
        studentDeskTopView.callBackHasError(code, msg);
        if (code == 401) {
            ToastUtils.showShort(code + msg);
        } else if(code != 431){
            // 根据不同的错误码，做不同的处理
            StuClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(code, msg, desktopId,
                    null);
        }
        // Spinner is hidden last, after any error handling has run.
        studentDeskTopView.hideProgress();
    }

    /**
     * 8. 获取课堂错误信息
     */
    @Override
    public void onGetClassroomDetailError(int code, String msg, String desktopId) {
        if (mViewIsNull()) {
            return;
        }
        studentDeskTopView.hideProgress();
        // 431 and 473 reach the view as errors without a dialog; any other code shows an error
        // dialog, with 107000401 replaced by a fixed re-login message.
        if (code == 431 || code == 473){
            studentDeskTopView.callBackHasError(code,msg);
        } else {
            if (code == 107000401) {
                msg = "请重新注销登录平台";
            }
            studentDeskTopView.showErrorDialog(msg);
        }
    }

    /**
     * 10. 获取所有作业列表
     */
    public void getAllTaskListByDeskTopId(boolean isUpClass, boolean getAllIds) {
        if (mViewIsNull()) {
            return;
        }
        HLog.e("cb","列表请求了，请求了");
        // getAllIds comes from the caller; both overloads below pass false, and the trailing true
        // is fixed for every request.
        studentDeskTopModel.getAllTaskListByDeskTopId(isUpClass, defaultPage, defaultDeskTopId, getAllIds, true);
    }

    /**
     * 10. 获取所有作业列表
     */
    public void getAllTaskListByDeskTopId(boolean isUpClass) {
        if (mViewIsNull()) {
            return;
        }
        // Forwards with getAllIds false.
        getAllTaskListByDeskTopId(isUpClass, false);
    }

    @Override
    public void getAllTaskListByDeskTopId() {
        if (mViewIsNull()) {
            return;
        }
        // The no-argument form treats the student as not in class; recivieNewTask uses it for its
        // refresh after a new task arrives.
        getAllTaskListByDeskTopId(false);
    }

    /**
     * 17. 查看PPT是否存在
     */
    @Override
    public void checkPptHasDownLoad(final TaskDetail taskDetail, final String answerSheetId) {
        if (mViewIsNull()) {
            return;
        }
        // 音频任务没有资源id时，这里Mock处理
        if (taskDetail.getTaskType() == 4L && TextUtils.isEmpty(taskDetail.getSourceId())) {
            // An audio task (type 4) with no source id gets one derived from its content, so the
            // resource lookup and download below have a key to work with.
            taskDetail.setSourceId(MyResourceHelper.mockAudioSourceId(taskDetail.getContent()));
        }
        // 本地doc/docx资源删除后重新请求
        ResourceInfo info = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        if (info != null) {
            String localPath = info.getDownloadFilePath();
            // Dropping a cached doc/docx record means the lookup below treats the source as absent
            // and the missing-resource branch downloads it again; localPath must be non-null here.
            if (localPath.endsWith(".doc") || localPath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
            }
        }
        // A found resource opens through jumpToResourceActivity; a missing one only starts the
        // download service, and nothing opens from this call.
        ResourceHelper.getInstance().checkResourceExit(taskDetail, new ICheckResourceHasDownLoadCallBackListener() {

            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                jumpToResourceActivity(taskDetail, resourceInfo, answerSheetId);
            }

            @Override
            public void resourceNotExists() {
                ZhLog.log("资源不存在.............");
            // 通知服务去下载资源
            StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, true, true, false);
            }
        });
    }

    /**
     * Opens a local resource in the screen for its type: types 5, 8, 6, 2 and 1 first fetch
     * note-cache data in the background, type 3 unzips before previewing, and any other type does
     * nothing.
     */
    private void jumpToResourceActivity(TaskDetail taskDetail, ResourceInfo resourceInfo, String answerSheetId) {
        int resourceType = resourceInfo.getType();
        // A task in status 2 shows a type-specific lock toast and stops here unless isFromCourse
        // is set.
        if (checkIsLock(resourceType, taskDetail.getTaskStatus())) return;

        if (resourceType == 5 || resourceType == 8 || resourceType == 6 || resourceType == 2 || resourceType == 1) {
            String taskId = taskDetail.getTaskId();
            String subTaskId = taskDetail.getStuCurrentTaskId();
            CommonDialogHelper.getInstance().showProgress();
            // The background call fetches the teacher's note-cache data for the task; a null
            // response is replaced by an empty bean so onResult can read width, height and scale
            // without null checks.
            new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                @Override
                protected GetNoteCacheDataResponseBean call() {
                    GetNoteCacheDataResponseBean responseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                    if (responseBean == null) {
                        responseBean = new GetNoteCacheDataResponseBean();
                    }
                    return responseBean;
                }

                @Override
                protected void onResult(GetNoteCacheDataResponseBean responseBean) {

                    // Task types 18 and 28 clear the downloading dialog by tag before any screen
                    // opens.
                    if (taskDetail.getTaskType() == 18 || taskDetail.getTaskType() == 28) {
                        DialogFragmentManager.INSTANCE.removeFragmentDialog2("CloudBeanDownloadingDialog");
                    }

                    HLog.d("wwwz", "进入任务3：");
                    CommonDialogHelper.getInstance().hideProgress();
                    String sourceUrl = resourceInfo.getDownloadFilePath();
                    // Strips the extension: "/a/b/lesson.pptx" becomes "/a/b/lesson", and when the
                    // sub type is not 1 the local path is appended to it. A path with no dot makes
                    // lastIndexOf return -1 and substring throw.
                    String substring = sourceUrl.substring(0, sourceUrl.lastIndexOf(".")); //去掉后缀名的本地路径
                    if (resourceInfo.getAppSubType() != 1) {
                        substring = substring + resourceInfo.getLocalPath();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("taskId", taskId);
                    bundle.putString("subTaskId", subTaskId);
                    bundle.putInt("teaAreaHeight", responseBean.getTeaAreaHeight());
                    bundle.putInt("teaAreaWidth", responseBean.getTeaAreaWidth());
                    bundle.putString("taskMemo", taskDetail.getMemo());
                    bundle.putFloat("teaScale", responseBean.getTeaScale());
                    bundle.putInt("openFrom", taskDetail.getOpenFrom());
                    // Type 5 opens the PPT screen with the stripped path, item type 8 and the
                    // resource's sub type.
                    if (resourceInfo.getType() == 5) {
                        bundle.putString("url", substring);
                        bundle.putInt("taskType", 8);
                        bundle.putInt("pptType", resourceInfo.getAppSubType());
                        studentDeskTopView.enterPptDisplayActivity(bundle);
                    } else if (resourceInfo.getType() == 6) {
                        bundle.putString("url", substring);
                        bundle.putInt("taskType", 11);
                        if (taskDetail.getTaskType() == 18L) {
                            studentDeskTopView.enterCloudBeanActivity(bundle, answerSheetId);
                        } else if (taskDetail.getTaskType() == 28L) {
                            bundle.putInt("taskType", 28);
                            bundle.putString("answerSheetId", taskDetail.getAnswerSheetId());
                            studentDeskTopView.enterStuHomeworkDocActivity(bundle, answerSheetId);
                        } else {
                            studentDeskTopView.enterPdfActivity(bundle);
                        }
                    } else if (resourceInfo.getType() == 8) {
                        bundle.putBoolean("isOnlineUrl", StudentClassRoomConfig.getInstance().isFromCourse());
                        bundle.putString("url", resourceInfo.getDownloadFilePath());
                        if (taskDetail.getTaskType() == 18L) {

                            bundle.putInt("taskType", 18);
                            studentDeskTopView.enterCloudBeanActivity(bundle, answerSheetId);

                        } else if (taskDetail.getTaskType() == 28L) {
                            bundle.putInt("taskType", 28);
                            bundle.putString("answerSheetId", taskDetail.getAnswerSheetId());
                            studentDeskTopView.enterStuHomeworkDocActivity(bundle, answerSheetId);

                        } else {
                            bundle.putInt("taskType", 14);
                            studentDeskTopView.enterPdfActivity(bundle);
                        }
                    } else if (resourceInfo.getType() == 2) {
                        StudentClassRoomConfig instance = StudentClassRoomConfig.getInstance();
                        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && UpClassStateHelper.isUpClass() && (instance.isFormalToOne() || instance.isAutoClass() || instance.isFormalToClass())) {
                            // #BaiFenYun 辅导模式
                            if (mView != null) { // 当前处于上课中, 切跳转到试听页
                                mView.enterStuPreviewAudioActivity(taskDetail.getMemo(), resourceInfo.getDownloadFilePath(), taskDetail.getTimeLength(), taskDetail.getTaskId());
                            }
                        } else {
                            // 显示录音dialog 老的显示方法
                            PreviewRelevanceAudioDialog.showPreviewAudioDialog(taskDetail.getMemo(), resourceInfo.getDownloadFilePath(), taskDetail.getTimeLength(), taskDetail.getTaskId());
                        }

                    } else if (resourceInfo.getType() == 1) {
                        // Type 1 opens the record preview with the task's saved progress, only if
                        // the view is still attached when the background call finishes.
                        if (mView != null) {
                            mView.enterStuPreviewRecordActivity(resourceInfo, taskDetail.getProgress());
                        }
                    }
                }
            }.execute();
        } else if (resourceInfo.getType() == 3) {
            HLog.d("wwwz", "进入任务4：");
            cwpUnZipDownload(resourceInfo, taskDetail.getProgress());
        }
    }

    /**
     * 20. 查看PPT是否存在
     */
    @Override
    public void checkPptResExit(String answerSheetId, final String destopId, final String sourceId, final String taskId, final int teaAreaHeight, final int teaAreaWidth, final boolean isSyn, float teaScaleSize, int resourceType) {
        if (mViewIsNull()) {
            return;
        }
        ResourceHelper.getInstance().checkResourceExit(sourceId,taskId, new ICheckResourceHasDownLoadCallBackListener() {

            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                // The lock check applies only when not syncing, so a teacher-driven sync opens
                // even a locked task; the task row must exist in the local database.
                if (!isSyn) {
                    TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(resourceInfo.getTaskId());
                    if (checkIsLock(resourceInfo.getType(), taskDetail.getTaskStatus())) return;
                }
                int resourceType = resourceInfo.getType();
                if (resourceType == 3 || resourceType == 1) {
                    String pptAddress = resourceInfo.getDownloadFilePath();
                    SynchronousBean synchronizationRequestBean = new SynchronousBean();
                    synchronizationRequestBean.setPath(pptAddress);
                    synchronizationRequestBean.setDesktopId(destopId);
                    synchronizationRequestBean.setTaskId(taskId);
                    synchronizationRequestBean.setSourceId(sourceId);
                    // Teacher area size and scale are copied from the arguments so the synchronous
                    // screen can match the teacher's layout.
                    synchronizationRequestBean.setTeaAreaHeight(teaAreaHeight);
                    synchronizationRequestBean.setTeaAreaWidth(teaAreaWidth);
                    synchronizationRequestBean.setTeaScaleSize(teaScaleSize);
                    synchronizationRequestBean.setSynType(11);
                    // 跳转到同步界面
                    SynchronousModuleManager.getInstance().student2SynActivity(synchronizationRequestBean);
                }
            }

            @Override
            public void resourceNotExists() {
                // 通知服务去下载资源
                StartServiceHelper.getInstance().startDownLoadPptService(answerSheetId, destopId, taskId, sourceId, isSyn, teaAreaHeight, teaAreaWidth, resourceType, teaScaleSize);
            }
        });
    }

    /**
     * 21. 解压CWP文件后进入预览
     */
    private void cwpUnZipDownload(ResourceInfo resourceInfo, String progress) {
        // The spinner stays until one of the three callbacks hides it; the manager is cleared in
        // each of them.
        CommonDialogHelper.getInstance().showProgress();
        CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
        cloudBeanBatchDownloadManager.unzipCwpFile(resourceInfo.getDownloadFilePath(), new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
            @Override
            public void onDownloadSuccess(Map<String, String> resultMap) {
                HLog.d(TAG + " CloudBeanBatchDownloadManager", "onDownloadSuccess");
                CommonDialogHelper.getInstance().hideProgress();
                // The view may have detached during the unzip; the preview opens only if it is
                // still there.
                if (mView != null) {
                    HLog.d("wwwz", "进入任务5：");
                    mView.enterStuPreviewRecordActivity(resourceInfo, progress);
                }
                cloudBeanBatchDownloadManager.clear();
            }

            @Override
            public void onDownloadFailed(int code, String msg) {
                HLog.d(TAG + " CloudBeanBatchDownloadManager", "onDownloadFailed code:" + code + ",msg:" + msg);
                // Download failure shows the code and message; the resource record is kept.
                ToastUtils.showLong("视频文件下载失败，code:" + code + ",msg:" + msg);
                cloudBeanBatchDownloadManager.clear();
                CommonDialogHelper.getInstance().hideProgress();

            }

            @Override
            public void onUnZipFailed(int code, String msg) {
                HLog.d(TAG + " CloudBeanBatchDownloadManager", "onUnZipFailed code:" + code + ",msg:" + msg);
                cloudBeanBatchDownloadManager.clear();
                // Unzip failure deletes the cached resource record for this source id, in the same
                // way checkPptHasDownLoad drops outdated doc files, and shows no toast.
                ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * 22. 查看PPT是否存在
     *
     * @param isSyn         是否同步
     */
    @Override
    public void checkPptResExit(String destopId, String sourceId, final String taskId, final int teaAreaHeight, final int teaAreaWidth, final float teaScale, final boolean isSyn, final String subTaskId, final int taskStatus, final int taskType) {
        if (mViewIsNull()) {
            return;
        }

        ResourceHelper.getInstance().checkResourceExit(sourceId,taskId, new ICheckResourceHasDownLoadCallBackListener() {

            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                if (!isSyn) {
                    TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(resourceInfo.getTaskId());
                    if (checkIsLock(resourceInfo.getType(), taskDetail.getTaskStatus())) return;
                }
                int resourceType = resourceInfo.getType();
                // Resource types 5, 8, 6, 2 and 1 go on; any other found type does nothing here.
                if (resourceType == 5 || resourceType == 8 || resourceType == 6 || resourceType == 2 || resourceType == 1) {
                    // The row is looked up by the taskId argument rather than the resource's task
                    // id and must exist, since its ids are read at once.
                    final TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
                    String detailTaskId = taskDetail.getTaskId();
                    String currentTaskId = taskDetail.getStuCurrentTaskId();
                    CommonDialogHelper.getInstance().showProgress();
                    new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {

                        @Override
                        protected GetNoteCacheDataResponseBean call() {
                            GetNoteCacheDataResponseBean responseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(detailTaskId);
                            if (responseBean == null) {
                                responseBean = new GetNoteCacheDataResponseBean();
                            }
                            return responseBean;
                        }

                        @Override
                        protected void onResult(GetNoteCacheDataResponseBean getNoteCacheBean) {

                            if (taskDetail.getTaskType() == 18 || taskDetail.getTaskType() == 28) {
                                DialogFragmentManager.INSTANCE.removeFragmentDialog2("CloudBeanDownloadingDialog");
                            }

                            HLog.d("wwwz", "进入任务3：");
                            CommonDialogHelper.getInstance().hideProgress();
                            String sourceUrl = resourceInfo.getDownloadFilePath();
                            String substring = sourceUrl.substring(0, sourceUrl.lastIndexOf(".")); //去掉后缀名的本地路径
                            if (resourceInfo.getAppSubType() != 1) {
                                substring = substring + resourceInfo.getLocalPath();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("sync", isSyn);
                            bundle.putString("taskId", detailTaskId);
                            bundle.putString("subTaskId", currentTaskId);
                            bundle.putInt("teaAreaHeight", getNoteCacheBean.getTeaAreaHeight());
                            bundle.putInt("teaAreaWidth", getNoteCacheBean.getTeaAreaWidth());
                            // Scale comes from the caller, while width and height come from the
                            // note-cache response.
                            bundle.putFloat("teaScale", teaScale);
                            bundle.putString("taskMemo", taskDetail.getMemo());
                            TaskDetail detail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(detailTaskId);
                            int resourceType = resourceInfo.getType();
                            if (resourceType == 8) {  //PDF类型
                                bundle.putString("url", resourceInfo.getDownloadFilePath());
                                bundle.putInt("taskType", 14);

                                //区分是否是CwpType
                                PdfSyncBean cacheTaskBean = (PdfSyncBean) getTaskBean(detailTaskId);
                                // The cached sync bean decides the screen: bean type 1 or task
                                // type 18 opens the cloud-bean view, 10 the review view, 11 or
                                // task type 28 the homework-doc screen, otherwise the PDF screen.
                                // With no cached bean and taskType -1, as pdfSync passes, the PDF
                                // screen opens.
                                if ((cacheTaskBean != null && cacheTaskBean.getType() == 1) || taskType == 18) {  // CwpType
                                    studentDeskTopView.enterCloudBeanActivity(bundle, "");
                                } else if (cacheTaskBean != null && cacheTaskBean.getType() == 10) {  // CwpReviewType
                                    bundle.putBoolean("isReview", true);
                                    studentDeskTopView.enterCloudBeanActivity(bundle, "");
                                } else if (cacheTaskBean != null && cacheTaskBean.getType() == 11 || taskType == 28) {
                                    bundle.putString("answerSheetId", detail.getAnswerSheetId());
                                    studentDeskTopView.enterStuHomeworkDocActivity(bundle, "");
                                } else {
                                    studentDeskTopView.enterPdfActivity(bundle);
                                }
                            } else if (resourceType == 5) {
                                // Type 5 opens the PPT screen with the stripped path and sub type,
                                // as in jumpToResourceActivity.
                                bundle.putString("url", substring);
                                bundle.putInt("taskType", 8);
                                bundle.putInt("pptType", resourceInfo.getAppSubType());
                                studentDeskTopView.enterPptDisplayActivity(bundle);
                            } else if (resourceType == 6) {
                                // Type 6 applies the same cached-bean routing as type 8 but with
                                // the stripped path and bundle task type 11.
                                bundle.putString("url", substring);
                                bundle.putInt("taskType", 11);

                                //区分是否是CwpType
                                PdfSyncBean cacheTaskBean = (PdfSyncBean) getTaskBean(detailTaskId);
                                if ((cacheTaskBean != null && cacheTaskBean.getType() == 1) || taskType == 18) {  // CwpType
                                    studentDeskTopView.enterCloudBeanActivity(bundle, "");
                                } else if (cacheTaskBean != null && cacheTaskBean.getType() == 10) {  // CwpReviewType
                                    bundle.putBoolean("isReview", true);
                                    studentDeskTopView.enterCloudBeanActivity(bundle, "");
                                } else if (cacheTaskBean != null && cacheTaskBean.getType() == 11 || taskType == 28) {
                                    bundle.putString("answerSheetId", detail.getAnswerSheetId());
                                    studentDeskTopView.enterStuHomeworkDocActivity(bundle, "");
                                } else {
                                    studentDeskTopView.enterPdfActivity(bundle);
                                }
                            } else if (resourceInfo.getType() == 3) {
                                HLog.d("wwwz", "进入任务4：");
                                // Type 3 reuses the unzip preview with the reloaded row's
                                // progress.
                                cwpUnZipDownload(resourceInfo, detail.getProgress());
                            } else if (resourceInfo.getType() == 1) {
                                if (mView != null) {
                                    mView.enterStuPreviewRecordActivity(resourceInfo, detail.getProgress());
                                }
                            }
                        }
                    }.execute();
                }
            }

            @Override
            public void resourceNotExists() {
                // 通知服务去下载资源
                StartServiceHelper.getInstance().startDownLoadPptService(destopId, taskId, sourceId, isSyn, teaAreaHeight, teaAreaWidth, subTaskId, taskStatus, true
                );
            }
        });
    }

    /**
     * 28. 查看音频是否存在
     */
    public void checkAudioResExit(final RecordSoundSyncBean recordSoundSyncBean) {
        if (mViewIsNull()) {
            return;
        }
        // Sync values are copied to finals for use inside the existence callback.
        final String desktopId = recordSoundSyncBean.getDesktopId();
        final String sourceId = recordSoundSyncBean.getSourceId();
        final String taskId = recordSoundSyncBean.getTaskId();
        final int audioLength = recordSoundSyncBean.getTimeLength();
        final String subTaskId = recordSoundSyncBean.getSubTaskId();
        final int taskStatus = recordSoundSyncBean.getTaskStatus();
        ResourceHelper.getInstance().checkResourceExit(sourceId,taskId, new ICheckResourceHasDownLoadCallBackListener() {

            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                // Only type 2 opens; the bundle is marked sync and carries the teacher's playback
                // position, play state and speed along with the task status.
                Bundle bundle = new Bundle();
                bundle.putBoolean("sync", true);
                bundle.putString("taskId", taskId);
                bundle.putString("subTaskId", subTaskId);
                bundle.putInt("taskStatus", taskStatus);
                if (resourceInfo.getType() == 2) {
                    bundle.putString("AudioPath", resourceInfo.getDownloadFilePath());
                    bundle.putInt("AudioTime", audioLength);
                    bundle.putInt("taskType", 4);
                    bundle.putString("taskMemo", recordSoundSyncBean.getMemo());
                    bundle.putInt("currentProgress", recordSoundSyncBean.getCurrentProgress());
                    bundle.putBoolean("isPlay", recordSoundSyncBean.isPlay());
                    bundle.putFloat("currentSpeed", recordSoundSyncBean.getCurrentSpeed());

                    // 跳转到录音播放界面
                    studentDeskTopView.enterRecordSoundActivity(bundle);
                }
            }

            @Override
            public void resourceNotExists() {
                // 通知服务去下载资源
                StartServiceHelper.getInstance().startDownLoadSynAudioService(desktopId, taskId, sourceId, true, 0, 0, subTaskId, taskStatus, true, recordSoundSyncBean);
            }
        });
    }

    @Override
    public void checkRecordResExit(final SynchronousBean synchronizationRequestBean) {
        // Forwards to the nine-argument checkPptResExit as a sync with an empty answer sheet id
        // and resource type 3.
        String sourceId = synchronizationRequestBean.getSourceId();
        String taskId = synchronizationRequestBean.getTaskId();
        String answerSheetId = "";
        String destopId = synchronizationRequestBean.getDesktopId();
        checkPptResExit(answerSheetId, destopId, sourceId, taskId, synchronizationRequestBean.getTeaAreaHeight(), synchronizationRequestBean.getTeaAreaWidth(), true, synchronizationRequestBean.getTeaScaleSize(), 3
        );
    }

    @Override
    public void destoryClassRoomForStudent(List<Map<Integer, Long>> stuReportTimeRecordBean) {

        // 释放教辅小黑板执行器
        StuClassroomAsideManager.getInstance().clear();
        // 埋点-上课时长统计
        BuryHelper.setClassroomDurationBury(StudentClassRoomConfig.getInstance().getEnterClassRoomTime(), stuReportTimeRecordBean);

        // 断开socket连接
        StudentWebSocketHelper.getInstance().closeConnect();
        StudentClassRoomConfig.getInstance().clearAllConfig();
        StartServiceHelper.getInstance().stopPptDownLoadService();
        // 关闭保活服务
        WsServiceHelper.getInstance().stopStudentKeepAliveService();
    }

    @Override
    public void getCurrentNewTask() {
        if (mViewIsNull()) {
            return;
        }
        // Forwards to the model when the view is still attached.
        studentDeskTopModel.getCurrentNewTask();
    }

    /**
     * 35. 点击任务跳转对应详情
     */
    @Override
    public void jumpToTaskDetailActivity(boolean isUpClass, TaskDetail taskDetail, int questionType, String answerSheetId) {
        if (mViewIsNull()) {
            return;
        }

        // 离线模式只能查看已下载的材料任务
        if (AppModeManager.getInstance().isOffLine() && DeskTopTaskHelper.isSubject(questionType)) {
            ToastUtils.showLong("离线模式只能查看已下载的材料任务哦");
            return;
        }
        // Records the task id in config and broadcasts a stop for any audio preview before any
        // screen is chosen.
        StudentClassRoomConfig.getInstance().setTaskId(taskDetail.getTaskId());
        PreviewRelevanceAudioDialog previewAudioDialog = PreviewRelevanceAudioDialog.getPreviewAudioDialog();
        ContextMessage.sendMsg("action_stu_stop_audio_preview", "");

        // Only formal-to-class mode also dismisses the preview dialog here.
        if (StudentClassRoomConfig.getInstance().isFormalToClass() && previewAudioDialog != null) {
            LogUtils.e("cb", "任务跳转前先销毁录音dialog!!!");
            previewAudioDialog.dismiss();
        }

        if (questionType == 1) { // 图文
            Intent intent = new Intent();
            intent.putExtra("key", taskDetail.getContent());
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TopicTxtDetailActivity.class, intent);
        } else if (questionType == 2 || questionType == 27 || questionType == 3 || questionType == 7 || questionType == 12) {
            // Types 2, 27, 3, 7 and 12 open the simple answer screen with the item type and memo.
            startSimpleTopicActivity(isUpClass, taskDetail.getTaskId(), taskDetail.getItemType(), taskDetail.getMemo());
        } else if (questionType == 4) { // ppt
            checkPptHasDownLoad(taskDetail, answerSheetId);
        } else if (questionType == 24) {
            if (StudentClassRoomConfig.getInstance().isFromCourse() && AppPermissionManager.getInstance().hasPermission(124)) {
                ResourceHelper.getInstance().downLoadResourceBySourceId(false, taskDetail.getTaskId(), taskDetail.getSourceId(), "", StudentClassRoomConfig.getInstance().getStudentId(),
                        new ICommDownLoadResourceListener.SimpleCommDownLoadResourceListener() {
                    @Override
                    public void getResourceSuccess(ResourceInfo resourceInfo) {
                        if (resourceInfo != null) {
                            if (taskDetail.getTaskStatus() == 2) {
                                ToastUtils.showShort("该视频已被老师锁定，无法查看。");
                            }else {
                                UrlSecurityUtil.INSTANCE.secureExchangeTempUrl(resourceInfo.getZipUrl(), newUrl -> {
                                    HLog.d(TAG, "secureExchangeTempUrl invoke: old=" + resourceInfo.getZipUrl() + " new=" + newUrl);

                                    // The resource takes the task id and the exchanged URL as its
                                    // download path before the record preview opens.
                                    resourceInfo.setTaskId(taskDetail.getTaskId());
                                    resourceInfo.setDownloadFilePath(newUrl);
                                    if (mView != null) {
                                        mView.enterStuPreviewRecordActivity(resourceInfo, taskDetail.getProgress());
                                    }
                                    return null;
                                });
                            }
                        }
                    }
                }, "");
            } else {
                if (UpClassStateHelper.checkUpClass()) ToastUtils.showShort("上课中不支持打开该任务");
                else checkPptHasDownLoad(taskDetail, answerSheetId);
            }
        } else if (questionType == 5) { // 选择题
            Intent intent = new Intent();
            intent.putExtra("taskId", taskDetail.getTaskId());
            ChoiceModuleManager.getInstance().startChoiceStudentActivity(intent);
        } else if (questionType == 6) { // 填空题
            Intent intent = new Intent();
            intent.putExtra("taskId", taskDetail.getTaskId());
            CompletionModuleManager.getInstance().startCompletionStudentActivity(intent);
        } else if (questionType == 14 || questionType == 18) {
            if (StudentClassRoomConfig.getInstance().isFromCourse()) {
                ResourceHelper.getInstance().downLoadResourceBySourceId(false, taskDetail.getTaskId(), taskDetail.getSourceId(), "", StudentClassRoomConfig.getInstance().getStudentId(),
                        new ICommDownLoadResourceListener.SimpleCommDownLoadResourceListener() {
                    @Override
                    public void getResourceSuccess(ResourceInfo resourceInfo) {
                        if (resourceInfo != null) {
                            String urlOrigin = resourceInfo.getZipUrl();
                            if(FilePathUtil.isPDFFileExtension(urlOrigin)){
                                UrlSecurityUtil.INSTANCE.secureExchangeTempUrl(urlOrigin, newUrl -> {
                                    HLog.d(TAG, "secureExchangeTempUrl invoke: old=" + urlOrigin + " new=" + newUrl);

                                    resourceInfo.setDownloadFilePath(newUrl);
                                    jumpToResourceActivity(taskDetail, resourceInfo, "");
                                    return null;
                                });
                            }else {
                                onCheckPptHasDownLoad(taskDetail, questionType, answerSheetId);
                            }
                        }
                    }
                }, "");
            } else {
                onCheckPptHasDownLoad(taskDetail, questionType, answerSheetId);
            }
        } else if (questionType == 8 || questionType == 10 || questionType == 11) { // pdf
            onCheckPptHasDownLoad(taskDetail, questionType, answerSheetId);
        } else if (questionType == 28) { //word试卷
            onCheckPptHasDownLoad(taskDetail, questionType, answerSheetId);
        } else if (questionType == 13) { // 签到
            CustomLogHelper.logWithSave2Local(TAG, "用户主动点击进入签到！taskId:" + taskDetail.getTaskId());
            // Sign tasks query state with the student's current task id and hand the parent task
            // id to the sign page.
            checkSignTaskState(taskDetail.getStuCurrentTaskId(), taskDetail.getTaskId());
        } else if (questionType == 15) {
            // 课堂记录
            Intent intent = new Intent();
            intent.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
            intent.putExtra("taskId", taskDetail.getTaskId());
            intent.putExtra("taskType", taskDetail.getTaskType());
            ClassRecordManager.getInstance().enterStuClassRecord(intent);
        } else if (questionType == 22) {
            // 课堂评价
            Intent intent = new Intent();
            intent.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
            // Evaluation passes the student's current task id, while class record and new Q&A pass
            // the task id.
            intent.putExtra("taskId", taskDetail.getStuCurrentTaskId());
            intent.putExtra("taskType", taskDetail.getTaskType());
            ClassEvaluationManager.getInstance().enterStuClassEvaluation(intent);
        } else if (questionType == 23) {
            // 新问答
            Intent intent = new Intent();
            intent.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
            intent.putExtra("taskId", taskDetail.getTaskId());
            intent.putExtra("taskType", taskDetail.getTaskType());
            NewWendaModuleManager.getInstance().startStuListActivity(intent);
        } else if (questionType == 16) {
            Intent intent = new Intent();
            intent.putExtra("taskId", taskDetail.getTaskId());
            WendaModuleManager.getInstance().startStuTotalQuestionAnswerActivity(intent);
        } else if (questionType == 29){
            // Type 29 opens the paper screen with the task id, answer sheet id and the teacher's
            // width and height.
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), StuPagerActivity.class, StuPagerActivity.initIntent(taskDetail.getTaskId(), taskDetail.getAnswerSheetId(),
                    taskDetail.getTeaWidth(), taskDetail.getTeaHeight()));
        } else if (questionType == 30) { // AI问答
            Intent intent = new Intent();
            intent.putExtra("taskId", taskDetail.getTaskId());
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), StuAiQAListActivity.class, intent);
        } else if (questionType == 31) { // 跳转到云作业
            int studentId = StudentClassRoomConfig.getInstance().getStudentId();
            String workId = taskDetail.getAnswerSheetId();

            HLog.d(TAG, "学生跳转云作业的作业信息： workId = " + workId + " 学生id =  " + studentId);

            // The homework app must be installed and pass the version check against the fixed
            // number before the view intent is fired; each failure shows a message and stops.
            if (!AppUtil.isAppInstalled(AppManager.getAppManager().currentActivity(), "com.xh.acldstu")) {
                UnifiedToast.showMsg("请先安装云作业");
                return;
            }
            if (!AppUtil.checkAppWithVersion(AppManager.getAppManager().currentActivity(), "com.xh.acldstu", 935)) {
                UnifiedToast.showMsg("请先升级云作业");
                return;
            }
            // The link carries the answer sheet id as work id and the student id, with workMode
            // fixed at 1.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("xhyunzuoye://com.xh.acldstu/acldstu?workId=%s&userId=%s&workMode=1", workId, studentId)));
            AppManager.getAppManager().currentActivity().startActivity(intent);
        } else {
            // Any question type not listed above only shows an unsupported-task toast.
            ToastUtils.showShort("暂不支持该任务");
        }
    }

    private void onCheckPptHasDownLoad(TaskDetail taskDetail, int questionType, final String cwpId) {
        // Needs a task id; the row is reloaded from the database so its latest type, status and
        // progress are used, and nothing happens if no row is found.
        if (taskDetail != null && !TextUtils.isEmpty(taskDetail.getTaskId())) {
            ZhLog.log("点击操作了:" + questionType + " " + taskDetail.getTaskId());
            TaskDetail todolist = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetail.getTaskId());
            if (todolist != null) {
                // After class in a formal classroom, for task type 10 outside one-to-one,
                // auto-class and offline modes, the row goes to the lock manager's checkVideo;
                // every other case goes to checkPptHasDownLoad with the stored row.
                if (UpClassStateHelper.isEndUpClass() && StudentClassRoomConfig.getInstance().isFormal() && todolist.getTaskType() == 10L && !StudentClassRoomConfig.getInstance().isFormalToOne() && !StudentClassRoomConfig.getInstance().isAutoClass() && !AppModeManager.getInstance().isOffLine()) {
                    // 已下课的正式课堂中, 需要先检查当前作业的锁定状态
                    if (cwpLockManager != null) {
                        cwpLockManager.checkVideo(todolist);
                    }
                } else {
                    HLog.d("wwwz", "进入任务2：" + taskDetail.toString());
                    checkPptHasDownLoad(todolist, cwpId);
                }
            }

        }
    }

    /**
     * 43. 查询签到任务状态, 可进入则跳转签到页, 否则提示
     *
     * @param stuTaskId 学生端任务id
     * @param parentTaskId 父任务id
     */
    private void checkSignTaskState(String stuTaskId, String parentTaskId) {
        // Both callbacks read this field rather than the parameter.
        mTaskId = stuTaskId;
        CommonDialogHelper.getInstance().showProgress(false);
        GetSignStateTask.getInstance().getSignStateTask(mTaskId, new GetSignStateTask.SignStateListener() {
            @Override
            public void onGetSuccess(boolean canEnterSignPage) {
                CommonDialogHelper.getInstance().hideProgress();
                if (canEnterSignPage) {
                    // The spinner is hidden before the view check, so a detached view still clears
                    // it.
                    if (mViewIsNull()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("taskId", mTaskId);
                    intent.putExtra("parent_task_id", parentTaskId);
                    intent.putExtra("classroomName", studentDeskTopView.getClassroomName());
                    SignManager.getInstance().starStuFinishSignPage(ContextMessage.getTopActivity(), intent);
                } else {
                    ToastUtils.showShort("该任务正在进行中!");
                }
            }

            @Override
            public void onGetFailed(int errCode, String errMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("获取签到任务状态失败 code: " + errCode + " msg: " + errMsg);
            }
        });
    }

    /**
     * 50. 请求老师当前作业
     */
    private void stuGetTeaSyncTask() {
        // Asks for the teacher's current sync task through SynRecoverHelper.
        SynRecoverHelper.stuGetTeaSyncTask();
        ZhLog.logppt("chf 连接通道成功，获取当前同步状态数据.........");
    }

    @Override
    public void connectSuccess(Object obj, String action) {
        if (mViewIsNull()) {
            return;
        }
        // The success tag is set first, so the icon reflects the connection whatever the action
        // is.
        studentDeskTopView.getIvConnectStatus().setTag(CONNECT_SUCCESS_TAG);
        // 当收到连接成功消息，并且当前处于上课状态
        if (action.equals("update_student_connect_status")) {
            // The teacher's sync task is requested only when in class and not already syncing, so
            // a reconnect during sync does not restart it; all class data is refetched whenever in
            // class.
            if (UpClassStateHelper.isUpClass() && !SynRecoverHelper.isSynStatus()) {
                // 调用请求老师当前作业
                stuGetTeaSyncTask();
            }

            if(UpClassStateHelper.isUpClass()){
                StartServiceHelper.getInstance().stuGetAllData();
            }

        }
        // obj must be a non-null Boolean, since unboxing null throws; true shows the box icon and
        // false the teacher icon.
        Boolean initiative = (Boolean) obj;
        if (initiative) {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_box);
        } else {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_teacher);
        }
        // Notifies the teacher of entry after every successful connection; sendStuClassState
        // itself sends only during class.
        sendStuClassState(true);
    }

    /**
     * 101-连接失败
     */
    @Override
    public void connectFaild() {
        if (mViewIsNull()) {
            return;
        }
        // Wrapped so a failure closing the dialog or touching the icon does not escape the
        // connection callback.
        try {
            // 连接失败时关闭同步提醒弹框
            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_faild);
            studentDeskTopView.getIvConnectStatus().setTag(CONNECT_FAILD_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 102-同屏处理
     */
    @Override
    public void pptSync(Object obj) {
        if (mViewIsNull()) {
            return;
        }
        // Only commands 0 and 1 are handled. 1 closes the sync reminder; 0 resolves the sub task
        // id and opens the resource through the ten-argument checkPptResExit.
        PptSyncBean pPTSynchronizationBean = (PptSyncBean) obj;
        // 学生端同步 - 通知学生开始同步
        if (pPTSynchronizationBean.getCommand() == 1 || pPTSynchronizationBean.getCommand() == 0) {
            try {
                ZhLog.importanceLogToSave("处理老师发过来ppt同屏相关操作..." + GsonUtil.toJsonStr(pPTSynchronizationBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pPTSynchronizationBean.getCommand() == 1) {
                // 关闭已经展示的Dialog
                DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
            } else {
                // 解析主子任务对应的kv字段
                HashMap<String, String> subTaskIdRelationMap = pPTSynchronizationBean.getSubTaskIdRelationMap();
                // The sub task id comes from the relation map keyed by the current desktop: map
                // {d1: s1} on desktop d1 gives s1, on d2 it falls back to the main task id.
                // Without a map or relation the bean's own sub task id stays.
                if (subTaskIdRelationMap != null && StuRelationManager.getStuRelation() != null) {
                    //当前deskTopId
                    String currentDesktopId = StuRelationManager.getStuRelation().getCurrentDesktopId();
                    pPTSynchronizationBean.setSubTaskId(subTaskIdRelationMap.get(currentDesktopId));
                    if (pPTSynchronizationBean.getSubTaskId() == null) {
                        pPTSynchronizationBean.setSubTaskId(pPTSynchronizationBean.getTaskId());
                    }
                }
                try {
                    if (pPTSynchronizationBean.getCommand() == 0) {
                        // The bean's pptSource goes into the taskStatus argument, with scale 1.0,
                        // sync true and taskType -1, so the viewer choice rests on the cached sync
                        // bean.
                        checkPptResExit(pPTSynchronizationBean.getDesktopId(), pPTSynchronizationBean.getSourceId(),
                                pPTSynchronizationBean.getTaskId(), pPTSynchronizationBean.getTeaAreaHeight(),
                                pPTSynchronizationBean.getTeaAreaWidth(), 1.0F, true, pPTSynchronizationBean.getSubTaskId(), pPTSynchronizationBean.getPptSource(), -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * pdf同屏处理
     */
    public void pdfSync(Object obj) {
        if (mViewIsNull()) {
            return;
        }
        PdfSyncBean pdfSyncBean = (PdfSyncBean) obj;
        // 缓存同步任务数据
        putTaskBean(pdfSyncBean.getTaskId(), pdfSyncBean);
        // 学生端同步 - 通知学生开始同步
        if (pdfSyncBean.getCommand() == 1 || pdfSyncBean.getCommand() == 0) {
            try {
                ZhLog.importanceLogToSave("处理老师发过来pdf同屏相关操作..." + GsonUtil.toJsonStr(pdfSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pdfSyncBean.getCommand() == 1) {
                // 关闭已经展示的Dialog
                if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
                }
            } else {
                // 解析主子任务对应的kv字段
                HashMap<String, String> subTaskIdRelationMap = pdfSyncBean.getSubTaskIdRelationMap();
                if (subTaskIdRelationMap != null && StuRelationManager.getStuRelation() != null) {
                    //当前deskTopId
                    String currentDesktopId = StuRelationManager.getStuRelation().getCurrentDesktopId();
                    pdfSyncBean.setSubTaskId(subTaskIdRelationMap.get(currentDesktopId));
                    if (pdfSyncBean.getSubTaskId() == null) {
                        pdfSyncBean.setSubTaskId(pdfSyncBean.getTaskId());
                    }
                }

                try {
                    if (pdfSyncBean.getCommand() == 0) {
                        // Unlike pptSync, the bean's own scale and task status are forwarded.
                        checkPptResExit(pdfSyncBean.getDesktopId(), pdfSyncBean.getSourceId(),
                                pdfSyncBean.getTaskId(), pdfSyncBean.getTeaAreaHeight(),
                                pdfSyncBean.getTeaAreaWidth(), pdfSyncBean.getTeaScale(), true, pdfSyncBean.getSubTaskId(), pdfSyncBean.getTaskStatus(), -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 103-快捷短语播放
     */
    @Override
    public void playPhrase(Object obj) {
        if (mViewIsNull()) {
            return;
        }
        ZhLog.logNoToSave("###学生端收到短语:"+GsonUtil.toJsonStr(obj));
        // obj must be a PhraseInfo; its voice id and URL go to the phrase download service.
        PhraseInfo phraseBean = (PhraseInfo) obj;
        StartServiceHelper.getInstance().startDownLoadPhraseService(phraseBean.getVoiceId(),phraseBean.getVoiceUrl(), true);
    }

    /**
     * 105-作业创建
     */
    @Override
    public void recivieNewTask(TaskDetail taskDetail) {
        // The whole handler sits in a try, so a malformed task is logged instead of escaping the
        // socket callback.
        try {
            if (mViewIsNull()) {
                return;
            }
            if (xhGeneralMenu != null) {
                xhGeneralMenu.dismiss();
            }

            // Tasks for a desktop other than parentDeskTopId are dropped, as is every task while
            // no classroom id is set.
            if (!TextUtils.equals(parentDeskTopId, taskDetail.getDesktopId())) {
                return;
            }
            // 课堂id为空时不处理
            if (TextUtils.isEmpty(StudentClassRoomConfig.getInstance().getClassRoomId())) {
                return;
            }

            DialogUnifiedManager.disMissRemindNewTaskDialog(studentDeskTopView.getCurrentActivity());

            // getClassroomId must be non-null, otherwise the exception lands in the catch below
            // and the task is lost.
            if (taskDetail.getClassroomId().equals(StudentClassRoomConfig.getInstance()
                    .getClassRoomId())) {
                if (StudentClassRoomConfig.getInstance().isSmallClass()) {
                    // 解析主子任务对应的kv字段
                    HashMap<String, String> subTaskIdRelationMap = taskDetail.getSubTaskIdRelationMap();
                    // In a small class the sub task id is looked up with defaultDeskTopId, which
                    // is the sub desktop id; a missing key leaves the sub task id unchanged.
                    if (subTaskIdRelationMap != null && subTaskIdRelationMap.containsKey(defaultDeskTopId)) {
                        String subTaskid = subTaskIdRelationMap.get(defaultDeskTopId);
                        LogUtils.e("cb", "子TaskId是：" + subTaskid);
                        taskDetail.setSubTaskId(subTaskid);
                    }

                }
                // Type 13 does not refresh the list; every other type shows the refresh spinner
                // and reloads.
                if (13L != taskDetail.getTaskType()) {
                    // 收到新任务后刷新任务列表
                    studentDeskTopView.getSwipeTaskList().setRefreshing(true);
                    getAllTaskListByDeskTopId();
                }

                if (taskDetail.getTaskType() == 4L) {
                    // 音频任务Mock资源id
                    taskDetail.setSourceId(MyResourceHelper.mockAudioSourceId(taskDetail.getContent()));
                }
                HLog.e("cb","recivieNewTask________TaskId:"+taskDetail.getTaskId()+"_____subTaskId:"+taskDetail.getSubTaskId());
                // Stored in the database before the download check so later open paths can find it
                // by id; a download starts only when one is not already running for this source.
                TaskDetailDaoHelper.getInstance().insert(taskDetail);
                if(!AutoDownloadManager.getInstance().isDownloading(AutoDownloadManager.getSourceId(taskDetail),null,null)){
                    StartServiceHelper.getInstance().startDownLoadPptService(taskDetail);
                }
                //举手任务
                if (9L == taskDetail.getTaskType()) {
                    String stuCurrentTaskId = taskDetail.getStuCurrentTaskId();
                    HLog.d(TAG, "receiveNewTask: 如果收到的任务是举手 taskId=" + stuCurrentTaskId);
                    // A raise-hand task with a student task id shows its dialog; without one, the
                    // teacher's current sync task is requested instead.
                    if (stuCurrentTaskId != null && !TextUtils.isEmpty(stuCurrentTaskId)) {
                        DialogUnifiedManager.getInstance().showRaiseHandTaskDialog(stuCurrentTaskId, null);
                    } else {
                        stuGetTeaSyncTask();
                    }
                } else if (28L == taskDetail.getTaskType() || 18L == taskDetail.getTaskType()) {
                    // Types 28 and 18 become the held task. In class, only tasks flagged as
                    // expected sends prompt the student; outside class a prompt appears once the
                    // network check passes.
                    this.taskDetail = taskDetail;
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck() || this.taskDetail == null) {
                        return;
                    }
                    if (UpClassStateHelper.isUpClass()) {
                        if (taskDetail.getIsFromExpectedSendTask()) {
                            DialogUnifiedManager.getInstance().showRemindNewTaskDialog(() -> {
                                // Network and held task are checked again on click, since time has
                                // passed since the prompt appeared.
                                if (!NetWorkCheckHelper.getInstance().noNetWorkCheck() && this.taskDetail != null) {
                                    ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                                    int stuCurrentQuestionType = this.taskDetail.getItemType();
                                    jumpToTaskDetailActivity(true, this.taskDetail, stuCurrentQuestionType, "");
                                }
                            });
                        }
                    } else {
                        DialogUnifiedManager.getInstance().showRemindNewTaskDialog(() -> {
                            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                                return;
                            }
                            if (this.taskDetail != null) {
                                DocHomeworkTaskVo docHomeworkTaskVo = GsonUtil.fromJson(DocHomeworkTaskVo.class, this.taskDetail.getDocHomeworkTaskVo());
                                // 限时作业先提示
                                if (this.taskDetail.getTaskType() == 28L && docHomeworkTaskVo != null && docHomeworkTaskVo.getTimeLimitMinute() > 0) {
                                    //显示限时任务信息 再进行对应的操作
                                    CommonDialogHelper.getInstance()
                                            .setTitle("限时作业")
                                            .setMsgContent("请在规定时间内完成作答")
                                            .setFirstButtonText("<font color='#3082FC'>我已知晓<font>")
                                            .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                                                @Override
                                                public void firstButtonClick() {
                                                    // Reads the field at click time, so the notice opens
                                                    // whichever task is held then.
                                                    XHSPUtil.put(StudentDeskTopPresenter.this.taskDetail.getTaskId() + "_doc_homework_stu_time_limit_tip", true);
                                                    ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                                                    int stuCurrentQuestionType = StudentDeskTopPresenter.this.taskDetail.getItemType();
                                                    jumpToTaskDetailActivity(true, StudentDeskTopPresenter.this.taskDetail, stuCurrentQuestionType, "");
                                                }

                                                @Override
                                                public void secButtonClick() {

                                                }
                                            })
                                            .showSingleLineDialog(true);

                                } else {
                                    ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                                    int stuCurrentQuestionType = this.taskDetail.getItemType();
                                    jumpToTaskDetailActivity(true, this.taskDetail, stuCurrentQuestionType, "");
                                }
                            }
                        });

                    }
                } else if (19L != taskDetail.getTaskType() && 13L != taskDetail.getTaskType()) {
                    // Other types except 19 and 13: in class under formal, auto or one-to-one mode
                    // any item type but 10 opens at once; otherwise subject tasks prompt during
                    // class, and every task prompts outside class.
                    this.taskDetail = taskDetail;
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
                    if (this.taskDetail == null) return;
                    if (UpClassStateHelper.isUpClass()) {
                        int questionType = this.taskDetail.getItemType();
                        if (StudentClassRoomConfig.getInstance().isFormalToClass() || StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
                            if (questionType != 10) {
                                ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                                jumpToTaskDetailActivity(true, this.taskDetail, questionType, "");
                                return;
                            }
                        }
                        // check当前作业是否是科目作业
                        if (DeskTopTaskHelper.isSubject((int) taskDetail.getTaskType())) {
                            showNewTask(true);
                        }
                    } else {
                        showNewTask(false);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showNewTask(boolean isUpClass) {
        boolean autoClass = false;// 是否为正式班、追踪或一对一课堂
        if (StudentClassRoomConfig.getInstance().isFormalToClass() || StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            autoClass = true;
        }
        // Reads this.taskDetail, so callers set the field before calling.
        int questionType = taskDetail.getItemType();
        // 学生处于同步状态时的处理
        if (SynRecoverHelper.isSynStatus() && DeskTopTaskHelper.isSubject((int) taskDetail.getTaskType())) {
            if (!auToAsk(isUpClass, autoClass, questionType)) {
                hasSubjectTask = true;
                LogUtils.e("cb", "同步跳非同步了！！！");
                ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                HLog.d("cb", "来新任务，同步跳非同步了！！！");
            }
        } else {
            //如果非同步状态则直接提示新任务
            if (!auToAsk(isUpClass, autoClass, questionType)) {
                // auToAsk opens type 23 directly in those modes and returns true, which skips this
                // prompt.
                DialogUnifiedManager.getInstance().showRemindNewTaskDialog(
                        () -> {
                            ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                            jumpToTaskDetailActivity(true, taskDetail, questionType, "");
                        }
                );
            }
        }
    }

    /**
     * Returns true only when it has opened the task itself. With autoClass true, in class and type
     * 23 it opens and returns true; type 5 returns false and the caller prompts.
     */
    private boolean auToAsk(boolean isUpClass, boolean autoClass, int questionType) {
        boolean isAuToClass = false;
        LogUtils.e("cb", "isAuto:" + autoClass + "isUp:" + isUpClass + "type:" + (23 == questionType));
        if (autoClass && isUpClass && 23 == questionType) {
            // 追踪、一对一、正式班上课中收到提问任务时直接进入, 不再弹提示框
            ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
            jumpToTaskDetailActivity(true, taskDetail, questionType, "");
        }
        if (autoClass && isUpClass && 23 == questionType) {
            isAuToClass = true;
        }
        return isAuToClass;
    }

    public void onResume() {
        // 同步状态下收到的科目任务, 回到页面后再提示
        if (hasSubjectTask) {
            // The prompt is posted 500 ms later; the flag is reset inside the delayed block, not
            // when onResume runs.
            ViewHandler.runOnMainDelayed(() -> {
                DialogUnifiedManager.getInstance().showRemindNewTaskDialog(
                        studentDeskTopView.getCurrentActivity(),
                        () -> {
                            ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                            // The item type is read from the held task when the prompt is clicked,
                            // not when it was posted.
                            int stuCurrentQuestionType = taskDetail.getItemType();
                            jumpToTaskDetailActivity(true, taskDetail, stuCurrentQuestionType, "");
                        }
                );
                // 重置标记
                hasSubjectTask = false;
            }, 500);
        }
    }

    /**
     * 107-强制上交作业
     */
    @Override
    public void showForceHandInDialog(ChannelForceHandInBean channelForceHandInBean) {
        mHandInBean = channelForceHandInBean; //用于点击后在回调中拿到老师强制收作业返回的数据
        // Any earlier hand-in dialog is dismissed before the shared helper instance is set up
        // again.
        if (singleBtnDialogHelper != null) {
            singleBtnDialogHelper.dissmissDialog();
        }
        singleBtnDialogHelper = SingleBtnDialogHelper.getInstance();
        singleBtnDialogHelper.setMsgContent("老师正在收取作业").setSecButtonText("去上交").setCallBackListener(() -> {
            // 仅当前桌面的任务才跳转
            if (TextUtils.equals(mHandInBean.getDesktopId(), StudentClassRoomConfig.getInstance().genLinkCurrentDeskTopId())) {
                ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                jumpToTaskDetailActivity(mHandInBean);
            } else {
                HLog.d("studentTask", "没有桌面");
            }
        }).show(false);
    }

    /**
     * 1101-作业操作 添加修改作业 作业目录列表刷新
     */
    @Override
    public void taskOperInfo(String action, Object o) {
        if (mViewIsNull()) {
            return;
        }
        if (o == null) return;
        TaskDetail taskDetail = (TaskDetail) o;
        // Revoke removes the row and closes a pending reminder for the same task; a null held task
        // throws inside the try and is only logged.
        if (action.equals("action_socket_task_revoke")) {
            try {
                studentDeskTopView.getStudentTaskListAdapter().removeItemByTaskId(taskDetail.getTaskId());
                if (taskDetail.getTaskId().equals(this.taskDetail.getTaskId())) {
                    DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindNewTaskDialog");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("action_socket_update_remarker")) {
            // A remark update replaces the matching row in the adapter.
            studentDeskTopView.getStudentTaskListAdapter().updateTaskDetailItemByTaskId(taskDetail);
        }
        // The empty-list hint is recomputed after either change.
        setNoTaskIcon();
    }

    @Override
    public void detach() {
        // Base detach runs first, then the video manager is released.
        super.detach();
        if (videoManager != null) {
            videoManager.remove();
            videoManager = null;
        }
    }

    public void setNoTaskIcon() {
        if (mViewIsNull()) {
            return;
        }
        // The hint shows the up-class status text and is visible only with an empty list and no
        // lock state.
        studentDeskTopView.getTvNoTask().setText(studentDeskTopView.getUpClassView().getUpClassStatus());
        studentDeskTopView.getTvNoTask().setVisibility(studentDeskTopView.getStudentTaskListAdapter().getItemCount() == 0
                && StudentClassRoomConfig.getInstance().getLockState() == StudentClassRoomConfig.ClassLockState.NONE ? View.VISIBLE : View.GONE);

        // The view refreshes its listen-help state every time the hint is recomputed.
        studentDeskTopView.changeListenHelpState();
    }

    private void jumpToTaskDetailActivity(ChannelForceHandInBean channelForceHandInBean) {
        // Routes by the hand-in bean's type: 5 choice, 6 completion, 2, 3, 7, 12 and 27 the simple
        // answer screen as not in class with no memo, 16 Q&A; other types only log.
        int stuCurrentQuestionType = channelForceHandInBean.getType();

        Intent intent = new Intent();
        if (stuCurrentQuestionType == 5) { // 选择题
            intent.putExtra("taskId", channelForceHandInBean.getTaskId());
            ChoiceModuleManager.getInstance().startChoiceStudentActivity(intent);
        } else if (stuCurrentQuestionType == 6) { // 填空题
            intent.putExtra("taskId", channelForceHandInBean.getTaskId());
            CompletionModuleManager.getInstance().startCompletionStudentActivity(intent);
        } else if (stuCurrentQuestionType == 2 || stuCurrentQuestionType == 3 || stuCurrentQuestionType == 7 || stuCurrentQuestionType == 12 || stuCurrentQuestionType == 27) {
            startSimpleTopicActivity(false, channelForceHandInBean.getTaskId(), channelForceHandInBean.getType(), "");
        } else if (stuCurrentQuestionType == 16) {
            intent.putExtra("taskId", channelForceHandInBean.getTaskId());
            WendaModuleManager.getInstance().startStuTotalQuestionAnswerActivity(intent);
        } else {
            HLog.d("wwz", "题目类型错误!");
        }
    }

    /**
     * 自动下载资源完成后的处理
     */
    @Override
    public void autoDownLoadRes(Object o) {
        // Needs a relation to compare against; progress reported for another desktop is dropped.
        if (mViewIsNull() || StuRelationManager.getStuRelation() == null) {
            return;
        }
        PptProgressBean pptProgressBean = (PptProgressBean) o;
        if (!pptProgressBean.getDeskTopId().equals(StuRelationManager.getStuRelation().getDesktopId())) {
            return;
        }
        int status = pptProgressBean.getStatus();
        int resourceType = pptProgressBean.getResourceType();
        // Course mode reopens through the ten-argument opener whatever the status, always as a
        // sync.
        if (isFromCourse) {
            checkPptResExit(pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(),
                    pptProgressBean.getTaskId(),
                    pptProgressBean.getTeaAreaHeight(),
                    pptProgressBean.getTeaAreaWidth(),
                    pptProgressBean.getTeaScaleSize(),
                    true,
                    pptProgressBean.getSubTaskId(),
                    pptProgressBean.getTaskStatus(),
                    pptProgressBean.getResourceType());
        } else {
            HLog.d(TAG, "autoDownLoadRes: taskId=" + pptProgressBean.getTaskId() + " SubTaskId=: " + pptProgressBean.getSubTaskId());
            // Otherwise only status 4 acts: types 3 and 1 use the sync opener with the words-group
            // id as answer sheet, 2 reopens audio by the sync or dialog path, and others use the
            // ten-argument opener with the bean's own sync flag.
            if (status == 4) {
                if (resourceType == 3 || resourceType == 1) {
                    checkPptResExit(pptProgressBean.getWordsGroupId(), pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(),
                            pptProgressBean.getTaskId(), pptProgressBean.getTeaAreaHeight(), pptProgressBean.getTeaAreaWidth(), pptProgressBean.isSync(), pptProgressBean.getTeaScaleSize(), 3);
                } else if (resourceType == 2) {
                    if (pptProgressBean.isSync()) {
                        checkAudioResExit(pptProgressBean.getRecordSoundSyncBean());
                    } else {
                        checkAudioResExit(pptProgressBean);
                    }
                } else {
                    checkPptResExit(
                            pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(),
                            pptProgressBean.getTaskId(),
                            pptProgressBean.getTeaAreaHeight(),
                            pptProgressBean.getTeaAreaWidth(),
                            pptProgressBean.getTeaScaleSize(),
                            pptProgressBean.isSync(),
                            pptProgressBean.getSubTaskId(),
                            pptProgressBean.getTaskStatus(), pptProgressBean.getResourceType()
                    );
                }
            }
        }


    }

    private void checkAudioResExit(final PptProgressBean pptProgressBean) {
        if (mViewIsNull()) {
            return;
        }

        // Auto-sync flag captured for the download request if the resource turns out to be
        // missing.
        final boolean isAutoSync = pptProgressBean.isAutoSyn();
        ResourceHelper.getInstance().checkResourceExit(pptProgressBean.getResourceId(),pptProgressBean.getTaskId(), new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                    // Unlike the sync audio path, the lock check always applies here, and the task
                    // row must exist.
                    final TaskDetail taskDetail = TaskDetailDaoHelper.getInstance()
                            .queryTaskDetailById(resourceInfo.getTaskId());
                    if (checkIsLock(resourceInfo.getType(), taskDetail.getTaskStatus()))
                        return;

                StudentClassRoomConfig instance = StudentClassRoomConfig.getInstance();
                // Same mode split as type 2 in jumpToResourceActivity, but with an empty memo and
                // the progress bean's length and task id.
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && UpClassStateHelper.isUpClass() && (instance.isFormalToOne() || instance.isAutoClass() || instance.isFormalToClass())) {
                    // #BaiFenYun 辅导模式
                    if (mView != null) { // 当前处于上课中, 切跳转到试听页
                        if (mView != null) {
                            mView.enterStuPreviewAudioActivity("", resourceInfo.getDownloadFilePath(), pptProgressBean.getTimeLength(), pptProgressBean.getTaskId());
                        }
                    }
                } else {
                    PreviewRelevanceAudioDialog.showPreviewAudioDialog("", resourceInfo.getDownloadFilePath(), pptProgressBean.getTimeLength(), pptProgressBean.getTaskId());
                }

            }

            @Override
            public void resourceNotExists() {
                // 通知服务去下载资源
                StartServiceHelper.getInstance().startDownLoadPptService(pptProgressBean, isAutoSync, true);
            }
        });
    }

    /**
     * True with a type-specific toast when a listed resource type has task status 2 outside course
     * mode; type 8 with status 2 shows the PDF lock toast. Type 4 with status 2, or any case under
     * isFromCourse, returns false.
     */
    private boolean checkIsLock(int resourceType, int taskStatus) {
        if ((resourceType == 5
                || resourceType == 8
                || resourceType == 6
                || resourceType == 2
                || resourceType == 1
                || resourceType == 3) && taskStatus == 2 && !isFromCourse) {
         switch (resourceType) {
                case 5:
                    ToastUtils.showShort("该PPT已被老师锁定，无法查看。");
                    break;
                case 8:
                    ToastUtils.showShort("该PDF已被老师锁定，无法查看。");
                    break;
                case 6:
                    ToastUtils.showShort("该Word已被老师锁定，无法查看。");
                    break;
                case 2:
                    ToastUtils.showShort("该音频已被老师锁定，无法查看。");
                    break;
                case 1:
                    ToastUtils.showShort("该视频已被老师锁定，无法查看。");
                    break;
                case 3:
                    ToastUtils.showShort("该微课已被老师锁定，无法查看。");
                    break;

            }
            return true;
        }
        return false;
    }

    @Override
    public void onCloudBeanScoreListRefreshed(List<CloudBeanStuScoreListResBean.DataBean> list) {
        // Maps parent task id to final score from scored entries only; a repeated parent id keeps
        // the last score.
        Map<String, Float> map = new HashMap<>();
        for (CloudBeanStuScoreListResBean.DataBean data : list) {
            if (data.isScoreStatus()) {
                map.put(data.getParentTaskId(), data.getFinalScore());
            }
        }
        boolean isChange = false;
        // Only type 18 rows whose score differs are updated, so the adapter redraws once at most:
        // map {t1: 8.5} with row t1 at 7.0 sets 8.5 and refreshes.
        for (TaskDetail taskDetail : studentDeskTopView.getStudentTaskListAdapter().getData()) {
            if (taskDetail.getTaskType() == 18L) {  // CwpType
                Float score = map.get(taskDetail.getTaskId());
                if (score != null && score.floatValue() != taskDetail.getScore()) {
                    taskDetail.setScore(score);
                    isChange = true;
                }
            }
        }
        if (isChange) {
            studentDeskTopView.getStudentTaskListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 获取deskTopids
     *
     * @param desktopIds
     */
    public void doHandleDeskTopIds(ArrayList<String> desktopIds) {
        if (mViewIsNull()) {
            return;
        }
        // 缓存所有桌面ID
        StudentClassRoomConfig.getInstance().setAllDeskTopIds(desktopIds);
        // With more than one id the chooser shows an arrow drawable and 5 px padding; a single id
        // clears the drawables.
        if (desktopIds.size() > 1) {
            // 多桌面时显示切换箭头
            Drawable drawable = Utils.getContext().getResources().getDrawable(R.drawable.right_bottom_selector);
            studentDeskTopView.getTvChooseDeskTop().setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawable, null);
            studentDeskTopView.getTvChooseDeskTop().setCompoundDrawablePadding(5);
        } else {
            studentDeskTopView.getTvChooseDeskTop().setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }
        //判断当前学生是不是属于万能码登陆
        boolean mDynamicCodeLogin = UserStuBasicInfoBean.mDynamicCodeLogin;
        HLog.d("StudentDeskTopPresenter", "万能码登陆：" + mDynamicCodeLogin);
        // A dynamic-code login asks the view to confirm before the first connection; after connect
        // has run once, or for any other login, connect is called at once.
        if (mDynamicCodeLogin && !connectInit) {
            if (!mViewIsNull()) mView.showConnectWbConfirm();
        } else {
            connect();
        }
        // Sign-task recovery runs only when not locked and outside one-to-one and auto class; its
        // callback does nothing offline.
        if (StudentClassRoomConfig.getInstance().getLockState() == StudentClassRoomConfig.ClassLockState.NONE) {
            if (!StudentClassRoomConfig.getInstance().isFormalToOne() && !StudentClassRoomConfig.getInstance().isAutoClass()) {
                // 下完课进入课堂，还原下课出现的签到任务，使学生可触达该任务
                ClassRoomGetSignTaskHelper.getInstance().getSignTaskDetail(defaultDeskTopId, taskParamBean -> {
                    if (AppModeManager.getInstance().isOffLine()) return;
                    studentDeskTopView.goToRecoverSignTask(taskParamBean, false, SynEnterManager.EnterSignType.RECOVER_SIGN);
                });
            }
        }
    }

    public void connect() {
        // allDeskTopIds becomes the socket's tag list and the other parameters come from config,
        // so the desktop and detail callbacks must have filled them first.
        StudentWebSocketHelper.getInstance()
                .setListTags(allDeskTopIds)
                .setParams(StudentClassRoomConfig.getInstance().getClassRoomId(),
                        StudentClassRoomConfig.getInstance().getStudentForTeacherLocalAddress(),
                        StudentClassRoomConfig.getInstance().getStudentId(),
                        StudentClassRoomConfig.getInstance().isSchoolMode(),
                        StudentClassRoomConfig.getInstance().getSchoolModeBoxIpAddress(),
                        StudentClassRoomConfig.getInstance().getBoxIpAddress())
                .build()
                .connect();
        // Marks that a connection has been set up, which stops later confirmation prompts.
        connectInit = true;
    }

    /**
     * 107-作业操作 更新任务状态
     *
     * @param object
     */
    @Override
    public void taskOper(Object object) {
        if (mViewIsNull()) {
            return;
        }
        if (object == null) return;
        TaskDetail taskDetail = (TaskDetail) object;
        // 对不是本班级的任务类型过虑掉
        if (!taskDetail.getClassroomId().equals(StudentClassRoomConfig.getInstance().getClassRoomId())) {
            return;
        }

        if (this.taskDetail != null && taskDetail.getTaskId().equals(this.taskDetail.getTaskId())) {
            this.taskDetail = taskDetail;
        }
        studentDeskTopView.getStudentTaskListAdapter().updateTaskDetailItemByTaskId(taskDetail);
    }

    @Override
    @Deprecated
    public void stuKeepSyncVerify(Heartbeat heartbeat) {

    }

    private void sendSubmitSuccessToTea(String deskId) {
        if (mViewIsNull())
            return;
        // Sends the desk id with the student id to the teacher id held in config.
        NewUploadStuBean studentUploadingGiftInfo = new NewUploadStuBean(deskId, StudentClassRoomConfig.getInstance().getStudentId());
        SocketMessage socketMessageRef = SocketMessage.getInstance().setDataBean(studentUploadingGiftInfo)
                .setMessageType(ISocketCode.CODE_STUDENT_SUBMIT_CHOICE_OR_COMPLETION_TOPIC_DONE).setMessageCreateByWwz();
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessageRef, teacherId);
    }

    private void startSimpleTopicActivity(boolean isUp, String taskId, int itemType, String memo) {
        // Proceeds when in offline mode or when noNetWorkCheck returns false; otherwise the call
        // returns without any message.
        if (AppModeManager.getInstance().isOffLine() || !NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            if (mViewIsNull()) {
                return;
            }
            LogUtils.e("cb","taskId:"+(taskDetail==null));
            Intent intent = new Intent();
            intent.putExtra("taskId", taskId);
            intent.putExtra("taskType", itemType);
            intent.putExtra("taskMemo", memo);
            intent.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
            SimpleModuleManager.getInstance().startSimpleStudentAnswerActivity(intent);
        }
    }

    public ArrayList<String> getAlldeskTops() {
        return alldeskTops;
    }

    public ArrayList<String> getAllDeskTopIds() {
        return allDeskTopIds;
    }

    /**
     * Checks the base presenter's mView, not studentDeskTopView.
     */
    public boolean mViewIsNull() {
        if (mView == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新课堂时间
     */
    public void updateAttentClassTime(Object o1) {
        if (mViewIsNull()) {
            return;
        }
        if (o1 == null) return;
        // Flags are cleared first and reassigned from the bean further down.
        wholeClassroomEnded = false;
        advanceSignOut = false;
        StuClassDetailDataResponseBean stuClassDetailDataResponseBean = (StuClassDetailDataResponseBean) o1;

        String classroomName = stuClassDetailDataResponseBean.getClassroomName();
        if(!TextUtils.isEmpty(classroomName)){
            // 课堂名称不为空时更新显示
            StudentClassRoomConfig.getInstance().setClassRoomName(classroomName);
            studentDeskTopView.refreshClassroomName(classroomName);
        }
        // Lock-end time, its expiry flag and the time-limit flag are written straight into config
        // fields.
        StudentClassRoomConfig.getInstance().endForCwpLockedTime = stuClassDetailDataResponseBean.getEndForCwpLockedTime();
        StudentClassRoomConfig.getInstance().endForCwpLockedExpired = stuClassDetailDataResponseBean.getEndForCwpLockedExpired();
        StudentClassRoomConfig.getInstance().hasTimeLimit = stuClassDetailDataResponseBean.getHasTimeLimit();
        HLog.e("cb","endForCwpLockedTime:"+stuClassDetailDataResponseBean.getEndForCwpLockedTime()+
                "_____expired:"+stuClassDetailDataResponseBean.getEndForCwpLockedExpired()+
                "hasTimeLimit:"+stuClassDetailDataResponseBean.getHasTimeLimit());
        //设置课堂类型
        boolean formal = stuClassDetailDataResponseBean.getClassroomType() == 2;
        StudentClassRoomConfig.getInstance().setFormal(formal);
        wholeClassroomEnded = stuClassDetailDataResponseBean.isWholeClassroomEnded();
        advanceSignOut = stuClassDetailDataResponseBean.hasAdvinceSignOut();
        boolean setClassTime = stuClassDetailDataResponseBean.isSetClassTime();
        int attendClass = stuClassDetailDataResponseBean.getAttendClass();
        long startTime = stuClassDetailDataResponseBean.getStartTime();
        long realStartTime = stuClassDetailDataResponseBean.getRealStartTime();
        long loadingTime = stuClassDetailDataResponseBean.getIntervalTime();
        long realEndTime = stuClassDetailDataResponseBean.getRealEndTime();
        long endTime = stuClassDetailDataResponseBean.getEndTime();
        int classroomForm = stuClassDetailDataResponseBean.getClassroomForm();
        HLog.e("cb","advanceSingnOut:"+advanceSignOut);
        HLog.d("cb","realStartTime:"+realStartTime+"______startTime:"+startTime+"____realEndTime:"
                +realEndTime+"_____endTime:"+endTime+"_______loadingTime:"+loadingTime+"________setClassTime:"
                +setClassTime+"________attendClass:"+attendClass);
        stuClassDetailDataResponseBean.getOpocStuDetail();

        // Form 3 hands the whole bean to the view's classroom callback; every other form updates
        // the up-class widget.
        if (classroomForm == 3) {  // OPOC
            studentDeskTopView.callBackClassRoom(stuClassDetailDataResponseBean);
        } else {
            studentDeskTopView.getUpClassView().upClassState(stuClassDetailDataResponseBean);
        }

    }

    /**
     * 课堂开始 走此处
     */
    public void classroomHasBegun() {
        try {
            if (mViewIsNull())
                return;

            // Hides the state area and stops the countdown; any failure is only logged.
            studentDeskTopView.getllState().setVisibility(View.GONE);
            studentDeskTopView.getCountdownView().stop();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void upRecordPlayTime(PreviewRecordSaveBean playCountBean) {
        // Forwards the play record to the model when it exists.
        if (studentDeskTopModel != null) {
            studentDeskTopModel.upRecordPlayTime(playCountBean);
        }
    }

    @Override
    public void callBackLockState() {
        if (mViewIsNull()) {
            return;
        }
        // Posted to the shared handler, and the view is checked again there because it may detach
        // before the post runs.
        Utils.sHandler.post(() -> {
            if (mViewIsNull()) {
                return;
            }
            mView.callBackLockState();
        });
    }

    public void recordSoundSync(Object obj) {
        if (mViewIsNull()) {
            return;
        }
        RecordSoundSyncBean recordSoundSyncBean = (RecordSoundSyncBean) obj;
        // Commands 0 and 1 are logged; only 0 opens audio through checkAudioResExit, and 1 does
        // nothing more here.
        if (recordSoundSyncBean.getCommand() == 1 || recordSoundSyncBean.getCommand() == 0) {
            try {
                ZhLog.importanceLogToSave("处理老师发过来录音同屏相关操作..." + GsonUtil.toJsonStr(recordSoundSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (recordSoundSyncBean.getCommand() != 1) {
                try {
                    if (recordSoundSyncBean.getCommand() == 0) {
                        checkAudioResExit(recordSoundSyncBean);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 选择桌面id
     */
    @Override
    public void chooseDeskTopId() {
    }

    @Override
    public void startForceLock() {
        // Forwards the forced unlock to the model.
        if (studentDeskTopModel != null) {
            studentDeskTopModel.startForceOpenLock();

        }
    }

    /**
     * 开课提示成功之后进行的操作
     */
    @Override
    public void callBackOpenLockSuccess() {
        if (mViewIsNull())
            return;
        // Clears the lock to state 0 with empty content, then the view redraws lock state before
        // its success handling.
        StudentClassRoomConfig.getInstance().setLockState(0, "", "");
        mView.callBackLockState();
        mView.callBackOpenLockSuccess();
    }

    /**
     * 开课锁定状态回调, 更新锁定状态并显示开课提示
     */
    @Override
    public void callBackOpenLockClassBegin(LockResponseBean.LockDataBean openLockBean) {
        if (mViewIsNull())
            return;
        StudentClassRoomConfig ins = StudentClassRoomConfig.getInstance();
        StudentClassRoomConfig.ClassLockState state = ins.getLockState();
        // Keeps the current listen-help value while taking state and content from the server bean.
        ins.setLockState(openLockBean.getLockState(), openLockBean.getLockContent(), state.getListenHelp());
        mView.callBackLockState();
        mView.callBackShowLockClassBegin();
    }

    @Override
    public void callBackListError(int code, String msg) {
        if (mViewIsNull())
            return;
        mView.callBackListError(code, msg);
    }

    public boolean isAssistant() {
        return assistant;
    }

    /**
     * 在任务详情页面进入回顾中跳转查看解析
     *
     * @param taskTypeAndDetail
     */
    public void lookPaperReviewAnswer(Object taskTypeAndDetail) {
        // Unchecked cast; the argument must be a Pair of question type and task.
        Pair<Integer, TaskDetail> liveDetail = (Pair<Integer, TaskDetail>) taskTypeAndDetail;
        // Answer-view mode is set before opening. Types 2, 3 and 27 open the simple answer screen
        // with no memo, 11 and 14 take the normal task path in class mode, and other types open
        // nothing.
        StudentClassRoomConfig.getInstance().setPaperAnswerViewMode(true);
        switch (liveDetail.getFirst()) {
            case 2:
            case 3:
            case 27:
                Intent intent = new Intent();
                intent.putExtra("taskId", liveDetail.getSecond().getTaskId());
                intent.putExtra("taskType", liveDetail.getFirst());
                intent.putExtra("taskMemo", "");
                intent.putExtra("openFrom", liveDetail.getSecond().getOpenFrom());
                intent.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
                SimpleModuleManager.getInstance().startSimpleStudentAnswerActivity(intent);
                break;
            case 11:
            case 14:
                jumpToTaskDetailActivity(true, liveDetail.getSecond(), liveDetail.getFirst(), "");
                break;
        }

    }

    @Override
    public void checkTaskStatus(String parentTaskId, String taskId) {

    }

    @Override
    public void callbackStudyProgress(StuStudyProgressResBean.StuStudyBean examInfo, boolean isCubeSubjectArea) {

    }

    @Override
    public void getStuStudyProgress() {

    }

    @Override
    public void reportFeedbackVale(int feedbackPointId, int feedbackValue) {

    }
    @Override
    public void getFeedbackSuccess(List<StuStudyFeedBackResBean.StuFeedBean> stuFeedBeans) {

    }
    @Override
    public void feedbackSuccess() {

    }
    @Override
    public void getFeedbackStatus() {

    }

    @Override
    public void getTaskStatusSuccess(int isExam, String classroomId) {

    }
}
