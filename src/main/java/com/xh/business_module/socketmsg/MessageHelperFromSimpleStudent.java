/*
 * Routes incoming student socket messages by their numeric type. Most types have their JSON
 * payload parsed into a bean and are rebroadcast through ContextMessage under an action string.
 * Some types are forwarded only when the bean's classroom id matches the current classroom, and a
 * first homework submission also updates the stored task detail. After the switch, the message is
 * offered to the registered listeners, newest first, until one consumes it. Cases that return
 * early on a bad payload skip that listener step.
 */
package com.xh.business_module.socketmsg;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.comm.bean.channel.CloudNotifyCorrectBean;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.IAiQASocketCode;
import com.xh.comm.bean.channel.IDocSocketCode;
import com.xh.comm.bean.channel.Mvb;
import com.xh.comm.bean.channel.RemarkChannelBean;
import com.xh.comm.bean.channel.SubmitWorkChannelBean;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;

import java.util.ArrayList;
import java.util.List;

public class MessageHelperFromSimpleStudent implements SocketMsgDoHandAction {
    private static final String TAG = MessageHelperFromSimpleStudent.class.getSimpleName();

    /**
     * Single shared instance, created lazily by getInstance and kept for the life of the process.
     */
    private static MessageHelperFromSimpleStudent messageHandleHelper;

    /**
     * Created on first add, so it can still be null when doHandleMsg runs. Order matters because
     * dispatch walks it from the last added listener back to the first.
     */
    private List<OnMessageHandlerListener> onMessageHandlerListenerList;

    private MessageHelperFromSimpleStudent() {

    }

    /**
     * The method is synchronized, so the null check and the creation both run under the class
     * lock, and every caller gets the same object.
     */
    public static synchronized MessageHelperFromSimpleStudent getInstance() {
        if (messageHandleHelper == null) {
            synchronized (MessageHelperFromSimpleStudent.class) {
                if (messageHandleHelper == null) {
                    messageHandleHelper = new MessageHelperFromSimpleStudent();

                }
            }
        }
        return messageHandleHelper;
    }

    /**
     * Null listeners are ignored, and duplicates are not checked. A listener added twice sits in
     * the list twice and can be called twice for one message.
     */
    public void addOnMessageHandlerListener(OnMessageHandlerListener listener) {
        LLog.d(TAG, "addOnMessageHandlerListener");
        if (onMessageHandlerListenerList == null) {
            onMessageHandlerListenerList = new ArrayList<>();
        }
        if (listener != null) {
            onMessageHandlerListenerList.add(listener);
        }
    }

    /**
     * ArrayList.remove drops only the first equal entry. It does nothing if the listener was never
     * added or the list was never created.
     */
    public void removeOnMessageHandlerListener(OnMessageHandlerListener listener) {
        LLog.d(TAG, "removeOnMessageHandlerListener: ");
        if (onMessageHandlerListenerList != null && listener != null) {
            onMessageHandlerListenerList.remove(listener);
        }
    }

    @Override
    public void doHandleMsg(Object msg) {
        SocketMessage socketMessage = (SocketMessage) msg;
        switch (socketMessage.getType()) {
            case ISocketCode.CODE_STU_VOTE://有学生举手了
                HLog.d(TAG, "doHandleMsg: 有学生举手了");
                // A null parse result counts as a bad payload: the method returns without a toast
                // and without notifying listeners.
                Mvb mvb = GsonUtil.fromJson(Mvb.class, socketMessage.getData());
                if (mvb == null) return;
                ContextMessage.sendMsg("action_socket_stu_vote", mvb);

                break;

            case ISocketCode.CODE_STU_SUBMIT_ANSWER://学生提交了作业
                SubmitWorkChannelBean submitWorkChannelBean = GsonUtil.fromJson(SubmitWorkChannelBean.class, socketMessage.getData());
                // An unparseable payload shows a short toast and returns, so listeners never see
                // this message.
                if (submitWorkChannelBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                // This broadcast goes out for every submission, repeated ones included. Only the
                // first submission goes on to the task-detail update below.
                ContextMessage.sendMsg("action_socket_stu_submit_answer", submitWorkChannelBean);
                //如果提交的是首次提交，就更新数据
                if (submitWorkChannelBean.isFirstSubmit()) {
                    // The student id is passed as text, so stuId 15 becomes "15". A null result
                    // means there is nothing to save or refresh.
                    TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().checkWhetherAddCompleteNum(submitWorkChannelBean.getTaskId(), String.valueOf(submitWorkChannelBean.getStuId()));
                    if (taskDetail != null) {
                        // The returned detail is saved first, and then the same object is handed
                        // to the desktop adapter refresh.
                        TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                        //更新 taskDetail 到页面
                        ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", taskDetail);
                    }
                }

                break;

            //  一学生批改了另一个学生的作业
            case ISocketCode.CODE_STU_CORRECT_STU_ANSWER:
                HLog.d(TAG, "doHandleMsg: 一学生批改了另一个学生的作业");
                CorrectedAnswerChannelBean correctedAnswerChannelBean = GsonUtil.fromJson(CorrectedAnswerChannelBean.class, socketMessage.getData());
                if (correctedAnswerChannelBean == null) return;
                ContextMessage.sendMsg("action_socket_stu_correct_stu_answer", correctedAnswerChannelBean);
                // After the local broadcast, the corrected answer is also relayed through
                // CorrectChannelManager, addressed to the bean's stuId.
                CorrectChannelManager.getInstance().sendCorrectedAnswerMsg(correctedAnswerChannelBean, correctedAnswerChannelBean.getStuId());
                break;

            //  确认或者取消批改
            case ISocketCode.CODE_STU_CONFIRM_OR_CANCEL_REMARK:
                RemarkChannelBean remarkChannelBean = GsonUtil.fromJson(RemarkChannelBean.class, socketMessage.getData());
                if (remarkChannelBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_stu_confirm_or_cancel_remark", remarkChannelBean);

                break;
            //学生请求重新同步最新数据
            case ISocketCode.CODE_STU_ASK_NEWEST_DATA:
                StuAskNewestDataBean stuAskNewestDataBean = GsonUtil.fromJson(StuAskNewestDataBean.class, socketMessage.getData());
                if (stuAskNewestDataBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_stu_ask_newest_data", stuAskNewestDataBean);
                break;

            //通知学生界面准备好了
            case ISocketCode.CODE_STU_LAYOUT_READY:
                // No payload is sent, so receivers of this action get null.
                ContextMessage.sendMsg("action_stu_layout_ready", null);
                break;
            case ISocketCode.SIMPLE_TOPIC_CLEAR: // 同步状态
                // The raw data string is forwarded without parsing, and null or empty data is
                // forwarded too.
                ContextMessage.sendMsg("action_simple_topic_all_clear", socketMessage.getData());
                break;


            /* **********************************************************************************
             * 云批改
             * **********************************************************************************/

            //老师收到学生给学生发邀请请他帮批云豆作业的提醒
            case ISocketCode.CODE_STU_NOTIFY_TEA_IN_CORRECT:
                CloudNotifyCorrectBean cloudNotifyCorrectBean = GsonUtil.fromJson(CloudNotifyCorrectBean.class, socketMessage.getData());
                HLog.d(TAG, "doHandleMsg: 老师收到学生给学生发邀请请他帮批云豆作业的提醒");
                // TextUtils.equals treats two nulls as equal, so a bean with no classroom id
                // passes when the current one is also null. A mismatch is dropped silently, but
                // the message still reaches the listeners.
                if (cloudNotifyCorrectBean != null && TextUtils.equals(cloudNotifyCorrectBean.getClassroomId(), ClassRoomConfig.getInstance().getClassRoomId())) {
                    ContextMessage.sendMsg("action_stu_notify_tea_in_correct", cloudNotifyCorrectBean);
                }

                break;


            /* **********************************************************************************
             * 文档作业
             * **********************************************************************************/

            //老师收到学生上交作业
            case 1020000:

                IDocSocketCode.DocSubmitSuccessMsgBean docSubmitSuccessMsgBean = GsonUtil.fromJson(IDocSocketCode.DocSubmitSuccessMsgBean.class, socketMessage.getData());
                HLog.d(TAG, "doHandleMsg: 文档作业 老师收到学生上交作业");
                // Uses the same classroom filter as the cloud-correct case. A null bean or another
                // classroom is skipped without a toast.
                if (docSubmitSuccessMsgBean != null && TextUtils.equals(docSubmitSuccessMsgBean.getClassroomId(), ClassRoomConfig.getInstance().getClassRoomId())) {
                    ContextMessage.sendMsg("action_stu_submit_success", docSubmitSuccessMsgBean);
                }
                break;
            //学生提交最新数据后，再通知老师
            case 1020004:
                // Same bean class as the submit case above, but under a different action name, so
                // receivers can tell the two events apart.
                IDocSocketCode.DocSubmitSuccessMsgBean docSubmitSuccessMsgBean3 = GsonUtil.fromJson(IDocSocketCode.DocSubmitSuccessMsgBean.class, socketMessage.getData());
                HLog.d(TAG, "doHandleMsg: 文档作业 ，学生提交最新数据后，再通知老师");
                if (docSubmitSuccessMsgBean3 != null && TextUtils.equals(docSubmitSuccessMsgBean3.getClassroomId(), ClassRoomConfig.getInstance().getClassRoomId())) {
                    ContextMessage.sendMsg("action_doc_tea_correct_stu_homework", docSubmitSuccessMsgBean3);
                }
                break;

            //学生帮批状态通知老师
            case 1020009:
                // Parsed and filtered by classroom like the other document-homework types before
                // it is broadcast.
                IDocSocketCode.DocNotifyCorrectBean docNotifyCorrectBean = GsonUtil.fromJson(IDocSocketCode.DocNotifyCorrectBean.class, socketMessage.getData());
                HLog.d(TAG, "doHandleMsg: 文档作业 ，学生帮批状态通知老师");
                if (docNotifyCorrectBean != null && TextUtils.equals(docNotifyCorrectBean.getClassroomId(), ClassRoomConfig.getInstance().getClassRoomId())) {
                    ContextMessage.sendMsg("action_stu_notify_tea_in_correct_doc_msg", docNotifyCorrectBean);
                }
                break;


            /* **********************************************************************************
             * AI 问答
             * **********************************************************************************/

            case 1021003:
                // Only asks from the current classroom are broadcast; others reach the listeners
                // alone.
                IAiQASocketCode.NewlyAddAskMsgBean newlyAddAskMsgBean = GsonUtil.fromJson(IAiQASocketCode.NewlyAddAskMsgBean.class, socketMessage.getData());
                HLog.d(TAG, "doHandleMsg: Ai问答 新增问答。。。");
                if (newlyAddAskMsgBean != null && TextUtils.equals(newlyAddAskMsgBean.getClassroomId(), ClassRoomConfig.getInstance().getClassRoomId())) {
                    ContextMessage.sendMsg("action_newly_add_ask_msg", newlyAddAskMsgBean);
                }

                break;



            /* **********************************************************************************
             * 同屏
             * **********************************************************************************/
            //老师收到学生上交最新阅读的笔迹成功的通知
            case ISocketCode.CODE_STU_SEND_UPLOAD_SUCCESS_MSG:
                String data = socketMessage.getData();
                // A null or empty string is not broadcast. Otherwise the raw string is passed on
                // unparsed.
                if (!TextUtils.isEmpty(data)) {
                    HLog.d(TAG, "doHandleMsg: 老师收到学生上交最新阅读的笔迹成功的通知");
                    ContextMessage.sendMsg("action_stu_send_upload_success_msg", data);
                }


                break;

            // Unrecognised types are not broadcast and go only to the listeners below.
            default:
                break;
        }

        // The copy lets a listener add or remove listeners during its callback without disturbing
        // the walk. The walk goes backward, so with A, B, C registered, C is called first, and if
        // C returns true, A and B are skipped.
        if (onMessageHandlerListenerList != null) {
            List<OnMessageHandlerListener> temp = new ArrayList<>(onMessageHandlerListenerList);
            for (int i = onMessageHandlerListenerList.size() - 1; i >= 0; i--) {
                if (temp.get(i).onMessageHandler(socketMessage)) {
                    break;
                }
            }
        }
    }

    @Override
    public String getCreateTag() {
        return "simple_stu";
    }


    /**
     * Return true to consume the message so no earlier-registered listener sees it, or false to
     * pass it on.
     */
    public interface OnMessageHandlerListener {
        boolean onMessageHandler(SocketMessage socketMessage);
    }

}
