/*
 * Receives server socket messages and routes them by their integer type. Most types are
 * re-broadcast as named actions through ContextMessage.sendMsg. A few also update shared classroom
 * state in ClassRoomConfig or StudentClassRoomConfig, and the exit-linkage types open, update and
 * close the one ExitLinkageDialog held in a field. Each message runs through two switch statements
 * in turn, then the SendHelper interception check, then the registered listeners. A case that
 * returns early skips every later step, including the listeners. Callers share one process-wide
 * instance from getInstance.
 */
package com.xh.business_module.socketmsg;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xh.business_module.bean.AssistantExitLinkageBean;
import com.xh.business_module.bean.ExitLinkageStatusBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.exitLinkage.dialog.ExitLinkageDialog;
import com.xh.business_module.exitLinkage.task.ExitLinkageTask;
import com.xh.business_module.helper.SendHelper;
import com.xh.business_module.livechat.util.PlayMusicManager;
import com.xh.business_module.log.LogReportHelper;
import com.xh.business_module.socketmsg.bean.ServiceForceEndClassBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageHandleForServerHelper implements SocketMsgDoHandAction {

    private static final String TAG = "MessageHandleForServerHelper";
    /**
     * Lazily created shared instance; getInstance is the only place it is assigned.
     */
    private static MessageHandleForServerHelper messageHandleHelper;
    /**
     * Null until the first add. Listeners are offered messages from the last added back to the
     * first, so adding order decides who can consume a message first.
     */
    private List<OnMessageHandlerListener> onMessageHandlerListenerList;
    /**
     * Dialog for the current exit-linkage round. A start message replaces it, and
     * closeExitLinkDialog sets it back to null, so progress updates only reach the newest dialog.
     */
    private ExitLinkageDialog exitLinkDialog;

    /**
     * Every call returns the same instance, created on first use.
     */
    public static synchronized MessageHandleForServerHelper getInstance() {
        if (messageHandleHelper == null) {
            synchronized (MessageHandleForServerHelper.class) {
                if (messageHandleHelper == null) {
                    messageHandleHelper = new MessageHandleForServerHelper();
                }
            }
        }
        return messageHandleHelper;
    }

    @Override
    public String getCreateTag() {
        return "server_tag";
    }

    /**
     * Creates the list on first use even when the argument is null. A null listener is ignored,
     * and adding the same listener twice keeps both entries, so it is called twice per message.
     */
    public void addOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener) {
        if (onMessageHandlerListenerList == null) {
            onMessageHandlerListenerList = new ArrayList<>();
        }
        if (onMessageHandlerListener != null) {
            onMessageHandlerListenerList.add(onMessageHandlerListener);
        }
    }

    /**
     * Does nothing before any add or for a null argument; List.remove(Object) drops only the first
     * matching entry.
     */
    public void removeOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener) {
        if (onMessageHandlerListenerList != null && onMessageHandlerListener != null) {
            onMessageHandlerListenerList.remove(onMessageHandlerListener);
        }
    }

    @Override
    public void doHandleMsg(Object object) {
        int type;
        String data;
        SocketMessage socketMessage = (SocketMessage) object;
        data = socketMessage.getData();
        type = socketMessage.getType();
        // Only the class-change case fills this.
        ClassDetailRelationResponseBean socketMsgBeanOnceSingle = null;
        switch (type) {
            case ISocketCode.CODE_CREATE_WENDA_RECORD:
                //问答记录新任务
                HLog.d(TAG, "收到问答记录新任务: " + data);
                ContextMessage.sendMsg("action_wenda_record", data);
                break;
            case ISocketCode.CODE_UPLOAD_LOG:
                //上传日志
                LogReportHelper.getInstance().uploadLog(data);
                break;
            case ISocketCode.CODE_HASNEW_NOTES://action_hasnew_notes
                ContextMessage.sendMsg("action_hasnew_notes", "");
                break;
            case ISocketCode.TEA_CLASS_CHANGE://接收调班消息回调
                // 老师端接收到老师调班推送时候回调
                HLog.d(TAG, "收到调班消息: " + data);
                socketMsgBeanOnceSingle = GsonUtil.fromJson(ClassDetailRelationResponseBean.class, data);
                ContextMessage.sendMsg("action_tea_class_change", socketMsgBeanOnceSingle);
                break;
            case ISocketCode.CODE_NEWEST_RECEIVE_STUDENT_NUM:
                HLog.d(TAG, "收到学生查看简答/涂鸦任务详情消息: " + data);
                // A null payload is logged but not broadcast.
                if (data != null) {
                    ContextMessage.sendMsg("action_newest_receive_student_num", data);
                }
                break;
            case ISocketCode.CODE_SERVER_FORCE_END_CLASS:
                //服务端强制下课
                LogUtils.e("cb", "service强制下课：" + data);
                ServiceForceEndClassBean bean = GsonUtil.fromJson(ServiceForceEndClassBean.class, data);

                // The parsed bean is broadcast only when parsing returned a bean and the app is
                // the YunKeTang app; otherwise the message is only logged.
                if (bean != null && RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    ContextMessage.sendMsg("action_service_force_end_class", bean);
                }
                break;
            case ISocketCode.CODE_TEA_CHANGE_AI_CLASS_TIME:
                //收到服务端通知 老师修改了ai课堂的开放时间
                HLog.d(TAG, "收到服务端老师修改ai课堂的开放时间: " + socketMessage.getData());
                ContextMessage.sendMsg("action_code_tea_change_ai_class_time", socketMessage.getData());
                break;
            case ISocketCode.CODE_ASSISTANT_ONLINE_STATE:
                List<Integer> assistantOnlineReceives = GsonUtil.fromJson(new TypeToken<List<Integer>>() {
                }.getType(), socketMessage.getData());
                // When Utils.isListEmpty reports the parsed list empty, receivers get a fresh
                // empty ArrayList instead, so they never need a null check.
                ContextMessage.sendMsg("action_assistant_ONLINE_STATE", Utils.isListEmpty(assistantOnlineReceives) ? new ArrayList<>() : assistantOnlineReceives);

                break;
            case ISocketCode.CODE_TEA_EXPECTED_SEND_CLOUD_BEAN_TASK: {
                HLog.d(TAG, "芸豆定时发送消息: " + socketMessage.getData());
                TaskDetail taskDetail = GsonUtil.fromJson(TaskDetail.class, socketMessage.getData());

                if (taskDetail == null) {
                    HLog.d(TAG, "芸豆定时发送 ： 数据错误");
                    // Uses return rather than break, so a bad payload also skips the second
                    // switch, the interception check and all listeners.
                    return;
                }
                ContextMessage.sendMsg("action_tea_expected_send_cloud_bean_task", taskDetail);

                break;
            }
            case ISocketCode.TEA_SIGN_ONLINE_OR_LATE_STATUS:
                /*老师端接收到上下线状态更新*/
                ContextMessage.sendMsg("tea_sign_online_or_late_status", data);
                break;
        }
        switch (type) {
            case ISocketCode.CODE_STU_SUBMIT_QUICK_WRITE_ANSWER:
                // 快速书写上交答案完毕
                HLog.d(TAG, "接收学生快写上交: " + socketMessage.getData());
                ContextMessage.sendMsg("action_code_stu_submit_quick_write_answer", socketMessage.getData());
                break;
            case ISocketCode.CODE_TEACHER_PERSONCHANGE: //用户数变化
                ZhLog.logNoToSave("Socket人员变化:服务器:" + data);
                // The raw payload is stored before the broadcast, so receivers of
                // action_socket_person_change read the updated online state.
                ClassRoomConfig.getInstance().setTeacherOnline(data);
                ContextMessage.sendMsg("action_socket_person_change", "");
                break;
            case ISocketCode.CODE_TEACHER_NRE_STU_APP:
                ZhLog.log("老师端学生申请:" + GsonUtil.toJsonStr(socketMessage));
                String tempClassRoomId = socketMessage.getClassRoomId();
                //如果是老师端切班了 就不执行下面的代码了
                if (RoleJudgmentHelper.getInstance().isTeacherClient() && !ClassRoomConfig.getInstance().getClassRoomId().equals(tempClassRoomId)) {
                    return;
                }
                ContextMessage.sendMsg("action_socket_stu_new_apply", "");
                break;
            case ISocketCode.ONLINE_NEW_MSG:
                //老师收到学生的新聊天信息
                ContextMessage.sendMsg("action_code_online_new_msg", data);
                break;
            case 10001:
                //ppt大纲变化
                ContextMessage.sendMsg("teacher_outline_action", "");
                break;
            case ISocketCode.CODE_SERVER_END_CLASS:
                //上下课推送
                ContextMessage.sendMsg("action_server_class", "");
                break;
            case ISocketCode.CODE_SEATING_PLAN_UPDATE:
                //座位表更新
                HLog.d("SeatingPlan", "收到座位表更新推送:" + socketMessage.getData());
                ContextMessage.sendMsg("action_seating_plan_update", socketMessage.getData());
                break;
            case ISocketCode.CODE_SEATING_PLAN_LOCK:
                //座位表锁定更新
                HLog.d("SeatingPlan", "收到座位表锁定更新推送:" + socketMessage.getData());
                ContextMessage.sendMsg("action_seating_plan_lock", socketMessage.getData());
                break;
            case ISocketCode.CODE_STU_REPORT_SIGN_RESULT_TO_TEA:
                //学生端 接收老师报班反馈
                ContextMessage.sendMsg("code_stu_report_sign_result_to_tea", data);

                break;
            case ISocketCode.CODE_PHOTO_SIGN_LIKE:
                //学生端 老师给点赞消息
                HLog.d(TAG, "收到点赞消息: " + socketMessage.getData());
                ContextMessage.sendMsg("action_photo_sign_like", socketMessage.getData());
                break;
            case ISocketCode.CODE_SIGN_PIC_STATUS_CHANGE:
                //学生端 老师屏蔽图片
                HLog.d(TAG, "收到图片屏蔽消息: " + socketMessage.getData());
                ContextMessage.sendMsg("action_sign_pic_status_change", socketMessage.getData());
                break;
            case ISocketCode.TEA_CLASS_RECORD:
                //老师收到学生新课堂记录任务
                HLog.d(TAG, "老师收到课堂记录新任务: " + socketMessage.getData());
                ContextMessage.sendMsg("action_tea_class_record", socketMessage.getData());
                break;
            case ISocketCode.STU_CLASS_RECORD:
                //学生收到新课堂记录任务
                HLog.d(TAG, "学生收到课堂记录新任务: " + socketMessage.getData());
                ContextMessage.sendMsg("action_stu_class_record", socketMessage.getData());
                break;
            case ISocketCode.TEA_TEACHER_SCORE:
            case ISocketCode.STU_TEACHER_SCORE:
                HLog.d(TAG, "收到老师打分消息: " + socketMessage.getData());
                ContextMessage.sendMsg("teacher_score", socketMessage.getData());
                break;
            case ISocketCode.CODE_TEA_APPLY_JOIN:
                LogUtils.e(TAG, "接收到申请" + socketMessage.getData());
                ContextMessage.sendMsg("action_tea_apply_join", socketMessage.getData());
                break;
            case ISocketCode.CODE_EXIT_LINKAGE_START:
            case ISocketCode.CODE_PRESENTER_EXIT_LINK_START:
                HLog.d(TAG, "CODE_PRESENTER_EXIT_LINK_START");
                // The class check applies only to messages carrying this exact type. The other
                // type that shares this case goes straight on without it.
                if (socketMessage.getType() == 1031006) {
                    boolean isSameClass = isSameClassOnExitLink(socketMessage.getData());
                    if (!isSameClass) {
                        return;
                    }
                }
                // When progress display is hidden, any pending ExitLinkageTask runnable is removed
                // before a new round starts.
                if (ClassRoomConfig.getInstance().isHideExitProgress()) {
                    //隐藏进度时移除退联任务
                    ExitLinkageTask.removeRunnable();
                }
                // Marks exit linkage as running; the error case clears this flag.
                StudentClassRoomConfig.getInstance().setExitLinkIng(true);
                //关闭上一轮的退联弹框
                if (exitLinkDialog != null) {
                    // Closes the previous round's dialog before the field is overwritten. Without
                    // this the old dialog would stay open with no reference left to close it.
                    exitLinkDialog.close("");
                }
                exitLinkDialog = new ExitLinkageDialog();
                exitLinkDialog.showDialog();
                break;
            case ISocketCode.CODE_EXIT_LINKAGE_FINISH:
                //退联成功消息
                HLog.d(TAG, "CODE_EXIT_LINKAGE_FINISH");
                // Only the assistant role plays the sound.
                if (RoleJudgmentHelper.getInstance().isAssistant()) {
                    //播放声音
                    new PlayMusicManager(XhBaseApplication.getXhBaseApplication()).playDing();
                }
                // Assistant students and teacher clients close the dialog with the success text.
                // Other roles leave exitLinkDialog as it is.
                if (StudentClassRoomConfig.getInstance().isAssistantStu() || RoleJudgmentHelper.getInstance().isTeacherClient()) {
                    //学生或者老师关闭退联弹框
                    closeExitLinkDialog("已退联成功~");
                }

                // The finish result is broadcast for every role, after any dialog handling above.
                ContextMessage.sendMsg("action_exit_linkage_finish", GsonUtil.fromJson(ClassRoomDetail.class, socketMessage.getData()));

                break;
            case ISocketCode.CODE_EXIT_LINKAGE_ERROR:
                //退联失败 消息
                HLog.d(TAG, "CODE_EXIT_LINKAGE_ERROR");
                // Clears the running flag set by the start case, for every role.
                StudentClassRoomConfig.getInstance().setExitLinkIng(false);
                // A non-assistant teacher closes the dialog with no message. An assistant teacher
                // picks the text from presenterExit, and an empty payload leaves it false so
                // "退联失败~" is shown. Every other role gets "退联失败~".
                if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                    if (!RoleJudgmentHelper.getInstance().isAssistant()) {
                        closeExitLinkDialog("");

                    } else {
                        //助教老师
                        boolean presenterExit = false;
                        if (!TextUtils.isEmpty(socketMessage.getData())) {
                            presenterExit = GsonUtil.fromJson(ExitLinkageStatusBean.class, socketMessage.getData()).isPresenterExit();

                        }
                        if (presenterExit) {
                            closeExitLinkDialog("退联失败，请点击退联重试");

                        } else {
                            closeExitLinkDialog("退联失败~");
                        }
                        //老师 弹退联失败弹框

                    }
                } else {
                    //学生们 视为自动退联失败  弹框提示
                    closeExitLinkDialog("退联失败~");
                }

                break;
            case ISocketCode.CODE_ASSISTANT_EXIT_LINKAGE:
                HLog.d(TAG, "CODE_ASSISTANT_EXIT_LINKAGE");
                //收到某个助教退联成功的消息 直接弹吐司
                try {
                    AssistantExitLinkageBean beans = GsonUtil.fromJson(AssistantExitLinkageBean.class, socketMessage.getData());
                    HLog.d(TAG, beans.toString());
                    // The payload is parsed a second time inside isSameClassOnExitLink. The
                    // broadcast and toast happen only when its classroomId matches the current
                    // classroom.
                    if (isSameClassOnExitLink(socketMessage.getData())) {
                        ContextMessage.sendMsg("action_assistant_exit_linkage", beans);
                        ToastUtils.showShort(beans.getClassName() + "已退联");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case ISocketCode.CODE_REFRESH_ASSISTANT_CLASS:
                //大班刷新分班数据
                HLog.e("cb", "serverHelper: 服务端推送了！！！");
                ContextMessage.sendMsg("action_refresh_assistant_class", "");
                break;
            case ISocketCode.CODE_PRESENTER_EXIT_LINK_RESULT:

                //取消退联的结果
                closeExitLinkDialog("");

                ExitLinkageStatusBean exitLinkageStatusBean = GsonUtil.fromJson(ExitLinkageStatusBean.class, socketMessage.getData());
                if (exitLinkageStatusBean == null) {
                    HLog.d(TAG, "数据解析错误");
                    // The return also skips the listeners.
                    return;
                }
                // TextUtils.equals handles nulls, so a message with no classroomId passes only
                // when the current classroom id is also null.
                if (!TextUtils.equals(exitLinkageStatusBean.getClassroomId(), ClassRoomConfig.getInstance().getClassRoomId())) {
                    //这个是收到了别的课堂消息
                    return;
                }
                if (exitLinkageStatusBean.isFlag()) {
                    // 取消退联成功
                    ContextMessage.sendMsg("action_presenter_exit_link_result", true);
                    ToastUtils.showLong(exitLinkageStatusBean.getMessage());
                } else {
                    //取消退联失败 重新显示退联
                    Utils.sHandler.post(() -> {
                        ContextMessage.sendMsg("action_presenter_exit_link_result", true);
                        ExitLinkageTask.showExitSomeFailed();
                    });
                }
                break;
            case ISocketCode.CODE_EXIT_LINK_PROGRESS:
                //退联中 状态推过来
                HLog.d(TAG, "CODE_EXIT_LINK_PROGRESS");
                // Progress is applied only for the current classroom and only while a dialog
                // exists. After closeExitLinkDialog sets the field to null, late progress messages
                // are ignored.
                if (isSameClassOnExitLink(socketMessage.getData())) {
                    //更新状态
                    ExitLinkageStatusBean statusBean = GsonUtil.fromJson(ExitLinkageStatusBean.class, socketMessage.getData());
                    if (exitLinkDialog != null) {
                        exitLinkDialog.setProgress(statusBean);
                    }
                }

                break;
            case ISocketCode.CODE_TEA_STUDYING_START:
                //当前老师在学习中的 课堂
                if (!TextUtils.isEmpty(socketMessage.getData())) {
                    ContextMessage.sendMsg("action_tea_studying_start", socketMessage.getData());
                }
                break;
            case ISocketCode.CODE_TEA_STUDYING_STOP:
                //当前老师正在学习中的课堂  结束
                ContextMessage.sendMsg("action_tea_studying_stop", socketMessage.getData());
                break;
        }

        // Interception is checked after both switches, so an intercepted message has already had
        // its broadcasts sent; only the listeners are skipped.
        if (SendHelper.getInstance().isInterceptMsg(socketMessage)) {
            return;
        }

        //处理需要传递的数据
        if (onMessageHandlerListenerList != null) {
            // Iterates over a copy so that listeners adding or removing themselves during a
            // callback do not disturb the loop. The starting index uses the original list's size,
            // which equals the copy's size at this point. Example: with A, B and C added in that
            // order, C is called first, and if it returns true, B and A never see the message.
            List<OnMessageHandlerListener> okhttpListenerList = new ArrayList<>(onMessageHandlerListenerList);
            for (int i = onMessageHandlerListenerList.size() - 1; i >= 0; i--) {
                if (okhttpListenerList.get(i).onMessageHandler(socketMessage)) {
                    return;
                }
            }
        }
    }

    /**
     * 关闭退联弹框
     */
    private void closeExitLinkDialog(String reason) {
        if (exitLinkDialog != null) {
            exitLinkDialog.close(reason);
            exitLinkDialog = null;
        }
    }

    /**
     * Return true to consume the message and stop the remaining, earlier-added listeners.
     */
    public interface OnMessageHandlerListener {
        boolean onMessageHandler(SocketMessage socketMessage);
    }

    /**
     * 防止 退联过程中切了班
     */
    public boolean isSameClassOnExitLink(String data) {
        AssistantExitLinkageBean linkageBean = GsonUtil.fromJson(AssistantExitLinkageBean.class, data);
        if (linkageBean == null) {
            return false;
        }
        return (TextUtils.equals(linkageBean.getClassroomId(), ClassRoomConfig.getInstance().getClassRoomId()));
    }

    /**
     * Returns false for a super student when ignoreSuper is true; otherwise returns whether the
     * payload is non-empty.
     */
    private boolean checkContinue(String data, boolean ignoreSuper) {
        if (SuperRoleConfig.isSuperStu() && ignoreSuper) {
            return false;
        }
        return !TextUtils.isEmpty(data);
    }

    /**
     * Same rule as the String overload, but checks for a non-null object instead of a non-empty
     * string.
     */
    private boolean checkContinue(Object object, boolean ignoreSuper) {
        if (SuperRoleConfig.isSuperStu() && ignoreSuper) {
            return false;
        }
        return object != null;
    }
}
