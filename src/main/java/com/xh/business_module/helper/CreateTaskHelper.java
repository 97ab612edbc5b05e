/*
 * Creates classroom tasks on the server over HTTP and passes each successful result through the
 * app. A create request posts the serialized bean. On a 200 reply with data, it stores the
 * TaskDetail through TaskDetailDaoHelper, posts an in-app message via ContextMessage, may
 * broadcast the task to students over the socket service, and then calls the caller's listener.
 * The public createTask overloads only choose the insert and broadcast flags before delegating to
 * one of two private createTaskOnly variants. sendPrepareTaskToDesktop copies a prepared task onto
 * a classroom desktop, and getMaterialDetail fetches and stores one task's material.
 */
package com.xh.business_module.helper;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.utils.AnswerSdkExtKt;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.CreateTaskRequestBean;
import com.xh.responsebean.CreateTaskResponseBean;
import com.xh.view.TipDialogHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.Locale;

public class CreateTaskHelper<T> {
    private static CreateTaskHelper createTaskHelper;
    /**
     * A broadcast switch shared by all calls. The response callbacks read it when the reply
     * arrives, not when the request was sent, so each public entry point sets it just before
     * calling createTaskOnly.
     */
    private boolean needSendSocketMsg;
    private final String TAG = CreateTaskHelper.class.getSimpleName();

    /**
     * Double-checked lazy creation; the synchronized method already serializes callers.
     */
    public static synchronized CreateTaskHelper getInstance(){
        if(createTaskHelper == null){
            synchronized (CreateTaskHelper.class){
                if(createTaskHelper == null){
                    createTaskHelper = new CreateTaskHelper();
                }
            }
        }
        return createTaskHelper;
    }

    public void clearListener() {
    }

    public void destoryHelper() {
    }

    /**
     * Passes needSendSocketMsg as the insert flag too. With false, the task is neither stored nor
     * broadcast, and only "paper_view_task_create_done_message" is posted.
     */
    public void createTask(int type, T t,  boolean needSendSocketMsg, ICreateTaskCallBackListener createTaskCallBackListener){
        this.needSendSocketMsg = needSendSocketMsg;
        createTaskOnly(needSendSocketMsg,type, t, false,createTaskCallBackListener);
    }
    /**
     * 创建任务并插入任务列表，needSendSocketMsg决定是否把任务发送给学生
     */
    public void createTask(boolean needSendSocketMsg,int type, T t, ICreateTaskCallBackListener createTaskCallBackListener){
        // Always inserts the task into the local list; only the broadcast depends on the argument.
        this.needSendSocketMsg = needSendSocketMsg;
        createTaskOnly(true,type, t, false,createTaskCallBackListener);
    }

    /**
     * 创建任务并发送给学生
     */
    public void createTask(int type, T t, ICreateTaskCallBackListener createTaskCallBackListener){
        // Enables both insert and broadcast, though the broadcast still happens only when the
        // current desktop is the begin-class desktop.
        this.needSendSocketMsg = true;
        this.createTaskOnly(true,type, t, false,createTaskCallBackListener);
    }

    /**
     * 不需要分发任务的创建任务
     */
    public void createTaskNotSendTo(int type, T t, ICreateTaskCallBackListener createTaskCallBackListener){
        // Stores the task and posts the local done message, but never sends the socket broadcast.
        this.needSendSocketMsg = false;
        this.createTaskOnly(true,type, t, false,createTaskCallBackListener);
    }

    /**
     * 不需要分发任务的创建任务
     * @param type 类型
     * @param t 请求的bean
     * @param createTaskCallBackListener 回调
     */
    public void createTaskNotSendTo(int type, T t,boolean isToEyeNurse, ICreateTaskCallBackListener createTaskCallBackListener){
        // Behaves like the shorter overload; isToEyeNurse is forwarded as the isCreateByTemplate
        // argument.
        this.needSendSocketMsg = false;
        this.createTaskOnly(true,type, t, isToEyeNurse, createTaskCallBackListener);
    }
    /**
     * 不需要分发任务的创建任务(forceStart只用于签到任务)
     */
    public void createTaskNotSendTo(int type, int forceStart,T t,boolean isToEyeNurse, ICreateTaskCallBackListener createTaskCallBackListener){
        // Uses the forceStart variant, which always inserts the task and adds forceStart to the
        // URL only for type 13.
        this.needSendSocketMsg = false;
        this.createTaskOnly(true,type, forceStart,t, isToEyeNurse, createTaskCallBackListener);
    }

    //needInsertTaskList为false时不插入任务列表，只发送试卷制作完成的消息
    private void createTaskOnly(boolean needInsertTaskList,int type, T t,
                                boolean isCreateByTemplate,
                                ICreateTaskCallBackListener createTaskCallBackListener){
        // The request bean carries the payload as a Gson-serialized JSON string together with the
        // type.
        CreateTaskRequestBean createTaskRequestBean = new CreateTaskRequestBean(GsonUtil.toJsonStr(t), type);
        // The type picks the endpoint: type 5 gives "/api/v1/create/task?type=5", while type 13
        // goes to "/api/v1/create/sign/task?type=13".
        String createTaskUrl = "/api/v1/create/task?type="+type;
        if(type==13){
            createTaskUrl = "/api/v1/create/sign/task?type="+type;
        }
        ZhLog.logTask("创建任务地址:url:" + createTaskUrl + "  " + "请求参数:" + GsonUtil.toJsonStr(createTaskRequestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                createTaskUrl,
                createTaskRequestBean,
                new BaseRequestCallBack<CreateTaskResponseBean>() {
                    @Override
                    public void successCallBack(CreateTaskResponseBean createTaskResponseBean) {
                        ZhLog.logTask("创建成功返回实体:"+GsonUtil.toJsonStr(createTaskResponseBean));
                        // Only code 200 counts as success; a delivered reply with any other code
                        // goes to createTaskFailed with the server's code and message.
                        if (createTaskResponseBean.getCode() == 200) {//创建成功
                            final TaskDetail taskDetail = createTaskResponseBean.getData();
                            // A 200 reply without data is reported as failure code -1, so
                            // createTaskSuccess never receives a null TaskDetail.
                            if (taskDetail != null) {
                                // With insertion off, the task is never written through
                                // TaskDetailDaoHelper, so later local queries will not find it.
                                if(needInsertTaskList){
                                    TaskDetailDaoHelper.getInstance().insert(taskDetail);
                                    ContextMessage.sendMsg("task_create_done_message",taskDetail);
                                }else{//发送试卷制作完成之后的消息
                                    ContextMessage.sendMsg("paper_view_task_create_done_message",taskDetail);
                                }

                                if(needSendSocketMsg){
                                    // The broadcast is sent only when the desktop at the current
                                    // pager position is the one the class began on; on any other
                                    // desktop, the step is logged and skipped.
                                    if(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())){
                                        //发送创建任务的数据给学生
                                        ZhLog.logTask("taskDetail.getIsFromPPT()-->" + taskDetail.getIsFromPPT());
                                        // Wraps the TaskDetail with the create-new-task code,
                                        // marks it as created by canvas, and sends it to all
                                        // students.
                                        SocketMessage socketMessageData = SocketMessage.getInstance().setDataBean(taskDetail).setMessageType(ISocketCode.CODE_CREATE_NEW_TASK).setMessageCreateByCanvas();
                                        ZhLog.logTask("发送数据给学生----》》    " + GsonUtil.toJsonStr(socketMessageData));
                                        //这里不判断消息是否发送成功，
                                        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessageData);
                                    }else{
                                        ZhLog.logTask("备课桌面是不需要发送给学生的");
                                    }
                                }

                                if (createTaskCallBackListener != null) {
                                    //发送答案组件数据给答案sdk
                                    if(ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 1){
                                        // The answer SDK is told about the task only when a
                                        // listener was passed and the default pager position is 1,
                                        // so with a null listener this step is skipped as well.
                                        AnswerSdkExtKt.answerSendChoiceEvent(taskDetail);
                                    }
                                    createTaskCallBackListener.createTaskSuccess(taskDetail);
                                }
                            } else {
                                if (createTaskCallBackListener != null) {
                                    createTaskCallBackListener.createTaskFailed(-1, "创建任务为空");
                                }
                            }
                        }else {//创建任务失败
                            ZhLog.logTask("创建任务失败"+"successError:" + createTaskResponseBean.getCode() + " " + createTaskResponseBean.getMsg());
                            if (createTaskCallBackListener != null) {
                                createTaskCallBackListener.createTaskFailed(createTaskResponseBean.getCode(), createTaskResponseBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int cde,final String msg) {
                        // The dialog gets the HTTP code and getHttpMsg(), while the raw msg goes
                        // only to the listener.
                        ZhLog.logTask("创建任务失败"+"failedCallBack:" + cde + " " + msg);
                        //错误提示
                        TipDialogHelper.showTipDialog(ContextMessage.getTopActivity(),cde,null,getHttpMsg());
                        if (createTaskCallBackListener != null) {
                            createTaskCallBackListener.createTaskFailed(cde, msg);
                        }
                    }
                });
    }

    //签到任务的地址会带上forceStart，创建的任务总会插入任务列表
    private void createTaskOnly(boolean needInsertTaskList,int type,int forceStart, T t,
                                boolean isCreateByTemplate,
                                ICreateTaskCallBackListener createTaskCallBackListener){
        // Follows the same flow as the first variant, except that the task is always stored and
        // the done message can be rerouted for certain item types.
        CreateTaskRequestBean createTaskRequestBean = new CreateTaskRequestBean(GsonUtil.toJsonStr(t), type);
        String createTaskUrl = "/api/v1/create/task?type="+type;
        if(type==13){
            // Type 13 with forceStart 1 gives "/api/v1/create/sign/task?type=13&forceStart=1"; for
            // every other type, forceStart is dropped from the URL.
            createTaskUrl = "/api/v1/create/sign/task?type="+type+ "&forceStart=" + forceStart;
        }
        ZhLog.logTask("创建任务地址:url:" + createTaskUrl + "  " + "请求参数:" + GsonUtil.toJsonStr(createTaskRequestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                createTaskUrl,
                createTaskRequestBean,
                new BaseRequestCallBack<CreateTaskResponseBean>() {
                    @Override
                    public void successCallBack(CreateTaskResponseBean createTaskResponseBean) {
                        ZhLog.logTask("创建成功返回实体:"+GsonUtil.toJsonStr(createTaskResponseBean));
                        if (createTaskResponseBean.getCode() == 200) {//创建成功
                            final TaskDetail taskDetail = createTaskResponseBean.getData();
                            if (taskDetail != null) {
                                // Insertion happens here whatever needInsertTaskList was passed.
                                TaskDetailDaoHelper.getInstance().insert(taskDetail);
                                //发送任务创建完成的消息
                                int itemType = taskDetail.getItemType();
                                // Item types 5, 6, 7 and 12 form the isLinkOffice set. For
                                // example, itemType 6 while
                                // LinkOfficeSubjectHelper.isLinkBeginDesktop() is true posts
                                // "link_task_subject" instead of "task_create_done_message".
                                boolean isLinkOffice = itemType == 5
                                        || itemType == 6
                                        || itemType == 7
                                        || itemType == 12;
                                if(isLinkOffice && LinkOfficeSubjectHelper.isLinkBeginDesktop()){
                                    ContextMessage.sendMsg("link_task_subject", taskDetail);
                                }else{
                                    ContextMessage.sendMsg("task_create_done_message", taskDetail);
                                }
                                // As in the first variant, this reads the shared field at reply
                                // time, and the broadcast is limited to the begin-class desktop.
                                if(needSendSocketMsg){
                                    if(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition().equals(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())){
                                        //发送创建任务的数据给学生
                                        ZhLog.logTask("taskDetail.getIsFromPPT()-->" + taskDetail.getIsFromPPT());
                                        SocketMessage socketMessageData = SocketMessage.getInstance().setDataBean(taskDetail).setMessageType(ISocketCode.CODE_CREATE_NEW_TASK).setMessageCreateByCanvas();
                                        ZhLog.logTask("发送数据给学生----》》    " + GsonUtil.toJsonStr(socketMessageData));
                                        //这里不判断消息是否发送成功，
                                        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessageData);
                                    }else{
                                        ZhLog.logTask("备课桌面是不需要发送给学生的");
                                    }
                                }

                                if (createTaskCallBackListener != null) {
                                    //发送答案组件数据给答案sdk
                                    if(ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 1){
                                        // The answer SDK event again depends on a non-null
                                        // listener and on default pager position 1.
                                        AnswerSdkExtKt.answerSendChoiceEvent(taskDetail);
                                    }
                                    createTaskCallBackListener.createTaskSuccess(taskDetail);
                                }
                            } else {
                                if (createTaskCallBackListener != null) {
                                    createTaskCallBackListener.createTaskFailed(-1, "创建任务为空");
                                }
                            }
                        }else {//创建任务失败
                            ZhLog.logTask("创建任务失败"+"successError:" + createTaskResponseBean.getCode() + " " + createTaskResponseBean.getMsg());
                            if (createTaskCallBackListener != null) {
                                createTaskCallBackListener.createTaskFailed(createTaskResponseBean.getCode(), createTaskResponseBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int cde,final String msg) {
                        ZhLog.logTask("创建任务失败"+"failedCallBack:" + cde + " " + msg);
                        //错误提示
                        TipDialogHelper.showTipDialog(ContextMessage.getTopActivity(),cde,null,getHttpMsg());
                        // As with the other variants, the tip dialog has already appeared before
                        // the listener is told of the transport failure.
                        if (createTaskCallBackListener != null) {
                            createTaskCallBackListener.createTaskFailed(cde, msg);
                        }
                    }
                });
    }

    /**
     * 发送备课数据到课堂
     * @param desktopId 切换到课堂的桌面id
     */
    public void sendPrepareTaskToDesktop(int teacherId,
                                         String taskId,
                                         String desktopId,
                                         ICreateTaskCallBackListener createTaskCallBackListener) {
        final ICreateTaskCallBackListener mCreateTaskCallBackListener = createTaskCallBackListener;
        // For example, teacherId 7, classroom id "c1", desktopId "d2" and taskId "t3" give
        // "/api/v4/teachers/7/classrooms/c1/desktops/d2/tasks/t3/send"; the classroom id comes
        // from ClassRoomConfig, not from the arguments.
        String url = String.format(Locale.getDefault(),
                "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/send",
                teacherId,
                ClassRoomConfig.getInstance().getClassRoomId(),
                desktopId,//切换到课堂的桌面id
                taskId);
        LogUtils.e("cb", "请求备课url是:" + url);
        // Posted with no body; the reply is read as the same CreateTaskResponseBean used for task
        // creation.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                url,
                null,
                new BaseRequestCallBack<CreateTaskResponseBean>() {
                    @Override
                    public void successCallBack(CreateTaskResponseBean resultBean) {
                        if (resultBean.getCode() == 200) {
                            ZhLog.logTask("复制任务成功:" + GsonUtil.toJsonStr(resultBean));
                            // The source task is looked up locally by taskId before the reply data
                            // is used.
                            TaskDetail allTaskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
                            // Returning here also skips storing the new task, the broadcast and
                            // every listener call, so the caller receives neither success nor
                            // failure.
                            if(allTaskDetail==null) return;//本地找不到被复制的备课任务时不处理
                            LogUtils.e("cb","allTaskId:"+allTaskDetail.getBackupTaskId());
                            allTaskDetail.setSentMark(1);//更新被复制的备课任务的发送标志
                            TaskDetailDaoHelper.getInstance().updateTaskDetail(allTaskDetail);
                            ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", allTaskDetail);

                            final TaskDetail taskDetail = resultBean.getData();//新的任务详情
                            // Reached only after the source task has been marked sent and saved,
                            // so a missing copy still leaves sentMark at 1 locally.
                            if (taskDetail == null) {
                                if (mCreateTaskCallBackListener != null) {
                                    mCreateTaskCallBackListener.createTaskFailed(-1, "创建任务为空");
                                }
                                return;
                            }
                            LogUtils.e("cb", "taskDetailBackUpTaskId:" + taskDetail.getBackupTaskId());
                            TaskDetailDaoHelper.getInstance().insert(taskDetail);
                            ContextMessage.sendMsg("task_create_done_message", taskDetail);

                            // For item types that DeskTopTaskHelper.isSubject accepts, the
                            // classroom's shouldDing flag is set.
                            if (DeskTopTaskHelper.isSubject(taskDetail.getItemType())) {
                                ClassRoomConfig.getInstance().setShouldDing(true);
                            }

                            // The listener is called before the broadcast. Unlike createTaskOnly,
                            // this broadcast has no desktop check and ignores needSendSocketMsg.
                            if (mCreateTaskCallBackListener != null) {
                                mCreateTaskCallBackListener.createTaskSuccess(taskDetail);
                            }

                            //let's send it!
                            SocketMessage socketMessageData = SocketMessage.getInstance()
                                    .setDataBean(taskDetail).setMessageType(ISocketCode.CODE_CREATE_NEW_TASK).setMessageCreateByCanvas();
                            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessageData);

                        } else {
                            // Non-200 codes go to the listener without a dialog, and the source
                            // task stays unmarked.
                            if (mCreateTaskCallBackListener != null) {
                                mCreateTaskCallBackListener.createTaskFailed(resultBean.getCode(), resultBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int cde,final String msg) {
                        ZhLog.logTask("复制任务失败"+"failedCallBack:" + cde + " " + msg);
                        //错误提示
                        TipDialogHelper.showTipDialog(ContextMessage.getTopActivity(),cde,null,getHttpMsg());
                        // A transport failure also leaves the source task's sent mark untouched.
                        if (mCreateTaskCallBackListener != null) {
                            mCreateTaskCallBackListener.createTaskFailed(cde, msg);
                        }
                    }
                });

    }

    /**
     * createTaskFailed receives a server or transport code, or -1 when a 200 reply carried no
     * task.
     */
    public interface ICreateTaskCallBackListener {
        public void createTaskSuccess(TaskDetail taskDetail);
        public void createTaskFailed(int cde, String msg);
    }

    /**
     * Fetches one task's material with a GET to the classroom task-detail endpoint, using bean as
     * the request object.
     */
    public void getMaterialDetail(BaseTaskDetailReqBean bean, final IGetMaterialDetailListener listener){
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET,
                "/api/v1/tea/classroom/taskDetail",
                bean,
                new BaseRequestCallBack<SimpleTaskDetailBean>() {
                    @Override
                    public void successCallBack(SimpleTaskDetailBean response) {
                        HLog.d(TAG,"获取材料详情成功： "+response.toString());
                        // Success needs both code 200 and a data object; anything else goes to
                        // getMaterialDetailFailed with the server's code, message and
                        // getHttpMsg().
                        if(response.getCode() == 200 && response.getData() != null){
                            SimpleTaskDataBean simpleTaskDataBean = response.getData();
                            MaterialInfoEntity material = simpleTaskDataBean.getMaterial();
                            // URL indexes are set on the material before it is inserted with the
                            // reply's material type; the listener is called only after both steps.
                            MaterialInfoEntityDaoHelper.newInstance().setUrlIndexs(material);
                            MaterialInfoEntityDaoHelper.newInstance().insert(material,simpleTaskDataBean.getMaterialType());
                            if (listener != null){
                                listener.getMaterialDetailSuccess(material);
                            }
                        }else {
                            HLog.d(TAG,"获取材料详情失败： code: "+response.getCode()+" msg: "+response.getMsg());

                            if (listener != null){
                                listener.getMaterialDetailFailed(response.getCode(),response.getMsg(),getHttpMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int cde,final String msg) {
                        // Unlike the create paths, no dialog is shown here; the listener gets the
                        // code, msg and getHttpMsg() instead.
                        HLog.d(TAG,"获取材料详情失败： code: "+cde+" msg: "+msg);
                        if (listener != null){
                            listener.getMaterialDetailFailed(cde,msg,getHttpMsg());
                        }
                    }
                });
    }

    public interface IGetMaterialDetailListener{
        public void getMaterialDetailSuccess(MaterialInfoEntity materialInfoEntity);
        public void getMaterialDetailFailed(int cde,String msg,String httpMsg);
    }
}
