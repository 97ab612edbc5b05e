/*
 * Drives the student desktop screen: it asks the model for the classroom's desktops and keeps
 * their ids and names in two index-aligned lists. It stores the first desktop's id as
 * defaultDeskTopId, then hands the ids to the web socket as tags and connects. Socket and model
 * callbacks then update the view, show dialogs or route to task activities: new tasks, sync
 * commands, chat, hand-in requests and task changes. Three pieces of state are shared across
 * calls. defaultDeskTopId is the desktop whose task list is requested, and
 * getAllTaskListByDeskTopId also writes it into StudentClassRoomConfig as the current desktop.
 * taskDetail is the last task offered in the new-task reminder. mHandInBean is the last hand-in
 * request. Desktop switching and new-task filtering need callBackClassRoomDetail to have filled
 * the lists first, and most entry points return early once the base view is gone.
 */
package com.xh.smartclassstu.studesktop.presenter.impl;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.uilib.headtoast.HeadToast;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.PhraseInfo;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.ClassRoomGetSignTaskHelper;
import com.xh.business_module.desktophelper.DeskChangeHelper;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.business_module.menu.XhGeneralMenu;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.sign.GetSignStateTask;
import com.xh.business_module.sockethelper.StudentWebSocketHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.PptSyncBean;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.helper.BuryHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.intentservicehelper.IntentServiceHelper;
import com.xh.microclass.RecordManager;
import com.xh.phrase.PhraseListDialog;
import com.xh.responsebean.PhraseResponseBean;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.helper.StuClassRoomSchoolModeHelper;
import com.xh.smartclassstu.studesktop.model.IStudentDeskTopModel;
import com.xh.smartclassstu.studesktop.model.impl.StudentDeskTopModel;
import com.xh.smartclassstu.studesktop.presenter.IStudentDeskTopPresenter;
import com.xh.smartclassstu.studesktop.ui.IStudentDeskTopView;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.tea.intentservice.DownloadIntentServiceManager;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view's presenter and as the model's callback target, since the model built in the
 * constructor reports results back through the callBack* methods.
 */
public class StudentDeskTopPresenter extends XhBasePresenter<IStudentDeskTopView> implements IStudentDeskTopPresenter {

    private static final String TAG = "StudentDeskTopPresenter";
    //记录连接状态
    public static final String CONNECT_SUCCESS_TAG = "connect_success_tag";
    /**
     * connectSuccess and connectFaild store one of these two strings as the tag of the
     * connection-status icon, so the current state can be read back from the view.
     */
    public static final String CONNECT_FAILD_TAG = "connect_faild_tag";

    //用于获取列表的页码
    private int defaultPage = 0;
    /**
     * View passed to the constructor; every UI update goes through it, while the null guard checks
     * the base class's view instead.
     */
    private IStudentDeskTopView studentDeskTopView;
    /**
     * Model that performs the requests; it holds this presenter and answers through
     * callBackClassRoomDetail, callBackTaskDetailListBean, callBackTaskDetail and callBackError.
     */
    private IStudentDeskTopModel studentDeskTopModel;
    //用于记录所有的deskTopId
    private ArrayList<String> alldeskTops = new ArrayList<>();
    /**
     * Desktop ids in the same order as the names in alldeskTops, so an index found in one list
     * addresses the same desktop in the other; changeDeskTop and the desktop menu depend on that
     * alignment.
     */
    private ArrayList<String> allDeskTopIds = new ArrayList<>();
    /**
     * Full desktop beans from the last successful classroom-detail callback, replaced as a whole
     * on each callback.
     */
    private ArrayList<ClassDetailSimpleDeskTopResponseBean> desktops = new ArrayList<>();
    //默认的DeskTopId
    private String defaultDeskTopId = "";
    /**
     * Latest forced hand-in request; the dialog button reads this field at click time, so a newer
     * request replaces the task the button opens.
     */
    private ChannelForceHandInBean mHandInBean;
    /**
     * Task id for the pending sign-state lookup, read back inside its listener.
     */
    private String mTaskId;
    /**
     * Desktop picker menu, kept so an incoming task can dismiss it while it is open.
     */
    private XhGeneralMenu xhGeneralMenu = null;
    /**
     * Hand-in dialog currently shown, dismissed before a new one is built so only one is on
     * screen.
     */
    private SingleBtnDialogHelper singleBtnDialogHelper = null;
    /**
     * Task offered in the latest new-task reminder; the reminder's click handler, changeDeskTop(),
     * taskOper and taskOperInfo all read or refresh this shared copy.
     */
    private TaskDetail taskDetail;

    /**
     * Creates the model with this presenter as its callback, so the model exists as soon as the
     * presenter does.
     */
    public StudentDeskTopPresenter(IStudentDeskTopView studentDeskTopView) {
        this.studentDeskTopView = studentDeskTopView;
        this.studentDeskTopModel = new StudentDeskTopModel(this);
    }

    //获取教室的整体信息
    @Override
    public void getClassRoomDetail(String classRoomId) {
        if (mViewIsNull()) return;
        // The spinner is cleared later by hideProgress in either callBackClassRoomDetail or
        // callBackError, whichever the model calls.
        studentDeskTopView.showProgress();
        studentDeskTopModel.getClassRoomDetail(classRoomId);
    }

    /**
     * 回调的课堂消息
     *
     * @param list
     * @param localAddress
     * @param noReadCount
     */
    @Override
    public void callBackClassRoomDetail(ArrayList<ClassDetailSimpleDeskTopResponseBean> list, String localAddress, int noReadCount) {
        if (mViewIsNull()) return;
        studentDeskTopView.hideProgress();
        // The spinner is hidden before this null check, so a null list still stops the progress
        // display but leaves the earlier desktop lists untouched.
        if (list == null)
            return;
        //回调成功，初始化
        refreshNewMsgStatus(noReadCount > 0);
        //model 层数据的存储
        desktops.clear();
        // Both the beans and the id and name lists are cleared before refilling, so a second
        // callback replaces the old desktops instead of appending to them.
        desktops.addAll(list);
        alldeskTops.clear();
        allDeskTopIds.clear();
        //初始化配置
        for (int i = 0; i < list.size(); i++) {
            ClassDetailSimpleDeskTopResponseBean bean = list.get(i);
            // Only the first entry becomes the default; for desktops A and B, defaultDeskTopId
            // becomes A's id and the lists become [idA, idB] and [nameA, nameB]. An empty list
            // skips this branch and keeps the previous defaultDeskTopId.
            if (i == 0) {
                //默认的DeskTopId
                defaultDeskTopId = bean.getDesktopId();
                studentDeskTopView.callBackDefaultDeskTop(bean);
            }
            allDeskTopIds.add(bean.getDesktopId());
            alldeskTops.add(bean.getClassName());
        }
        //存储老师的本地地址
        StudentClassRoomConfig.getInstance().setStudentForTeacherLocalAddress(localAddress);
        //处理ID
        doHandleDeskTopIds(allDeskTopIds);
    }

    //是否有新的聊天内容
    public void refreshNewMsgStatus(boolean isReFresh) {
        if (mViewIsNull()) return;
        // INVISIBLE rather than GONE keeps the badge's layout space when there is nothing unread.
        studentDeskTopView.getViewNewChatMsg().setVisibility(isReFresh ? View.VISIBLE : View.INVISIBLE);
    }

    //获取任务详情
    @Override
    public void callBackTaskDetail(TaskDetail taskDetail) {
        if (mViewIsNull()) return;
        if (taskDetail != null) {
            // A null task is dropped; otherwise it is rebroadcast under a socket action name so
            // the same path that handles pushed new tasks can handle it.
            ContextMessage.sendMsg("action_socket_create_new_task", taskDetail);
        }
    }

    //获取任务列表
    @Override
    public void callBackTaskDetailListBean(ArrayList<TaskDetail> studentTaskListBean) {
        if (mViewIsNull()) return;
        // Hands the fetched list to the view unchanged; no filtering or sorting happens here.
        studentDeskTopView.updateTaskList(studentTaskListBean);
    }

    //回调出错
    @Override
    public void callBackError(int errId, String action, String msgContent) {
        if (mViewIsNull()) return;
        //获取错误(网络或者其他)
        studentDeskTopView.callBackHasError(errId, action);

        // The view is told about every error first; then 401 shows a retry toast, 431 is
        // deliberately silent, and every other code is passed to the school-mode helper.
        switch (errId) {

            case 401:
                ToastUtils.showShort("获取课堂失败，请退出重试");
                break;

            case 431:

                break;

            default:
                //先处理错误
                StuClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(errId, action, msgContent, null);
                break;

        }
        // Runs after the switch for every code, so an error also ends any spinner started by
        // getClassRoomDetail.
        studentDeskTopView.hideProgress();
    }

    //请求数据，获取列表
    @Override
    public void getAllTaskListByDeskTopId() {
        if (mViewIsNull()) return;
        //记录当前桌面id
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId(defaultDeskTopId);
        // The desktop id was stored as current just above, so later checks in recivieNewTask,
        // autoDownLoadRes and the hand-in dialog compare against the desktop whose list was last
        // requested; defaultPage is never changed here and stays 0.
        studentDeskTopModel.getAllTaskListByDeskTopId(defaultPage, defaultDeskTopId);
    }

    //判断是否需要下载音频信息
    @Override
    public void decideNeedDownload(String taskId, String deskTopId, String shortAudioUrl, String shortAudioPath, int audioLength) {
        if (mViewIsNull()) return;
        // The download manager decides whether the short audio must be fetched; this presenter
        // only forwards the task's audio fields.
        DownloadIntentServiceManager.getInstance().startDownloadServiceFromDeskTop(taskId, deskTopId, shortAudioUrl, shortAudioPath, audioLength);
    }

    /**
     * 文件按钮的点击事件
     *
     * @param taskDetail
     */
    @Override
    public void checkPptHasDownLoad(final TaskDetail taskDetail) {
        if (mViewIsNull()) return;

        /*对新版本处理 对文档的版本修改*/
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.getSourceId());
        // A stored resource whose downloaded file ends in .doc or .docx is removed from the
        // resource table before the existence check below, so such a file is treated as needing a
        // fresh download.
        if (resourceInfo != null) {
            String downLoadFilePath = resourceInfo.getDownloadFilePath();
            if (downLoadFilePath.endsWith(".doc") || downLoadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
            }
        }

        // The helper answers through exactly one of the two callbacks: callBackResource with the
        // stored resource, or resourceNotExists.
        ResourceHelper.getInstance().checkResourceExit(taskDetail, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(final ResourceInfo resourceInfo) {
                // Types 5, 6 and 8 (named PPT, Word and PDF by the lock toasts) open a document
                // viewer; type 3 is previewed as audio, and the focus-time service starts only
                // when that preview reports success; any other type does nothing.
                if (resourceInfo.getType() == 5 || resourceInfo.getType() == 8 || resourceInfo.getType() == 6) {
                    /*同步模式下的文件处理方式*/
                    // 任务被老师锁定时提示无法查看
                    if (taskDetail.getTaskStatus() == 2) {
                        switch (resourceInfo.getType()) {
                            case 5:
                                ToastUtils.showShort("该PPT已被老师锁定，无法查看。");
                                break;

                            case 6:
                                ToastUtils.showShort("该Word已被老师锁定，无法查看。");
                                break;

                            case 8:
                                ToastUtils.showShort("该PDF已被老师锁定，无法查看。");
                                break;
                        }

                    } else {
                        // The task id is captured as a final local so the background call can use
                        // it after this method returns.
                        final String taskId = taskDetail.getTaskId();
                        // The progress dialog stays up while the note cache is fetched and is
                        // hidden first thing in onResult.
                        CommonDialogHelper.getInstance().showProgress();
                        // The note cache is fetched in call(), off the UI path, and a null
                        // response becomes an empty bean, so onResult always has an object to read
                        // the teacher area size and scale from.
                        new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {
                            @Override
                            protected GetNoteCacheDataResponseBean call() {
                                GetNoteCacheDataResponseBean cacheDataResponseBean = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(taskId);
                                if (cacheDataResponseBean == null) {
                                    cacheDataResponseBean = new GetNoteCacheDataResponseBean();
                                }
                                return cacheDataResponseBean;
                            }

                            @Override
                            protected void onResult(GetNoteCacheDataResponseBean cacheDataResponseBean) {
                                CommonDialogHelper.getInstance().hideProgress();
                                //得到已经下载好的资源链接地址
                                String downloadFilePath = resourceInfo.getDownloadFilePath();
                                // Drops the extension from the downloaded path and appends the
                                // resource's local path; for example "/res/lesson.pptx" with local
                                // path "/index.html" gives "/res/lesson/index.html".
                                String url = downloadFilePath.substring(0, downloadFilePath.lastIndexOf(".")) + resourceInfo.getLocalPath();
                                Bundle mBundle = new Bundle();
                                mBundle.putString("taskId", taskId);
                                mBundle.putInt("teaAreaHeight", cacheDataResponseBean.getTeaAreaHeight());
                                mBundle.putInt("teaAreaWidth", cacheDataResponseBean.getTeaAreaWidth());
                                mBundle.putFloat("teaScale", cacheDataResponseBean.getTeaScale());
                                // Type 5 opens the PPT viewer with taskType 8, and type 6 opens
                                // the PDF viewer with taskType 11, both using the derived url.
                                // Type 8 opens the PDF viewer with taskType 14 and the downloaded
                                // file itself.
                                if (resourceInfo.getType() == 5) {
                                    mBundle.putString("url", url);
                                    mBundle.putInt("taskType", 8);
                                    studentDeskTopView.enterPptDisplayActivity(mBundle);
                                } else if (resourceInfo.getType() == 6) {
                                    mBundle.putString("url", url);
                                    mBundle.putInt("taskType", 11);
                                    studentDeskTopView.enterPdfActivity(mBundle);
                                } else if (resourceInfo.getType() == 8) {
                                    mBundle.putString("url", resourceInfo.getDownloadFilePath());
                                    mBundle.putInt("taskType", 14);
                                    studentDeskTopView.enterPdfActivity(mBundle);
                                }
                            }
                        }.execute();
                    }
                } else if (resourceInfo.getType() == 3) {
                    //音频的点击事件
                    if (RecordManager.getInstance().previewRecord(ContextMessage.getTopActivity(), resourceInfo.getDownloadFilePath())) {
                        //相关的应用场景（用于计算专注时长）
                        IntentServiceHelper.getInstance().startCwpCalcTimeService(taskDetail.getTaskId());
                    }
                }
            }

            @Override
            public void resourceNotExists() {
                //如果没有下载就开启下载服务
                ZhLog.log("资源不存在.............");
                // Only the download service is started; no viewer opens on this path.
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetail);
            }
        });
    }

    //检测PPT资源是否存在
    @Override
    public void checkPptResExit(final String deskTopId, final String sourceId, final String taskId, final int teaAreaHeight, final int teaAreaWidth, final boolean sync) {
        if (mViewIsNull()) return;
        // Same resource lookup and viewer routing as checkPptHasDownLoad, with a few differences.
        // There is no lock check and no note-cache fetch, and the teacher area size comes from the
        // caller. The bundle always carries sync=true, and the sync argument reaches only the
        // download service.
        ResourceHelper.getInstance().checkResourceExit(sourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                String downloadFilePath = resourceInfo.getDownloadFilePath();
                String url = downloadFilePath.substring(0, downloadFilePath.lastIndexOf(".")) + resourceInfo.getLocalPath();
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("sync", true);
                mBundle.putString("taskId", taskId);
                mBundle.putInt("teaAreaHeight", teaAreaHeight);
                mBundle.putInt("teaAreaWidth", teaAreaWidth);

                int resType = resourceInfo.getType();
                // Type 8 uses the downloaded file directly, while types 5 and 6 use the url
                // derived just above by swapping the extension for the local path.
                if (resType == 8) {//加入pdf同步
                    mBundle.putString("url", resourceInfo.getDownloadFilePath());
                    mBundle.putInt("taskType", 14);
                    studentDeskTopView.enterPdfActivity(mBundle);
                } else if (resType == 5) {
                    mBundle.putString("url", url);
                    mBundle.putInt("taskType", 8);
                    studentDeskTopView.enterPptDisplayActivity(mBundle);
                } else if (resType == 6) {
                    mBundle.putString("url", url);
                    mBundle.putInt("taskType", 11);
                    studentDeskTopView.enterPdfActivity(mBundle);
                }
            }

            @Override
            public void resourceNotExists() {
                // When the file is missing, the desktop, task, source and area size go to the
                // download service, so the sync can be resumed once the file exists.
                StartServiceHelper.getInstance().startDownLoadPptService(deskTopId, taskId, sourceId, sync, teaAreaHeight, teaAreaWidth);
            }
        });
    }

    //退出课堂
    @Override
    public void destoryClassRoomForStudent(List<Map<Integer, Long>> durationList) {
        // 退出课堂的统计
        BuryHelper.setClassroomDurationBury(StudentClassRoomConfig.getInstance().getEnterClassRoomTime(), durationList);
        //清除长连接
        StudentWebSocketHelper.getInstance().closeConnect();
        //清除学生端配置
        StudentClassRoomConfig.getInstance().clearAllConfig();
        //清除后台任务Service
        StartServiceHelper.getInstance().stopPptDownLoadService();
        //停止掉服务随应用
        StartServiceHelper.getInstance().stopStudentKeepAliveService();
    }

    //获取当前的新任务
    @Override
    public void getCurrentNewTask() {
        if (mViewIsNull()) return;
        // The model fetches the current task; its result returns through callBackTaskDetail.
        studentDeskTopModel.getCurrentNewTask();
    }

    //跳转到具体的详情
    @Override
    public void jumpToTaskDetailActivity(TaskDetail taskDetail, int itemType) {
        if (mViewIsNull()) return;

        // itemType selects the screen. Types 2, 3, 7 and 12 go to the simple-answer screen, and
        // types 8, 10, 11 and 14 reload the task from the database and open its document. Type 13
        // checks the sign state first, and any unlisted type only shows a toast.
        if (itemType == 1) { //文本
            ARouter.getInstance().build("/business/topicTextDetail").withString("key", taskDetail.getContent()).navigation();
        } else if (itemType == 2 || itemType == 3 || itemType == 7 || itemType == 12) {
            //定制盒题目,听读，跟读，背诵
            startSimpleTopicActivity(taskDetail.getTaskId(), taskDetail.getItemType());
        } else if (itemType == 4) { //音频
            decideNeedDownload(taskDetail.getTaskId(), taskDetail.getDesktopId(), taskDetail.getContent(), taskDetail.getLocalAudioPath(), taskDetail.getTimeLength());
        } else if (itemType == 5) { //选择
            ARouter.getInstance().build("/choice/ChoiceStudentActivity").withString("taskId", taskDetail.getTaskId()).navigation();
        } else if (itemType == 6) { //预测
            ARouter.getInstance().build("/input/CompletionStudentActivity").withString("taskId", taskDetail.getTaskId()).navigation();
        } else if (itemType == 8
                || itemType == 10
                || itemType == 11
                || itemType == 14) { //点击文档
            ZhLog.log("点击操作了:" + itemType);
            //从数据库获取任务详情
            if (taskDetail == null || TextUtils.isEmpty(taskDetail.getTaskId())) {
                return;
            }
            // The document path works on the stored task record rather than the passed object, and
            // it returns silently when no record exists for the id.
            TaskDetail temp = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetail.getTaskId());
            if (temp == null) {
                return;
            }
            checkPptHasDownLoad(temp);
        } else if (itemType == 13) {
            // 签到任务详情
            CustomLogHelper.logWithSave2Local(
                    "StudentDeskTopPresenter", "用户主动点击进入签到！taskId:" +  taskDetail.getTaskId());
            // Sign tasks open only after the server reports their state, so this call leads to
            // navigation or a toast asynchronously.
            checkSignTaskState(taskDetail.getTaskId());
        } else {
            ToastUtils.showShort("暂不支持该任务");
        }
    }

    /**
     * 获取签到任务状态
     *
     * @param taskId
     */
    private void checkSignTaskState(String taskId) {
        // The id is kept in a field that the listener reads; a second call made before the first
        // answer arrives overwrites it.
        mTaskId = taskId;
        GetSignStateTask.getInstance().getSignStateTask(mTaskId, new GetSignStateTask.SignStateListener() {
            @Override
            public void onGetSuccess(boolean isSigned) {
                // A signed task opens the finished-sign screen with the classroom name from the
                // view; an unsigned one only shows an in-progress toast, and a failed lookup shows
                // the code and message.
                if (isSigned) {
                    // 存在签到任务
                    if (mViewIsNull()) return;
                    ARouter.getInstance()
                            .build("/online/StuFinishSignActivity")
                            .withString("taskId", mTaskId)
                            .withString("classroomName", studentDeskTopView.getClassroomName())
                            .navigation();
                } else {
                    ToastUtils.showShort("该任务正在进行中!");
                }
            }

            @Override
            public void onGetFailed(int code, String msg) {
                ToastUtils.showShort("获取签到任务状态失败 code: " + code + " msg: " + msg);
            }
        });
    }

    /**
     * 学生端向老师发送申请同步操作
     */
    private void stuGetTeaSyncTask() {
        // Builds a recovery request carrying this student's and classroom's ids and sends it as
        // message type 8 to the configured teacher, so the teacher side can report its current
        // sync state.
        ClassRoomTaskSyncRecovery classRoomTaskSyncBean = new ClassRoomTaskSyncRecovery();
        classRoomTaskSyncBean.setStudentId(StudentClassRoomConfig.getInstance().getStudentId());
        classRoomTaskSyncBean.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        SocketMessage socketMsg = new SocketMessage();
        socketMsg.setMessageCreateByCanvas();
        socketMsg.setDataBean(classRoomTaskSyncBean);
        socketMsg.setMessageType(8);
        StartServiceHelper.getInstance()
                .sendSocketMsgStudentToTeacher(
                        socketMsg,
                        StudentClassRoomConfig.getInstance().getTeacherId());
        ZhLog.logppt("连接通道成功，获取当前同步状态数据.........");
    }

    //网络连接成功
    @Override
    public void connectSuccess(Object isBox, String action) {
        // The status tag is set on every call, before the action check.
        if (mViewIsNull()) return;
        //更新连接状态
        studentDeskTopView.getIvConnectStatus().setTag(CONNECT_SUCCESS_TAG);

        // Only this action requests the teacher's sync state and refetches the current task; other
        // actions just update the icon.
        if (action.equals("update_student_connect_status")) {

            //获取同步数据
            stuGetTeaSyncTask();


            //获取当前的任务列表
            getCurrentNewTask();

        }

        // isBox must be a Boolean; it chooses between the box icon and the teacher icon.
        if ((boolean) isBox) {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_box);
        } else {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_teacher);
        }
    }

    //网络连接错误
    @Override
    public void connectFaild() {

        if (mViewIsNull()) return;

        // On disconnect the sync reminder is closed and the failed icon and tag are set; any
        // exception in these steps is printed and ignored.
        try {
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");

            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_faild);

            studentDeskTopView.getIvConnectStatus().setTag(CONNECT_FAILD_TAG);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * PPT同步
     *
     * @param data
     */
    @Override
    public void pptSync(Object data) {
        if (mViewIsNull()) return;
        // The data must be a PptSyncBean; the current sync-screen flag is read once and used for
        // the whole decision below.
        PptSyncBean pptSyncBean = (PptSyncBean) data;
        //在同步界面 将同步命令屏蔽掉
        boolean isSync = StudentClassRoomConfig.getInstance().isStuSyncStatus();
        // Only commands 0 and 1 are handled; any other value is ignored without logging.
        if (pptSyncBean.getCommand() == 1 || pptSyncBean.getCommand() == 0) {
            //老师开启了同步状态了，提醒与老师相同
            try {
                ZhLog.importanceLogToSave("处理老师发过来ppt同屏相关操作..." + GsonUtil.toJsonStr(pptSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pptSyncBean.getCommand() == 1) {
                //老师关闭了同屏
                DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
            } else {

                try {
                    // Command 0 opens the document only when the student is not already on a sync
                    // screen. Recovery mode and the smart-class app open it at once, and other
                    // apps first show a reminder whose confirm does the same checkPptResExit call.
                    if (!isSync && pptSyncBean.getCommand() == 0) {
                        if (pptSyncBean.isRecoveryMode()) {
                            checkPptResExit(pptSyncBean.getDesktopId(), pptSyncBean.getSourceId(), pptSyncBean.getTaskId(), pptSyncBean.getTeaAreaHeight(), pptSyncBean.getTeaAreaWidth(), true);
                        } else {
                            if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                                checkPptResExit(pptSyncBean.getDesktopId(), pptSyncBean.getSourceId(), pptSyncBean.getTaskId(), pptSyncBean.getTeaAreaHeight(), pptSyncBean.getTeaAreaWidth(), true);
                            } else {
                                DialogUnifiedManager.getInstance().showRemindSynchronousDialog(() -> checkPptResExit(pptSyncBean.getDesktopId(), pptSyncBean.getSourceId(), pptSyncBean.getTaskId(), pptSyncBean.getTeaAreaHeight(), pptSyncBean.getTeaAreaWidth(), true));
                            }
                        }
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
     * PDF在线 同步
     *
     * @param data
     */
    public void pdfSync(Object data) {
        if (mViewIsNull()) return;
        PdfSyncBean pdfSyncBean = (PdfSyncBean) data;
        //在同步界面 将同步命令屏蔽掉
        boolean isSync = StudentClassRoomConfig.getInstance().isStuSyncStatus();
        if (pdfSyncBean.getCommand() == 1 || pdfSyncBean.getCommand() == 0) {
            //老师开启了同步状态了，提醒与老师相同
            try {
                // PDF commands follow the same flow as pptSync, including the same log text.
                ZhLog.importanceLogToSave("处理老师发过来ppt同屏相关操作..." + GsonUtil.toJsonStr(pdfSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike pptSync, a close command removes the reminder only outside the smart-class
            // app, where that reminder can appear at all.
            if (pdfSyncBean.getCommand() == 1) {
                //老师关闭了同屏
                if (!RoleJudgmentHelper.getInstance().isSmartClassApp())
                    DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");
            } else {

                try {
                    if (!isSync && pdfSyncBean.getCommand() == 0) {
                        if (pdfSyncBean.isRecoveryMode()) {
                            checkPptResExit(pdfSyncBean.getDesktopId(), pdfSyncBean.getSourceId(), pdfSyncBean.getTaskId(), pdfSyncBean.getTeaAreaHeight(), pdfSyncBean.getTeaAreaWidth(), true);
                        } else {
                            if (RoleJudgmentHelper.getInstance().isSmartClassApp()) {
                                checkPptResExit(pdfSyncBean.getDesktopId(), pdfSyncBean.getSourceId(), pdfSyncBean.getTaskId(), pdfSyncBean.getTeaAreaHeight(), pdfSyncBean.getTeaAreaWidth(), true);
                            } else {
                                DialogUnifiedManager.getInstance().showRemindSynchronousDialog(() -> checkPptResExit(pdfSyncBean.getDesktopId(), pdfSyncBean.getSourceId(), pdfSyncBean.getTaskId(), pdfSyncBean.getTeaAreaHeight(), pdfSyncBean.getTeaAreaWidth(), true));
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    //播放短语（播放短语）
    @Override
    public void playPhrase(Object data) {
        if (mViewIsNull()) return;
        // The data must be a PhraseInfo; its voice id and url go to the phrase download service
        // with the flag set to true.
        ZhLog.logNoToSave("###学生端收到短语:" + GsonUtil.toJsonStr(data));
        PhraseInfo phraseInfo = (PhraseInfo) data;
        StartServiceHelper.getInstance().startDownLoadPhraseService(phraseInfo.getVoiceId(), phraseInfo.getVoiceUrl(), true);
    }

    //新的聊天信息
    @Override
    public void newChatMsg(Object data) {
        if (mViewIsNull()) return;
        if (data == null)
            return;
        // The data must be a PhraseResponseBean, and messages for another classroom are dropped by
        // the check below.
        PhraseResponseBean msgBean = (PhraseResponseBean) data;
        //只处理当前课堂的消息
        if (!StudentClassRoomConfig.getInstance().getClassRoomId().equals(msgBean.getClassroomId())) {
            return;
        }
        // Messages sent by the student's own chat user id raise no badge or toast.
        if (msgBean.getFromId() != StudentClassRoomConfig.getInstance().getChatUserId()) {
            studentDeskTopView.getViewNewChatMsg().setVisibility(View.VISIBLE);
            // Tapping the head toast clears the badge and opens the same chat dialog as
            // openChatDialog, but through the top activity's fragment manager, so that activity
            // must be a FragmentActivity.
            HeadToast.create(ContextMessage.getTopActivity()).setTextSize(20.0F).setText("收到" + msgBean.getFromName() + "一条消息").setBackgroundResource(R.drawable.noti_bg).showIcon(false).setOnClickListener(v -> {
                studentDeskTopView.getViewNewChatMsg().setVisibility(View.INVISIBLE);
                HeadToast.hide();
                //打开聊天的界面
                PhraseListDialog mDialog = new PhraseListDialog();
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isStudent", true);
                mBundle.putString("title", StudentClassRoomConfig.getInstance().getTeacherName());
                mBundle.putInt("targetUserId", StudentClassRoomConfig.getInstance().getTeacherId());
                mBundle.putString("desktopId", StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
                mDialog.setArguments(mBundle);
                mDialog.show(((FragmentActivity) ContextMessage.getTopActivity()).getSupportFragmentManager(), "");
            }).show();
        }
    }

    //接收到一个新任务
    @Override
    public void recivieNewTask(TaskDetail taskDetail) {
        // The whole handler runs inside a try block, so any exception, including a null field on
        // the task, is printed and the task is dropped.
        try {

            if (mViewIsNull()) return;

            // Closes an open desktop menu so the reminder below is not shown underneath it.
            if (xhGeneralMenu != null) {
                xhGeneralMenu.dismiss();
            }

            //在当前的课堂中切 课堂是否存在
            if (getAllDeskTopIds().indexOf(taskDetail.getDesktopId()) < 0)
                return;
            //判断是否是已经登录上课堂了
            if (TextUtils.isEmpty(StudentClassRoomConfig.getInstance().getClassRoomId()))
                return;
            // This is the same list returned by getAllDeskTopIds, so the membership test below
            // repeats the earlier check and adds the classroom-id match.
            ArrayList<String> allDeskTopIds = getAllDeskTopIds();

            if (taskDetail.getClassroomId().equals(StudentClassRoomConfig.getInstance().getClassRoomId()) && !Utils.isListEmpty(allDeskTopIds) && allDeskTopIds.contains(taskDetail.getDesktopId())) {
                // The list is refreshed and the download started only for the desktop on screen;
                // tasks for other desktops still get a dialog below.
                if (taskDetail.getDesktopId().equals(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId())) {
                    //判断是否是跟自己当前是一样的
                    studentDeskTopView.getSwipeTaskList().setRefreshing(true);
                    //刷新列表 任务列表
                    getAllTaskListByDeskTopId();

                    // 开启下载
                    StartServiceHelper.getInstance().startDownLoadPptService(taskDetail);
                }


                // Task type 9 gets the raise-hand dialog, type 13 gets no dialog, and every other
                // type gets the new-task reminder.
                if (9L == taskDetail.getTaskType()) {
                    XHLog.d("recivieNewTask", "recivieNewTask: 如果收到的任务是举手");
                    DialogUnifiedManager.getInstance().showRaiseHandTaskDialog(taskDetail.getTaskId(), null);
                } else if (13L != taskDetail.getTaskType()) {
                    //显示通知的弹框
                    this.taskDetail = taskDetail;
                    // The click handler reads this.taskDetail when clicked, not when shown, so a
                    // newer task or a taskOper refresh changes what it opens; with no network the
                    // click does nothing.
                    DialogUnifiedManager.getInstance().showRemindNewTaskDialog(() -> {
                        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            if (this.taskDetail != null) {
                                //判断是否是当前的DeskTopId 不是的话就切换桌面
                                if (this.taskDetail.getDesktopId().equals(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId())) {
                                    // Activities above the desktop are closed first so the task
                                    // screen opens directly over the desktop.
                                    ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                                    int itemType = this.taskDetail.getItemType();
                                    // Item types 2 and 3 send a progress message to the teacher
                                    // before the task screen opens.
                                    if (itemType == 3
                                            || itemType == 2) {
                                        //定制盒需要提交进度
                                        sendSubmitSuccessToTea(this.taskDetail.getTaskId());
                                    }
                                    jumpToTaskDetailActivity(this.taskDetail, itemType);
                                } else {
                                    // For another desktop the click only switches desktops and
                                    // loads that list; the task itself is not opened.
                                    changeDeskTop();
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //强制收取作业的弹框
    @Override
    public void showForceHandInDialog(ChannelForceHandInBean handInBean) {
        // The bean is stored in a field that the button handler reads later, and any earlier
        // hand-in dialog is dismissed first.
        mHandInBean = handInBean;
        if (singleBtnDialogHelper != null) {
            singleBtnDialogHelper.dissmissDialog();
        }
        singleBtnDialogHelper = SingleBtnDialogHelper.getInstance();
        singleBtnDialogHelper.setMsgContent("老师正在收取作业")
                .setSecButtonText("去上交")
                .setCallBackListener(() -> {
                    // Same desktop opens the task at once. Otherwise changeDeskTop returns false
                    // when it did switch, so the task opens only after a successful switch, and a
                    // failed switch ends with that method's toast.
                    String deskTopId = mHandInBean.getDesktopId();
                    // 如果被收取的作业在当前桌面，则直接跳转到题目界面
                    if (StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId().equals(deskTopId)) {
                        ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                        jumpToTaskDetailActivity(mHandInBean);
                    } else {
                        boolean isChange = changeDeskTop(deskTopId);
                        if (!isChange) {
                            // Re-stores the new default id as the current desktop, the same value
                            // getAllTaskListByDeskTopId wrote during the switch.
                            StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId(defaultDeskTopId);
                            jumpToTaskDetailActivity(mHandInBean);
                        }
                    }
                })
                .show(false);
    }

    /**
     * 根据task推送消息
     *
     * @param action 枚举，操作task的方式
     * @param data   task的数据
     */
    @Override
    public void taskOperInfo(String action, Object data) {
        if (mViewIsNull()) return;
        if (data == null)
            return;
        TaskDetail taskDetail = (TaskDetail) data;
        // A revoked task is removed from the list, and if it is the task in the new-task reminder
        // that dialog is closed; exceptions here are printed and ignored.
        if (action.equals("action_socket_task_revoke")) {
            try {
                studentDeskTopView.getStudentTaskListAdapter().removeItemByTaskId(taskDetail.getTaskId());
                if (taskDetail.getTaskId().equals(this.taskDetail.getTaskId())) {
                    //查看是否有此弹窗
                    DialogFragmentManager.getInstance().removeFragmentDialog("RemindNewTaskDialog");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (action.equals("action_socket_update_remarker")) {
            // An update replaces the matching list row in place, and any other action falls
            // through to the empty-state check only.
            studentDeskTopView.getStudentTaskListAdapter().updateTaskDetailItemByTaskId(taskDetail);
        }
        // The empty-state label is recalculated after every handled action, because a revoke may
        // leave the list empty.
        setNoTaskIcon();
    }

    /**
     * 作为学生端,收到老师发过来的同步心跳指令，学生不在同步页面时请求同步
     */
    @Override
    public void stuKeepSyncVerify() {
        // The heartbeat is logged before the view guard, so it is recorded even when the screen is
        // gone.
        ZhLog.logNoToSave("老师同步中 学生端收到老师同步心跳指令" + "ContextMessage.isAppOnForeground(): " + ContextMessage.isAppOnForeground());
        if (mViewIsNull()) return;
        //严格控制当前页面的状态
        if (!StudentClassRoomConfig.getInstance().isStuSyncStatus()) {
            ZhLog.logNoToSave("老师同步中 学生不在同步页面");
            // A pre-sync request goes out only while the student is off the sync screen, so
            // repeated heartbeats during a sync send nothing.
            stuGetTeaSyncTask();//预同步
        } else {
            ZhLog.logNoToSave("老师同步中 学生已经在同步页面，该操作已忽略");
        }
    }

    //判断是当前是不是一个任务都没有
    public void setNoTaskIcon() {
        if (mViewIsNull()) return;
        // The empty-state label follows the adapter's item count: shown at 0, GONE otherwise.
        studentDeskTopView.getTvNoTask().setVisibility(studentDeskTopView.getStudentTaskListAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换桌面的流程与用户手动切换桌面流程一致
     *
     * @return 未能切换桌面时为 true
     */
    private boolean changeDeskTop() {
        // Uses the desktop of the task stored by the latest new-task reminder.
        return changeDeskTop(taskDetail.getDesktopId());
    }

    private boolean changeDeskTop(String deskTopId) {
        // Activities above the desktop are closed before the lists are checked, so this happens
        // even when the switch fails.
        ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
        ArrayList<String> allDeskTopIds = getAllDeskTopIds();

        if (allDeskTopIds == null) {
            ToastUtils.showShort("未获取到桌面");
            return true;
        }
        // The new-task dialog passes the desktop of the task it showed; the hand-in dialog passes
        // the desktop of the task being collected.
        int change = allDeskTopIds.indexOf(deskTopId);
        // An id missing from the list shows a toast and returns true, meaning no switch took
        // place.
        if (change < 0) {
            ToastUtils.showShort("未找到桌面id！");
            return true;
        }

        // The same index reads the name from the aligned list; for ids [d1, d2] and names [Math,
        // Art], d2 gives index 1, label "Art" and defaultDeskTopId d2.
        String currentDeskName = getAlldeskTops().get(change);
        studentDeskTopView.getTvChooseDeskTop().setText(currentDeskName);
        studentDeskTopView.getTvChooseDeskTop().setSelected(false);
        defaultDeskTopId = getAllDeskTopIds().get(change);
        studentDeskTopView.getSwipeTaskList().setRefreshing(true);
        // Fetching the list also records the new desktop as current; unlike the manual menu, this
        // path does not call deskTopChange or DeskChangeHelper.
        getAllTaskListByDeskTopId();
        return false;
    }

    /**
     * 进入相应的作业，研学盒/在线作答
     *
     * @param handInBean
     */
    private void jumpToTaskDetailActivity(ChannelForceHandInBean handInBean) {
        // Hand-in type codes follow the same routing as jumpToTaskDetailActivity for types 2, 3,
        // 7, 12, 5 and 6; any other code is only logged, and this method has no view guard of its
        // own.
        switch (handInBean.getType()) {
            case 2:
            case 3:
            case 7:
            case 12:
                startSimpleTopicActivity(handInBean.getTaskId(), handInBean.getType());
                break;
            case 5:
                ARouter.getInstance().build("/choice/ChoiceStudentActivity").withString("taskId", handInBean.getTaskId()).navigation();
                break;
            case 6:
                ARouter.getInstance().build("/input/CompletionStudentActivity").withString("taskId", handInBean.getTaskId()).navigation();
                break;
            default:
                XHLog.d("devtag", "题目类型错误!");
                break;
        }
    }

    /**
     * 判断 是否存在同步的ppt资源，是否需要下载
     *
     * @param data
     */
    @Override
    public void autoDownLoadRes(Object data) {
        if (mViewIsNull()) return;
        // The data must be a PptProgressBean, and progress for a desktop other than the current
        // one is ignored.
        PptProgressBean pptProgressBean = (PptProgressBean) data;

        //判断当前桌面 是否是当前桌面
        if (!pptProgressBean.getDeskTopId().equals(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId())) {
            return;
        }

        // Status 4 with the sync flag opens the resource in sync mode through the same lookup used
        // for teacher sync commands.
        if (pptProgressBean.getStatus() == 4 && pptProgressBean.isSync()) {
            checkPptResExit(pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(), pptProgressBean.getTaskId(), pptProgressBean.getTeaAreaHeight(), pptProgressBean.getTeaAreaWidth(), true);
        }
    }

    //打开选择列表的界面
    @Override
    public void openPhraseDialog() {
        if (mViewIsNull()) return;
        // Opens the phrase list for this student and the current desktop in phrase mode (isPhrase
        // 2), shown on the view's fragment manager.
        PhraseListDialog mDialog = new PhraseListDialog();
        Bundle mBundle = new Bundle();
        mBundle.putString("title", "短音通知");
        mBundle.putInt("isPhrase", 2);
        mBundle.putBoolean("isStudent", true);
        mBundle.putInt("userId", StudentClassRoomConfig.getInstance().getStudentId());
        mBundle.putString("desktopId", StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        mDialog.setArguments(mBundle);
        mDialog.show(studentDeskTopView.getCurrentFragmentManager(), "");
    }

    //打开聊天的弹窗
    @Override
    public void openChatDialog() {
        if (mViewIsNull()) return;
        // Clears the unread badge before the chat with the teacher opens.
        studentDeskTopView.getViewNewChatMsg().setVisibility(View.INVISIBLE);
        //打开聊天的界面
        PhraseListDialog mDialog = new PhraseListDialog();
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isStudent", true);
        mBundle.putString("title", StudentClassRoomConfig.getInstance().getTeacherName());
        mBundle.putInt("targetUserId", StudentClassRoomConfig.getInstance().getTeacherId());
        mBundle.putString("desktopId", StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        mDialog.setArguments(mBundle);
        mDialog.show(studentDeskTopView.getCurrentFragmentManager(), "");
    }

    /**
     * 选择班级的ID  存起来 切换桌面
     */
    @Override
    public void chooseDeskTopId() {
        if (mViewIsNull()) return;
        // With one desktop or none, tapping the selector does nothing.
        if (getAlldeskTops().size() > 1) {
            xhGeneralMenu = new XhGeneralMenu(Utils.getContext(), studentDeskTopView.getTvChooseDeskTop());
            xhGeneralMenu.initData(getAlldeskTops(), studentDeskTopView.getTvChooseDeskTop().getText().toString());
            xhGeneralMenu.setOnItemSelectedListener(new XhGeneralMenu.OnItemSelectedListener() {
                @Override
                public void itemSelected(int position, String data) {
                    studentDeskTopView.getTvChooseDeskTop().setText(data);
                    studentDeskTopView.getTvChooseDeskTop().setSelected(false);
                    //在这里保存当前的id
                    defaultDeskTopId = getAllDeskTopIds().get(position);
                    studentDeskTopView.getSwipeTaskList().setRefreshing(true);
                    getAllTaskListByDeskTopId();
                    // Only a manual pick notifies the view and DeskChangeHelper of the change.
                    studentDeskTopView.deskTopChange();
                    DeskChangeHelper.getInstance().doDeskChange();
                }

                @Override
                public void onDialogDismiss() {
                    studentDeskTopView.getTvChooseDeskTop().setSelected(false);
                }
            });
            // The selector stays marked as selected while the menu is open; both the item callback
            // and dismissal clear that mark.
            studentDeskTopView.getTvChooseDeskTop().setSelected(true);
            xhGeneralMenu.show(studentDeskTopView.getPoint());
        }
    }

    /**
     * 处理DeskTopId(经过处理的DeskTopId)
     */
    @Override
    public void doHandleDeskTopIds(ArrayList<String> ids) {
        if (mViewIsNull()) return;
        // The id list is shared through StudentClassRoomConfig and later used as the socket tags.
        StudentClassRoomConfig.getInstance().setAllDeskTopIds(ids);
        //用于用户选择班级，进入班级的应用场景
        if (ids.size() > 1) {
            // A dropdown arrow appears only when there is more than one desktop, matching the
            // check in chooseDeskTopId.
            Drawable drawable = Utils.getContext().getResources().getDrawable(R.drawable.right_bottom_selector);
            studentDeskTopView.getTvChooseDeskTop().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            studentDeskTopView.getTvChooseDeskTop().setCompoundDrawablePadding(5);
        } else {
            studentDeskTopView.getTvChooseDeskTop().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The socket is given all desktop ids as tags and connected here, so connecting follows
        // each classroom-detail callback.
        StudentWebSocketHelper.getInstance().setListTags(ids).build().connect();

        // 处理老师恢复签到的功能
        ClassRoomGetSignTaskHelper.getInstance().getSignTaskDetail(taskDetail -> {
            // 跳转到签到题目界面
            studentDeskTopView.goToRecoverSignTask(taskDetail);
        });
    }

    /**
     * 任务的操作 主要用在任务列表刷新掉状态
     *
     * @param data
     */
    @Override
    public void taskOper(Object data) {
        // The data must be a TaskDetail, and tasks from other classrooms are dropped by the check
        // below.
        if (mViewIsNull()) return;
        if (data == null)
            return;
        TaskDetail taskDetail = (TaskDetail) data;
        //用于判断是否是当前课堂的任务
        if (!taskDetail.getClassroomId().equals(StudentClassRoomConfig.getInstance().getClassRoomId())) {
            return;
        }
        // A newer copy of the reminder's task replaces the stored one, so a later click in that
        // reminder opens the updated task.
        if (this.taskDetail != null) {
            if (taskDetail.getTaskId().equals(this.taskDetail.getTaskId())) {
                this.taskDetail = taskDetail;
            }
        }
        studentDeskTopView.getStudentTaskListAdapter().updateTaskDetailItemByTaskId(taskDetail);
    }

    //发送提交成功
    private void sendSubmitSuccessToTea(String taskId) {
        if (mViewIsNull()) return;
        // Message type 115 carries the task id and this student's id to the configured teacher.
        NewUploadStuBean newUploadStuBean = new NewUploadStuBean(taskId, StudentClassRoomConfig.getInstance().getStudentId());
        SocketMessage message = SocketMessage.getInstance()
                .setDataBean(newUploadStuBean)
                .setMessageType(115)
                .setMessageCreateByWwz();
        int teaId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, teaId);
    }

    /**
     * 特殊题目型跳转
     */
    private void startSimpleTopicActivity(String taskId, int itemType) {
        // The network check runs before the view guard, so a missing connection returns without
        // opening the screen.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        if (mViewIsNull()) return;
        // Only logs whether a reminder task is stored; the screen opens with the id and type
        // passed in.
        LogUtils.e("cb", "taskId:" + (this.taskDetail == null));
        ARouter.getInstance().build("/simple_answer/SimpleAnswerActivity")
                .withString("taskId", taskId)
                .withInt("taskType", itemType)
                .withInt("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId())
                .navigation();
    }

    /**
     * Returns the live list itself, so callers see later clears and refills.
     */
    public ArrayList<String> getAlldeskTops() {
        return alldeskTops;
    }

    /**
     * Returns the live id list, which stays aligned by index with getAlldeskTops.
     */
    public ArrayList<String> getAllDeskTopIds() {
        return allDeskTopIds;
    }

    /**
     * Checks the base class's view reference, not the studentDeskTopView field set in the
     * constructor.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }


    //更新上课时间状态
    public void updateAttentClassTime(Object data) {
        if (mViewIsNull())
            return;

        if (data == null) return;

        // The data must be a StuClassDetailDataResponseBean. timeStatus 1 shows the waiting text
        // without a countdown, 2 starts the countdown from getIntervalTime, and any other value
        // hides the whole block.
        StuClassDetailDataResponseBean bean = (StuClassDetailDataResponseBean) data;
        int timeStatus = bean.getTimeStatus();
        if (timeStatus == 1) {
            // 还未到上课时间
            studentDeskTopView.getCountdownView().setVisibility(View.GONE);
            studentDeskTopView.getllAttendClass().setVisibility(View.VISIBLE);
            studentDeskTopView.getTvAttendClassResult().setText("还未到上课时间，请耐心等待");
        } else if (timeStatus == 2) {
            // 开始倒计时
            studentDeskTopView.getllAttendClass().setVisibility(View.VISIBLE);
            studentDeskTopView.getTvAttendClassResult().setText("距离上课 ");
            studentDeskTopView.getCountdownView().setVisibility(View.VISIBLE);
            studentDeskTopView.getCountdownView().start(bean
                    .getIntervalTime());

        } else {
            studentDeskTopView.getllAttendClass().setVisibility(View.GONE);
        }

    }

    /**
     * 上课时停止上课倒计时
     */
    public void classroomHasBegun() {
        // Hides the waiting block and stops the countdown; any exception is printed and ignored.
        try {
            if (mViewIsNull()) return;
            studentDeskTopView.getllAttendClass().setVisibility(View.GONE);
            studentDeskTopView.getCountdownView().setVisibility(View.GONE);
            studentDeskTopView.getCountdownView().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
