/*
 * Routes incoming socket messages for the student side by their numeric type. Most cases parse the
 * JSON text from getData() into a matching bean with GsonUtil and rebroadcast it through
 * ContextMessage.sendMsg under a fixed action string. A few cases instead open a dialog, update
 * the stored task detail, or relay a correction to another student. A payload that parses to null
 * ends handling at once, sometimes after a "数据错误" toast. Every message that is not returned early
 * is then offered to the registered OnMessageHandlerListener objects, newest first, until one of
 * them claims it. The handler is one shared object obtained through getInstance().
 */
package com.xh.business_module.socketmsg;

import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.synchronous.bean.BaseSynChannelBean;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.bean.SocketSendUploadState;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.InviteCorrectChannelBean;
import com.xh.comm.bean.channel.Mvb;
import com.xh.comm.bean.channel.RaiseHandMusicSwitchChannelBean;
import com.xh.comm.bean.channel.RemarkChannelBean;
import com.xh.comm.bean.channel.SubmitWorkChannelBean;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.bean.channel.Vb;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * socket消息的处理层
 */
public class MessageHandleForYjjHelper implements SocketMsgDoHandAction {
    private final static String TAG = "MessageHandleForYjjHelp";
    /**
     * The lazily created shared handler that getInstance() hands out.
     */
    private static MessageHandleForYjjHelper messageHandleHelper;

    /**
     * Private so that instances come only from getInstance().
     */
    private MessageHandleForYjjHelper() {
    }

    //定义接口
    public interface OnMessageHandlerListener {
        /**
         * Returning true marks the message as handled, so doHandleMsg stops and listeners
         * registered earlier never receive it.
         */
        boolean onMessageHandler(SocketMessage msg);
    }

    //定义的监听
    private List<OnMessageHandlerListener> onMessageHandlerListenerList;

    /**
     * The method is already synchronized, so the inner check under the class lock repeats the same
     * guard. The first call creates the handler and every later call returns that same object.
     */
    public static synchronized MessageHandleForYjjHelper getInstance() {
        if (messageHandleHelper == null) {
            synchronized (MessageHandleForYjjHelper.class) {
                if (messageHandleHelper == null) {
                    messageHandleHelper = new MessageHandleForYjjHelper();
                }
            }
        }
        return messageHandleHelper;
    }

    /**
     * The list is created on the first add and null listeners are ignored. A listener added twice
     * is stored twice, so it holds two places in the dispatch order.
     */
    public void addOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener) {
        HLog.d(TAG, "MessageHandleForYjjHelper addOnMessageHandlerListener: =" + onMessageHandlerListener);
        if (onMessageHandlerListenerList == null) {
            onMessageHandlerListenerList = new ArrayList<>();
        }
        if (onMessageHandlerListener != null) {
            onMessageHandlerListenerList.add(onMessageHandlerListener);
        }
    }

    /**
     * List.remove drops only the first equal entry, so a listener added twice stays registered
     * once. Before any add the list is null and the call does nothing.
     */
    public void removeOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener) {
        HLog.d(TAG, "MessageHandleForYjjHelper removeOnMessageHandlerListener: ");
        if (onMessageHandlerListenerList != null && onMessageHandlerListener != null) {
            onMessageHandlerListenerList.remove(onMessageHandlerListener);
        }
    }


    /**
     * The argument is cast to SocketMessage without a check, so any other type throws
     * ClassCastException. Cases that return when their payload is missing also skip the listener
     * dispatch after the switch, while cases that break still reach it.
     */
    @Override
    public void doHandleMsg(Object object) {
        SocketMessage msg = (SocketMessage) object;

        // Shared by the two vote cases, which both parse Vb but broadcast under different actions.
        Vb vb;
        RaiseHandMusicSwitchChannelBean raiseHandMusicSwitchChannelBean;
        switch (msg.getType()) {
            case ISocketCode.CODE_STU_VOTE:
                HLog.d(TAG, "doHandleMsg: 有学生举手了");
                Mvb mvb = GsonUtil.fromJson(Mvb.class, msg.getData());
                if (mvb == null) {
                    return;
                }
                ContextMessage.sendMsg("action_socket_stu_vote", mvb);
                break;
            case ISocketCode.CODE_TEA_UPDATE_VOTE_RESULT://收到更新举手投票结果的消息--
                HLog.d(TAG, "doHandleMsg: 老师更新举手投票结果");
                vb = GsonUtil.fromJson(Vb.class, msg.getData());
                if (vb == null) {
                    return;
                }
                ContextMessage.sendMsg("action_socket_tea_update_vote_result", vb);
                break;
            // Unlike the vote cases, nothing is broadcast here. The dialog is opened directly with
            // the task id and the whole bean.
            case 204://老师分享作答任务给学生端，学生端收到这个任务的消息
                Vb audioChannelBean = GsonUtil.fromJson(Vb.class, msg.getData());
                if (audioChannelBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                HLog.d("receiveNewTask", "receiveNewTask: 我中途上线了，收到了老师的新数据");
                DialogUnifiedManager.getInstance().showRaiseHandTaskDialog(audioChannelBean.getTaskId(), audioChannelBean);//弹窗，告诉学生老师发送了一个做题任务
                break;
            case ISocketCode.CODE_TEA_END_VOTE://老师结束了举手
                HLog.d(TAG, "doHandleMsg: 老师结束了举手");
                vb = GsonUtil.fromJson(Vb.class, msg.getData());
                if (vb == null) {
                    return;
                }
                ContextMessage.sendMsg("action_socket_tea_end_vote", vb);
                break;
            case ISocketCode.CODE_TEA_OPEN_OR_CLOSE_AUDIO:
                //老师开启或关闭举手音乐
                raiseHandMusicSwitchChannelBean = GsonUtil.fromJson(RaiseHandMusicSwitchChannelBean.class, msg.getData());
                if (raiseHandMusicSwitchChannelBean == null) {
                    return;
                }
                ContextMessage.sendMsg("action_socket_tea_open_or_close_audio", raiseHandMusicSwitchChannelBean);
                break;
            // The answer is broadcast first, then counted locally.
            case ISocketCode.CODE_STU_SUBMIT_ANSWER:
                //学生提交作答
                SubmitWorkChannelBean submitWorkChannelBean = GsonUtil.fromJson(SubmitWorkChannelBean.class, msg.getData());
                if (submitWorkChannelBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_stu_submit_answer", submitWorkChannelBean);

                //首次提交时更新本地任务详情的上传状态和已完成数
                if(submitWorkChannelBean.isFirstSubmit()){
                    TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(submitWorkChannelBean.getTaskId());
                    if (taskDetail != null) {
                        taskDetail.setIsStartUpload(1);
                        taskDetail.setCompletedNum(taskDetail.getCompletedNum() + 1);
                        TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                        //刷新桌面上该任务的信息
                        ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", taskDetail);
                    }
                }
                break;
            case 221:
                //老师开放修改
                HLog.d(TAG, "doHandleMsg: 老师开放了修改");
                // The payload is forwarded as the raw string and not parsed. Empty or null data
                // returns before both the broadcast and the listener dispatch.
                if (TextUtils.isEmpty(msg.getData())) {
                    return;
                }
                ContextMessage.sendMsg("action_socket_tea_open_modify", msg.getData());
                break;
            case 222:
                //老师邀请、取消学生的批改权限
                InviteCorrectChannelBean inviteCorrectChannelBean = GsonUtil.fromJson(InviteCorrectChannelBean.class, msg.getData());
                if (inviteCorrectChannelBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                // The bean's classroom id must equal the one in StudentClassRoomConfig. On a
                // mismatch nothing is shown or broadcast, but because the case ends with break,
                // the listeners below still get the message.
                if (inviteCorrectChannelBean.getClassroomId().equals(StudentClassRoomConfig.getInstance().getClassRoomId())) {
                    // When invite is true, an Intent carrying classroomId, desktopId and taskId is
                    // passed to the dialog for StudentCorrectActivity. When it is false the case
                    // only logs. Both branches then broadcast the bean.
                    if (inviteCorrectChannelBean.isInvite()) {
                        //收到老师邀请批改的消息
                        HLog.d(TAG, "doHandleMsg: 老师邀请你听令");
                        Intent intent = new Intent();
                        intent.putExtra("classroomId", inviteCorrectChannelBean.getClassroomId());
                        intent.putExtra("desktopId", inviteCorrectChannelBean.getDesktopId());
                        intent.putExtra("taskId", inviteCorrectChannelBean.getTaskId());
                        DialogUnifiedManager.getInstance().showInviteCorrectsPapersDialog("StudentCorrectActivity", intent);
                    } else {
                        HLog.d(TAG, "doHandleMsg: 老师取消了你的听令权限！");
                    }
                    ContextMessage.sendMsg("action_socket_tea_invite_stu_correct", inviteCorrectChannelBean);
                }

                break;
            case 223:
                //一个学生批改了另一个学生的作业
                HLog.d(TAG, "doHandleMsg: 一学生批改了另一个学生的作业");
                CorrectedAnswerChannelBean correctedAnswerChannelBean = GsonUtil.fromJson(CorrectedAnswerChannelBean.class, msg.getData());
                if (correctedAnswerChannelBean == null) {
                    return;
                }
                //本地通知批改结果
                ContextMessage.sendMsg("action_socket_stu_correct_stu_answer", correctedAnswerChannelBean);
                //把批改结果发给被批改的学生
                CorrectChannelManager.getInstance().sendCorrectedAnswerMsg(correctedAnswerChannelBean, correctedAnswerChannelBean.getStuId());
                break;
            case 224:
                //拿到老师批改的结果
                HLog.d(TAG, "doHandleMsg: 老师批改了作业");
                CorrectedAnswerChannelBean correctedAnswerChannelBean1 = GsonUtil.fromJson(CorrectedAnswerChannelBean.class, msg.getData());
                if (correctedAnswerChannelBean1 == null) {
                    return;
                }
                ContextMessage.sendMsg("action_socket_tea_correct_answer", correctedAnswerChannelBean1);
                break;
            case 225:
                //老师新增或者更新了老师自己的解答信息
                ChannelTeacherAnswerBean channelTeacherAnswerBean = GsonUtil.fromJson(ChannelTeacherAnswerBean.class, msg.getData());
                if (channelTeacherAnswerBean == null) {
                    return;
                }
                //老师新增/更新的老师答案消息
                ContextMessage.sendMsg("action_socket_tea_set_or_update_tea_answer", channelTeacherAnswerBean);
                break;
            case 226:
                //老师确定/取消了学生的like
                HLog.d(TAG, "doHandleMsg: 老师确认or取消了like");
                ConfirmOrCancelLike confirmOrCancelLike = GsonUtil.fromJson(ConfirmOrCancelLike.class, msg.getData());
                if (confirmOrCancelLike == null) {
                    return;
                }
                ContextMessage.sendMsg("action_socket_tea_confirm_or_cancel_like", confirmOrCancelLike);
                break;
            case 227:
                //老师打开关闭最终成绩
                FinalScoreChannelBean readyAnswerChannelBean = GsonUtil.fromJson(FinalScoreChannelBean.class, msg.getData());
                if (readyAnswerChannelBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_tea_open_or_close_final_score", readyAnswerChannelBean);
                break;
            case 228:
                //有同学确认或取消了老师的remark
                RemarkChannelBean remarkChannelBean = GsonUtil.fromJson(RemarkChannelBean.class, msg.getData());
                if (remarkChannelBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_stu_confirm_or_cancel_remark", remarkChannelBean);
                break;
            // No parse and no empty check here, so the raw data string is broadcast even when it
            // is empty or null.
            case ISocketCode.SIMPLE_TOPIC_CLEAR:
                //简单题目全部清空
                ContextMessage.sendMsg("action_simple_topic_all_clear", msg.getData());
                break;
            // This case and the page-scale case further down both parse SynScaleInfoBean, but they
            // broadcast under different actions: simple topic here, image page there.
            case 2255:
                //简单题目的缩放比例
                SynScaleInfoBean synScaleInfoBean = GsonUtil.fromJson(SynScaleInfoBean.class, msg.getData());
                if (synScaleInfoBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_simple_topic_scale", synScaleInfoBean);
                break;
            case ISocketCode.CODE_TEA_UPDATE_REMARK_STOKES:
                //老师的图片和白板的备注、草稿纸更新了
                HLog.d(TAG, "doHandleMsg: 老师的图片和白板的备注、草稿纸更新了");
                if (TextUtils.isEmpty(msg.getData())) {
                    return;
                }
                // The empty-text check stands in for the null check used elsewhere, and the parsed
                // SocketSendUploadState is broadcast exactly as GsonUtil returns it.
                ContextMessage.sendMsg("action_socket_tea_update_remark_stokes", (SocketSendUploadState) GsonUtil.fromJson(SocketSendUploadState.class, msg.getData()));
                break;
            // The student's request for the newest data is rebroadcast locally, and the action
            // receivers produce the answer.
            case ISocketCode.CODE_STU_ASK_NEWEST_DATA://学生端主动向老师询问最新数据
                BaseSynChannelBean baseSynChannelBean = GsonUtil.fromJson(BaseSynChannelBean.class, msg.getData());
                if (baseSynChannelBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_stu_ask_newest_data", baseSynChannelBean);
                break;
            case ISocketCode.CODE_TEA_SEND_GEOMETRY_STOKES://老师发送了画笔数据
                SocketSendStrokeBean socketSendStrokeBean = GsonUtil.fromJson(SocketSendStrokeBean.class, msg.getData());
                if (socketSendStrokeBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                //画笔笔迹数据同步
                ContextMessage.sendMsg("action_socket_tea_send_geometry_stokes", socketSendStrokeBean);
                break;
            case ISocketCode.CODE_TEA_SEND_GEOMETRY_STOKES_GS://老师发送手势操作
                Gs gs = GsonUtil.fromJson(Gs.class, msg.getData());
                if (gs == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                //老师发送手势操作
                ContextMessage.sendMsg("action_socket_tea_send_geometry_stokes_gs", gs);
                break;
            case ISocketCode.CODE_TEA_OPEN_OR_CLOSE_SCRATCH_PAPER:
                //老师发送草稿纸的显影情况
                SynScratchPaperVisible synScratchPaperVisible = GsonUtil.fromJson(SynScratchPaperVisible.class, msg.getData());
                if (synScratchPaperVisible == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                //老师发送草稿纸显影状况
                ContextMessage.sendMsg("action_socket_tea_open_or_close_scratch_paper", synScratchPaperVisible);
                break;
            case ISocketCode.CODE_TEA_SEND_SCROLL_VIEW_POSITION:
                //老师发送滚动视图的位置
                SynScrollViewPosition synScrollViewPosition = GsonUtil.fromJson(SynScrollViewPosition.class, msg.getData());
                if (synScrollViewPosition == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_tea_send_scroll_view_position", synScrollViewPosition);
                break;
            case ISocketCode.CODE_TEA_SEND_ONE_PAGE_ALL_INFO:
                //老师发送一页的全部信息
                LogUtils.e("cb", msg.toString());
                // The whole message, full page payload included, is logged before parsing.
                ChannelPageInfoBean channelPageInfoBean = GsonUtil.fromJson(ChannelPageInfoBean.class, msg.getData());
                if (channelPageInfoBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_tea_send_one_page_all_info", channelPageInfoBean);
                break;
            case ISocketCode.CODE_TEA_SEND_IMAGE_PAGE_SCALE_INFO:
                //老师发送页面的缩放比例
                SynScaleInfoBean synScaleInfoBean1 = GsonUtil.fromJson(SynScaleInfoBean.class, msg.getData());
                if (synScaleInfoBean1 == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_tea_send_page_scale_info", synScaleInfoBean1);
                break;
            // This message type carries no payload, so the broadcast sends null.
            case ISocketCode.CODE_STU_LAYOUT_READY:
                //学生桌面布局完成
                ContextMessage.sendMsg("action_stu_layout_ready", null);
                break;
            // Unknown types get no broadcast but still fall through to the listeners.
            default:
                break;
        }

        // Listeners run only after the built-in handling. They are read from a copy, so a listener
        // that adds or removes listeners during its call does not change the entries being
        // iterated.
        if (onMessageHandlerListenerList != null) {
            List<OnMessageHandlerListener> tempListenerList = new ArrayList<>(onMessageHandlerListenerList);
            //倒序分发，
            for (int index = onMessageHandlerListenerList.size() - 1; index >= 0; index--) {
                // Walking from the end asks the most recently added listener first. For example,
                // with A, B and C added in that order, C is asked first, and if C returns true
                // then B and A never see the message.
                OnMessageHandlerListener listener = tempListenerList.get(index);
                if (listener.onMessageHandler(msg)) {
                    //消息已被处理，停止分发
                    break;
                }
            }
        }
    }

    /**
     * Tells the socket layer which handler this is, using the YUNJJ_TAG value from the imported
     * SocketMessage class.
     */
    @Override
    public String getCreateTag() {
        return SocketMessage.YUNJJ_TAG;
    }


}
