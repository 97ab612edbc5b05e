/*
 * Routes each incoming socket message by its integer type: most cases decode the JSON payload with
 * GsonUtil and post the result through ContextMessage.sendMsg under a fixed action key. A few
 * cases also read and rewrite TaskDetail rows through TaskDetailDaoHelper, register a student with
 * SendHelper, or send an ordered Android broadcast. The socket layer calls doHandleMsg on the
 * single instance returned by getInstance. After the switch, registered OnMessageHandlerListeners
 * see the same message, newest first, until one claims it; a case that returns early on bad data
 * skips that step.
 */
package com.xh.business_module.socketmsg;

import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.helper.SendHelper;
import com.xh.business_module.synchronous.bean.ChannelCompletionBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.SocketSendCompletionPosBean;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynChoiceChartClickBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailAnswerBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailFiledAnswerBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailClickBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailStuBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailWrongBean;
import com.xh.business_module.synchronous.bean.SynRecoveryChoiceDetailBean;
import com.xh.business_module.synchronous.bean.SynRecoveryCompletionDetailBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a process-wide SocketMsgDoHandAction, so the switch in doHandleMsg and the listener list
 * are shared by every caller that obtains the instance through getInstance.
 */
public class MessageHandleForWwzHelper implements SocketMsgDoHandAction {
    private static final String TAG = MessageHandleForWwzHelper.class.getSimpleName();
    /**
     * Holds the lazily created single instance; it stays null until the first getInstance call.
     */
    private static MessageHandleForWwzHelper messageHandleHelper;
    /**
     * Stays null until the first addOnMessageHandlerListener call, so remove and the dispatch loop
     * in doHandleMsg check for null before touching it. Order matters: entries are kept in
     * registration order, and doHandleMsg walks them from the last one back to the first.
     */
    private List<OnMessageHandlerListener> onMessageHandlerListenerList;
    /**
     * Written by three cases. The sync-start and course-change cases assign before their null
     * check, so a payload that parses to null leaves this field null. The student-answer change
     * case assigns only after validation, so on bad data it keeps the previous bean.
     */
    private SynchronousBean synchronousBean;
    private MessageHandleForWwzHelper() {

    }

    /**
     * The method is synchronized and also re-checks inside a class lock, so only one instance is
     * ever built; the first call creates it and every later call returns the same object.
     */
    public static synchronized MessageHandleForWwzHelper getInstance(){
        if(messageHandleHelper == null){
            synchronized (MessageHandleForWwzHelper.class){
                if(messageHandleHelper == null){
                    messageHandleHelper = new MessageHandleForWwzHelper();
                }
            }
        }
        return messageHandleHelper;
    }

    /**
     * Creates the list on first use. A null listener is ignored, and a listener the list already
     * contains (by equals) is not added twice, so each listener is called at most once per
     * message.
     */
    public void addOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener){
        HLog.d(TAG, "MessageHandleForWwzHelper addOnMessageHandlerListener: =" + onMessageHandlerListener);
        if(null == onMessageHandlerListenerList){
            onMessageHandlerListenerList = new ArrayList<>();
        }
        // contains runs a linear scan, so adding costs time proportional to the number of
        // listeners already registered.
        if(onMessageHandlerListener != null && !onMessageHandlerListenerList.contains(onMessageHandlerListener)) {
            onMessageHandlerListenerList.add(onMessageHandlerListener);
        }
    }

    /**
     * Does nothing if no listener was ever added or the argument is null; otherwise it removes one
     * matching entry by equals.
     */
    public void removeOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener){
        HLog.d(TAG, "MessageHandleForWwzHelper removeOnMessageHandlerListener: ");
        if(null != onMessageHandlerListenerList && onMessageHandlerListener != null) {
            onMessageHandlerListenerList.remove(onMessageHandlerListener);
        }
    }

    /**
     * Casts the argument to SocketMessage without a type check, so any other object fails with
     * ClassCastException before any case runs. A type that matches no case still reaches the
     * listener loop at the end. Cases that hit a data check and return skip both the broadcast and
     * the listeners.
     */
    @Override
    public void doHandleMsg(Object msg) {
        SocketMessage socketMessage = (SocketMessage) msg;
        switch(socketMessage.getType()){
            case ISocketCode.CODE_CHOICE_SET_CORRECT_ANSWER://题卡 设置正确答案状态
                // Decodes the payload as a JSON string value rather than passing the raw text on;
                // an empty or null result ends handling here.
                String clientId = GsonUtil.fromJson(String.class, socketMessage.getData());

                if(TextUtils.isEmpty(clientId))  return;
                ContextMessage.sendMsg("action_socket_choice_set_correct_answer", clientId);
                break;
            case ISocketCode.CODE_COMPLETION_SET_CORRECT_ANSWER://填空 设置正确答案状态
                // Only a null parse result is rejected; the bean's fields are not inspected before
                // it is posted.
                ChannelCompletionBean channelCompletionBean = GsonUtil.fromJson(ChannelCompletionBean.class, socketMessage.getData());
                if(channelCompletionBean == null) return;
                ContextMessage.sendMsg("action_socket_completion_set_correct_answer", channelCompletionBean);
                break;
            case ISocketCode.CODE_ATTACH_MATERIAL_UPDATE:
                // Unlike the plain attach case below, this update case shows a toast when the bean
                // or its material info is missing.
                SocketSendMaterialBean socketSendMaterialBean0 = GsonUtil.fromJson(SocketSendMaterialBean.class, socketMessage.getData());
                if(socketSendMaterialBean0 == null || socketSendMaterialBean0.getMaterialInfoEntity() == null){
                    ToastUtils.showShort("数据错误!");
                    return;
                }

                ContextMessage.sendMsg("action_attach_material_update", socketSendMaterialBean0);
                break;
            case ISocketCode.CODE_ATTACH_MATERIAL://附件 创建图窗
                // A missing bean or missing material info ends handling silently, with no toast,
                // no database change and no listener dispatch.
                SocketSendMaterialBean socketSendMaterialBean = GsonUtil.fromJson(SocketSendMaterialBean.class, socketMessage.getData());
                if(socketSendMaterialBean == null || socketSendMaterialBean.getMaterialInfoEntity() == null){
                    return;
                }

                // Declared at switch-block scope, so the cancel and submit cases further down
                // reuse this variable and must assign it before reading it.
                TaskDetail taskDetail;
                taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(socketSendMaterialBean.getTaskId());
                if(taskDetail != null){
                    // Stores the material's type as the task's related flag and persists the row,
                    // then posts it under the remarker key. Both steps run before the attach
                    // broadcast, so the stored row already holds the new flag when that broadcast
                    // goes out. If no task matches the id, only the attach broadcast is sent.
                    taskDetail.setIsRelated(socketSendMaterialBean.getMaterialInfoEntity().getType());
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);

                    ContextMessage.sendMsg("action_socket_update_remarker", taskDetail);
                }

                ContextMessage.sendMsg("action_socket_attach_material", socketSendMaterialBean);
                break;
            case ISocketCode.CODE_CANCEL_ATTACH_MATERIAL://附件 清除图窗
                // The payload is an activity id encoded as a JSON string; it serves both as the
                // task lookup key and as the broadcast value.
                String activityId = GsonUtil.fromJson(String.class, socketMessage.getData());
                if(TextUtils.isEmpty(activityId)) return;

                taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(activityId);
                if(taskDetail != null){
                    // Resets the related flag to 0, the counterpart of the type value set by the
                    // attach case, and persists it before the cancel broadcast.
                    taskDetail.setIsRelated(0);
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);

                    ContextMessage.sendMsg("action_socket_update_remarker", taskDetail);
                }

                ContextMessage.sendMsg("action_socket_cancel_attach_material", activityId);
                break;
            case ISocketCode.CODE_TEACHER_START_SYN_ACTIVITY://开始课堂同步
                // The shared field is assigned before the null check, so a bad payload clears any
                // earlier sync bean.
                synchronousBean = GsonUtil.fromJson(SynchronousBean.class, socketMessage.getData());
                if (synchronousBean == null) {
                    ToastUtils.showShort("数据错误，无法同步！");
                    return;
                }

                HLog.d(TAG, "同步数据: " + socketMessage.getData());
                ContextMessage.sendMsg("action_code_teacher_start_syn_activity", synchronousBean);
                break;
            case ISocketCode.CODE_TEACHER_STOP_SYN://老师 结束课堂 通知学生退出同步界面
                HLog.d(TAG, "结束同步界面 ");
                // Removes the dialog registered under this tag before the stop message is posted;
                // the raw payload goes on without parsing.
                DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
                ContextMessage.sendMsg("action_socket_teacher_stop_syn", socketMessage.getData());
                break;
            case ISocketCode.CODE_SEND_CHOICE_CHART_TOPIC_INFO:
                // Both choice-chart cases parse the same SynTransferDataBean type and differ only
                // in the action key they post under.
                SynTransferDataBean dataBean = GsonUtil.fromJson(SynTransferDataBean.class, socketMessage.getData());
                if (dataBean == null) {
                    ToastUtils.showShort("数据错误！");
                    return;
                }

                //发信息 同步题目的信息
                ContextMessage.sendMsg("action_socket_choice_chart_topic_info", dataBean);
                break;
            case ISocketCode.CODE_SEND_CHOICE_CHART_TOPIC_INDEX_OR_SELECTION_INDEX://选择题上报 修改选择状态
                SynTransferDataBean synTransferDataBean = GsonUtil.fromJson(SynTransferDataBean.class, socketMessage.getData());
                if (synTransferDataBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }

                ContextMessage.sendMsg("action_socket_choice_chart_topic_index_or_selection_index", synTransferDataBean);
                break;
            case ISocketCode.CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER://学生反馈给老师 ID
                // This case posts nothing through ContextMessage; its only effect is the
                // SendHelper call below.
                SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = GsonUtil.fromJson(SynStuFeedbackToTeaBean.class, socketMessage.getData());
                if (null == synStuFeedbackToTeaBean) return;

                // Passes the message type constant and the student id to SendHelper.addUser. A
                // null parse result returns before this call, so no user is added and the
                // listeners are skipped.
                SendHelper.getInstance().addUser(ISocketCode.CODE_STUDENT_SYN_FEEDBACK_TO_TEACHER, synStuFeedbackToTeaBean.getStuId());
                break;
            case ISocketCode.CODE_COMPLETION_RECYCLE_VIEW_SCROLL_TO_POSITION:
                // Shares the SynTransferDataBean type and toast-on-null pattern of the chart
                // cases, but is posted under a scroll key.
                SynTransferDataBean scrollBean = GsonUtil.fromJson(SynTransferDataBean.class, socketMessage.getData());
                if (scrollBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_completion_recycle_view_scroll_to_position", scrollBean);
                break;
            case ISocketCode.CODE_TEACHER_FORCE_HAND_IN://强制上交
                // Parsed into a common-module bean and sent as an Android ordered broadcast, not
                // through ContextMessage like the other cases.
                ChannelForceHandInBean channelForceHandInBean = GsonUtil.fromJson(ChannelForceHandInBean.class, socketMessage.getData());
                if (channelForceHandInBean == null) {
                    ToastUtils.showShort("数据错误!");
                    return;
                }

                // The intent carries the parsed bean under the force_hand_in_bean extra key, and
                // receivers must read it back under that same key.
                Intent intent = new Intent("com_xh_smart_class_stu_local_broadcast_force_hand_in");
                intent.putExtra("force_hand_in_bean", channelForceHandInBean);
                // sendOrderedBroadcast with a null permission delivers to receivers one at a time
                // in priority order, and any of them may abort further delivery.
                Utils.getContext().sendOrderedBroadcast(intent, null);
                break;
            case ISocketCode.CODE_TOPIC_SIMPLE_CHANGE_STUDENT_ANSWER:
                // Parsed into a local first and copied into the shared field only after the null
                // check, so a bad payload keeps the earlier sync bean.
                SynchronousBean changeBean = GsonUtil.fromJson(SynchronousBean.class, socketMessage.getData());
                if (changeBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                HLog.d(TAG, "同步切换学生数据: " + socketMessage.getData());
                synchronousBean = changeBean;
                ContextMessage.sendMsg("action_socket_topic_simple_change_student_answer", changeBean);
                break;
            case ISocketCode.CODE_SYN_TEACHER_TRANSFER_HAND_WRITING_STROKE://老师传输手写笔迹
                // The stroke bean is forwarded unchanged; the strokes are not inspected or stored
                // here.
                ChannelStokesBean transferStokeBean = GsonUtil.fromJson(ChannelStokesBean.class, socketMessage.getData());
                if (transferStokeBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_syn_teacher_transfer_hand_writing_stroke", transferStokeBean);
                break;
            case ISocketCode.CODE_COMPLETION_CHECK_CORRECT_ANSWER:
                // Posts the position bean under the check-correct-answer key; only a null parse is
                // rejected.
                SocketSendCompletionPosBean socketSendCompletionPosBean = GsonUtil.fromJson(SocketSendCompletionPosBean.class, socketMessage.getData());
                if (socketSendCompletionPosBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_completion_check_correct_answer", socketSendCompletionPosBean);
                break;
            case ISocketCode.CODE_SYN_ATTACH_MATERIAL_STATE://附件 打开或关闭
                // One bean type covers both opening and closing the attachment; the receiver reads
                // the state from the bean itself.
                SynAttachMaterialBean synAttachMaterialBean = GsonUtil.fromJson(SynAttachMaterialBean.class, socketMessage.getData());
                if (synAttachMaterialBean == null) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_socket_syn_attach_material_open_or_close", synAttachMaterialBean);
                break;
            case ISocketCode.CODE_SYN_COMPLETION_CHECK_DATA:
                // Forwards the raw payload string without parsing, so receivers get undecoded
                // JSON. The action key here is upper case, unlike most keys in this switch.
                ContextMessage.sendMsg("ACTION_SOCKET_SYN_COMPLETION_CHECK_DATA", socketMessage.getData());
                break;
            case ISocketCode.CODE_STUDENT_SUBMIT_CHOICE_OR_COMPLETION_TOPIC_DONE: // 接收学生上传结果
                // Both a null bean and a bean with an empty task id are rejected, because the task
                // id is the database lookup key below.
                NewUploadStuBean uploadStuBean = GsonUtil.fromJson(NewUploadStuBean.class, socketMessage.getData());
                if(uploadStuBean == null || TextUtils.isEmpty(uploadStuBean.getTaskId())) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                String taskId = uploadStuBean.getTaskId();
                // If no stored task matches the id, nothing is counted, persisted or posted, and
                // control falls through to the listener loop.
                taskDetail = TaskDetailDaoHelper.getInstance()
                        .queryTaskDetailById(taskId);
                if(taskDetail != null){
                    // The item types listed below only add to the viewer count; every other type
                    // goes through the completion path in the else branch.
                    int itemType = taskDetail.getItemType();
                    // 这些题型只累加查看人数
                    if(itemType == 2 ||
                            itemType == 3 ||
                            itemType == 4 ||
                            itemType == 8 ||
                            itemType == 14 ||
                            itemType == 24 ||
                            itemType == 27 ||
                            itemType == 10 ||
                            itemType == 11) {
                        // For example, with viewedIds "12,34" the searched text is ",12,34,".
                        // Student 3 gives ",3,", which is not found, so the count rises by one.
                        // Student 34 gives ",34,", which is found, so the count is unchanged.
                        // Wrapping the values in commas keeps id 3 from matching inside 34.
                        String viewedIds = taskDetail.getViewedIds();
                        // The viewer count rises by one when viewedIds is null or its comma-separated
                        // ids do not include the student id. viewedIds itself is not changed here.
                        if(viewedIds == null || !("," + viewedIds + ",").contains("," + uploadStuBean.getStudentId() + ",")) {
                            taskDetail.setViewedNum(taskDetail.getViewedNum() + 1);
                        }
                    }else{
                        // Replaces the local taskDetail with the row returned by
                        // checkWhetherAddCompleteNum for this task and student id. Only this path
                        // posts the submit-done broadcast, and it posts the task id rather than
                        // the row.
                        taskDetail = TaskDetailDaoHelper.getInstance()
                                .checkWhetherAddCompleteNum(taskId, String.valueOf(uploadStuBean.getStudentId()));

                        ContextMessage.sendMsg("action_socket_student_submit_choice_or_completion_topic_done", taskId);
                    }
                    // Both paths persist the row and then post it for the desktop adapter refresh,
                    // so the view-only count change is saved the same way as the completion
                    // change.
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                    ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", taskDetail);
                }

                break;
            case ISocketCode.CODE_STUDENT_IN_SYN_GET_DATA_FROM_TEA://接收老师或学生获得同步数据
                // Uses the same bean type as the feedback case above, but here it is posted as a
                // message instead of being registered with SendHelper.
                SynStuFeedbackToTeaBean getStuSynBean = GsonUtil.fromJson(SynStuFeedbackToTeaBean.class, socketMessage.getData());
                if(getStuSynBean == null) return;
                ContextMessage.sendMsg("action_socket_student_in_syn_get_data_from_tea", getStuSynBean);
                break;
            case ISocketCode.CODE_TEACHER_CHANGED_COURSE_START_SYN_ACTIVITY://更换课件 同步课堂
                // Like the sync-start case, this assigns the shared field before checking it, so a
                // null parse clears the stored bean and then shows the toast.
                synchronousBean = GsonUtil.fromJson(SynchronousBean.class, socketMessage.getData());
                if (null == synchronousBean) {
                    ToastUtils.showShort("数据错误，无法同步！");
                    return;
                }

                HLog.d(TAG, "更换课件 同步数据: " + socketMessage.getData());
                ContextMessage.sendMsg("action_code_changed_course_teacher_start_syn_activity", synchronousBean);
                break;
            case ICompletionSocketCode.CODE_START_COMPLETION_DETAIL://填空题详情 开启
                HLog.d(TAG, "学生接收老师填空题开启详情");
                // The completion-detail cases below share one pattern: log the payload, parse it
                // into the matching detail bean, toast on null, and post under a per-case action
                // key.
                SynCommonDetailBean.SynStartDetailBean startDetailBean = GsonUtil.fromJson(SynCommonDetailBean.SynStartDetailBean.class, socketMessage.getData());
                if (null == startDetailBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_start_completion_detail", startDetailBean);
                break;
            case ICompletionSocketCode.CODE_STU_COMPLETION_DETAIL://所有学生的回答情况
                HLog.d(TAG, "学生接收老师getStu数据：" + socketMessage.getData());
                SynCompletionDetailStuBean stuBean = GsonUtil.fromJson(SynCompletionDetailStuBean.class, socketMessage.getData());
                if (null == stuBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_stu_completion_detail", stuBean);
                break;
            case ICompletionSocketCode.CODE_REMOVE_COMPLETION_DETAIL://退出填空题详情
                HLog.d(TAG, "学生接收老师关闭详情：" + socketMessage.getData());
                // The close message posts an empty string instead of the payload; the payload is
                // only written to the log.
                ContextMessage.sendMsg("action_remove_completion_detail", "");
                break;
            case ICompletionSocketCode.CODE_CLICK_COMPLETION_DETAIL://填空题详情点击事件
                HLog.d(TAG, "学生接收老师点击事件：" + socketMessage.getData());
                // The student-side click case and the simple click case further down parse the
                // same SynCompletionDetailClickBean and differ only in action key.
                SynCompletionDetailClickBean clickBean = GsonUtil.fromJson(SynCompletionDetailClickBean.class, socketMessage.getData());
                if (null == clickBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_click_completion_detail", clickBean);
                break;
            case ICompletionSocketCode.CODE_COMPLETION_SCROLL_DETAIL://填空题详情滚动
                HLog.d(TAG, "学生接收老师滚动发过来的所有数据:" + socketMessage.getData());
                // The scroll bean type is shared with the choice-detail scroll case that matches
                // the literal code 3005.
                SynCommonDetailBean.SynScrollBean completionScrollBean = GsonUtil.fromJson(SynCommonDetailBean.SynScrollBean.class, socketMessage.getData());
                if (null == completionScrollBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_completion_scroll_detail", completionScrollBean);
                break;
            case ICompletionSocketCode.CODE_WRONG_COMPLETION_DETAIL://填空题错误答案
                HLog.d(TAG, "学生接收老师错误答案数据：" + socketMessage.getData());
                // Posts the wrong-answer bean under its own key; nothing is cached or counted
                // locally.
                SynCompletionDetailWrongBean wrongBean = GsonUtil.fromJson(SynCompletionDetailWrongBean.class, socketMessage.getData());
                if (null == wrongBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_wrong_completion_detail", wrongBean);
                break;
            case ICompletionSocketCode.CODE_SWITCH_COMPLETION_DETAIL: //切换答案
                HLog.d(TAG, "学生接收老师切换答案数据：" + socketMessage.getData());
                // SynSwitchBean is shared by this case, the simple completion switch case and the
                // choice switch case that matches literal 3007.
                SynCommonDetailBean.SynSwitchBean switchBean = GsonUtil.fromJson(SynCommonDetailBean.SynSwitchBean.class, socketMessage.getData());
                if (null == switchBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_switch_completion_detail", switchBean);
                break;
            case ICompletionSocketCode.CODE_START_COMPLETION_DETAIL_SIMPLE://大屏 填空题详情 开启
                HLog.d(TAG, "老师接收大屏填空题开启详情");
                // The simple variants repeat the start, close, click and switch handling with the
                // same bean types but separate action keys, so receivers can tell the two sources
                // apart.
                SynCommonDetailBean.SynStartDetailBean stuStartDetailBean = GsonUtil.fromJson(SynCommonDetailBean.SynStartDetailBean.class, socketMessage.getData());
                if (null == stuStartDetailBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_start_completion_detail_simple", stuStartDetailBean);
                break;
            case ICompletionSocketCode.CODE_REMOVE_COMPLETION_DETAIL_SIMPLE://大屏 关闭填空题详情
                HLog.d(TAG, "老师接收大屏关闭详情：" + socketMessage.getData());
                // As with the non-simple close case, an empty string is posted and the payload
                // only appears in the log.
                ContextMessage.sendMsg("action_remove_completion_detail_simple", "");
                break;
            case ICompletionSocketCode.CODE_CLICK_COMPLETION_DETAIL_SIMPLE://大屏 点击事件
                HLog.d(TAG, "老师接收大屏点击事件：" + socketMessage.getData());
                SynCompletionDetailClickBean simpleClickBean = GsonUtil.fromJson(SynCompletionDetailClickBean.class, socketMessage.getData());
                if (null == simpleClickBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_click_completion_detail_simple", simpleClickBean);
                break;
            case ICompletionSocketCode.CODE_SWITCH_COMPLETION_DETAIL_SIMPLE: //填空题切换
                HLog.d(TAG, "老师接收大屏切换答案数据：" + socketMessage.getData());
                SynCommonDetailBean.SynSwitchBean simpleSwitchBean = GsonUtil.fromJson(SynCommonDetailBean.SynSwitchBean.class, socketMessage.getData());
                if (null == simpleSwitchBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_switch_completion_detail_simple", simpleSwitchBean);
                break;
            // The choice-detail cases match literal integers instead of named constants; changing
            // the protocol values means editing these case labels directly.
            case 3001://选择题详情 开启
                HLog.d(TAG, "学生接收老师选择题开启详情");
                SynCommonDetailBean.SynStartDetailBean choiceStartDetailBean = GsonUtil.fromJson(SynCommonDetailBean.SynStartDetailBean.class, socketMessage.getData());
                if (null == choiceStartDetailBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_start_choice_detail", choiceStartDetailBean);
                break;
            case 3002: //选择题答案
                HLog.d(TAG, "学生接收选择题答案：" + socketMessage.getData());
                SynChoiceDetailAnswerBean choiceDetailAnswerBean = GsonUtil.fromJson(SynChoiceDetailAnswerBean.class, socketMessage.getData());
                if (null == choiceDetailAnswerBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_select_choice_detail", choiceDetailAnswerBean);
                break;
            // Posts an empty string, the same pattern as the completion close cases.
            case 3003://选择题 退出详情界面
                HLog.d(TAG, "学生接收老师关闭详情：" + socketMessage.getData());
                ContextMessage.sendMsg("action_remove_choice_detail", "");
                break;
            case 3004://接受老师消息,老师请求失败
                HLog.d(TAG, "学生接收老师消息,老师请求失败：" + socketMessage.getData());
                // Parsed into a bean class separate from the normal choice answer bean, and posted
                // under its own action key.
                SynChoiceDetailFiledAnswerBean choiceDetailFiledAnswerBean = GsonUtil.fromJson(SynChoiceDetailFiledAnswerBean.class, socketMessage.getData());
                if (null == choiceDetailFiledAnswerBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_filed_choice_detail", choiceDetailFiledAnswerBean);
                break;
            case 3005://接受老师消息,recyclerview滚动啦
                HLog.d(TAG, "学生接收老师消息recyclerview滚动啦：" + socketMessage.getData());
                // Reuses the scroll bean of the completion scroll case but posts under the choice
                // recycler key.
                SynCommonDetailBean.SynScrollBean choiceRecyclerBean = GsonUtil.fromJson(SynCommonDetailBean.SynScrollBean.class, socketMessage.getData());
                if (null == choiceRecyclerBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_choice_recycler_detail", choiceRecyclerBean);
                break;
            case 3007: //同步选择题切换
                HLog.d(TAG, "学生接收老师切换答案数据：" + socketMessage.getData());
                // Same switch bean and null handling as the completion switch cases, posted under
                // the choice switch key.
                SynCommonDetailBean.SynSwitchBean choiceSwitchBean = GsonUtil.fromJson(SynCommonDetailBean.SynSwitchBean.class, socketMessage.getData());
                if (null == choiceSwitchBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_switch_choice_detail", choiceSwitchBean);
                break;
            case 3008://点击图表
                HLog.d(TAG, "学生接收老师点击chart:" + socketMessage.getData());
                // A null chart-click bean shows a toast and returns before the listeners run.
                SynChoiceChartClickBean chartClickBean = GsonUtil.fromJson(SynChoiceChartClickBean.class, socketMessage.getData());
                if(null == chartClickBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_click_chart_choice_detail", chartClickBean);
                break;
            case 3009://恢复选择
                HLog.d(TAG, "学生接收老师恢复选择:" + socketMessage.getData());
                // The recovery bean is posted whole; the restored selection state is not applied
                // here.
                SynRecoveryChoiceDetailBean recoveryChoiceDetailBean = GsonUtil.fromJson(SynRecoveryChoiceDetailBean.class, socketMessage.getData());
                if(null == recoveryChoiceDetailBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_choice_recovery", recoveryChoiceDetailBean);
                break;
            case ICompletionSocketCode.CODE_RECOVER_COMPLETION_DETAIL:
                HLog.d(TAG, "学生接收老师恢复发过来的所有数据:" + socketMessage.getData());
                // Completion recovery uses a named constant label, while the choice recovery case
                // above uses a literal.
                SynRecoveryCompletionDetailBean recoveryCompletionDetailBean = GsonUtil.fromJson(SynRecoveryCompletionDetailBean.class, socketMessage.getData());
                if(null == recoveryCompletionDetailBean) {
                    ToastUtils.showShort("数据错误");
                    return;
                }
                ContextMessage.sendMsg("action_recover_completion_detail", recoveryCompletionDetailBean);
                break;
            case ISocketCode.CODE_CHANGED_QUICK_WRITE_STATUS://快写状态更改
                // This and the quick-write cases below forward the raw payload string unparsed, so
                // any format check is left to the receivers.
                HLog.d(TAG, "接收老师的快写状态: " + socketMessage.getData());
                ContextMessage.sendMsg("action_changed_quick_write_status", socketMessage.getData());
                break;
            case ISocketCode.CODE_STU_SEND_QUICK_WRITE_STROKES_TO_OTHER://接收学生快写笔迹 学生来回发
                HLog.d(TAG, "接收学生快写更新: " + socketMessage.getData());
                ContextMessage.sendMsg("action_stu_send_quick_write_strokes_to_other", socketMessage.getData());
                break;
            case ISocketCode.CODE_TEA_SEND_MSG_TO_SAVE_EXPLAIN_STROKES://接收学生上交的批注笔迹
                // This explain-strokes case and several cases below forward the payload with no
                // logging and no checks at all.
                ContextMessage.sendMsg("code_tea_send_msg_to_save_explain_strokes", socketMessage.getData());
                break;
            case ISocketCode.CODE_STU_SUBMIT_QUICK_WRITE_ANSWER://接收学生快写上交
                HLog.d(TAG, "接收学生快写上交: " + socketMessage.getData());
                ContextMessage.sendMsg("action_code_stu_submit_quick_write_answer", socketMessage.getData());
                break;
            case ISocketCode.CODE_TEA_SEND_SYN_QUICK_WRITE_DETAIL_TO_SINGLE_STU://老师发送快写详情给单个学生
                ContextMessage.sendMsg("action_code_tea_send_syn_quick_write_detail_to_single_stu", socketMessage.getData());
                break;
            case ISocketCode.CODE_TEA_SEND_RECOMMEND_MSG://老师发送给学生浏览推荐的回调
                ContextMessage.sendMsg("action_code_tea_send_recommend_msg", socketMessage.getData());
                break;
            case ISocketCode.CODE_TEA_SEATING_PLAN_STATUS://座位表状态
                // The seating-plan and traffic-light cases all pass the raw payload through, each
                // under its own action key.
                ContextMessage.sendMsg("action_tea_seating_plan_status", socketMessage.getData());
                break;
            case ISocketCode.CODE_STU_RED_GREEN_LIGHT_STATUS://学生端收到红绿灯事件回调
                ContextMessage.sendMsg("action_stu_red_green_light_status", socketMessage.getData());
                break;
            case ISocketCode.CODE_TEA_RED_GREEN_LIGHT_STATUS://老师端接受刷新红绿灯状态
                ContextMessage.sendMsg("action_tea_red_green_light_status", socketMessage.getData());
                break;
            case ISocketCode.CODE_SIMPLE_RED_GREEN_LIGHT_TIME://发送红绿灯倒计时
                ContextMessage.sendMsg("action_simple_red_green_light_time", socketMessage.getData());
                break;
            case ISocketCode.CODE_RED_GREEN_LIGHT_DATA://红绿灯数据
                ContextMessage.sendMsg("action_red_green_light_data", socketMessage.getData());
                break;

            //大屏接收
            case ISocketCode.CODE_SEND_SYN_PLAY_SHOW_EXPLAIN:
                // The payload is kept as a plain string and logged before it is posted; it is not
                // decoded into a bean.
                String bigScreenPreBean = socketMessage.getData();
                HLog.d(TAG, "播放的data: " + bigScreenPreBean);
                ContextMessage.sendMsg("code_send_syn_play_show_explain", bigScreenPreBean);
                break;
            case ISocketCode.CODE_TEA_SPEED_PLAYER://老师倍速改变
                // The speed change is logged, then forwarded as raw text like the other playback
                // cases.
                HLog.d(TAG, "学生 接收老师倍速改变: " + socketMessage.getData());
                ContextMessage.sendMsg("action_code_tea_speed_player", socketMessage.getData());
                break;
            case ISocketCode.CODE_TEA_SEND_SYN_QUICK_WRITE_DETAIL_TO_STU://老师发送快写详情给学生
                ContextMessage.sendMsg("action_code_tea_send_syn_quick_write_detail_to_stu", socketMessage.getData());
                break;
            case ISocketCode.CODE_TEA_SEND_MARK_MSG://老师批注发送给学生
                ContextMessage.sendMsg("action_code_tea_send_mark_msg", socketMessage.getData());
                break;
            case ISocketCode.CODE_BIG_SCREEN_STATUS://大屏状态
                // The play-state and progress cases for the big screen and the pad differ only in
                // their action keys; all forward the raw payload.
                ContextMessage.sendMsg("action_big_screen_status", socketMessage.getData());
                break;
            case ISocketCode.CODE_BIG_SCREEN_PLAY_STATE://大屏播放状态
                ContextMessage.sendMsg("action_code_big_screen_play_state", socketMessage.getData());
                break;
            case ISocketCode.CODE_BIG_SCREEN_PLAY_PROGRESS://大屏播放进度
                ContextMessage.sendMsg("action_code_big_screen_play_progress", socketMessage.getData());
                break;
            case ISocketCode.CODE_PAD_PLAY_STATE://平板播放状态
                ContextMessage.sendMsg("action_code_pad_play_state", socketMessage.getData());
                break;
            case ISocketCode.CODE_PAD_PLAY_PROGRESS://平板播放进度
                ContextMessage.sendMsg("action_code_pad_play_progress", socketMessage.getData());
                break;
            case ISocketCode.CODE_SEND_MSG_TO_STU_EXIT_CURRENT_CLASS://通知学生退出当前课堂
                // The payload must decode to a non-empty JSON string; the length test is the same
                // check that isEmpty makes in other cases, and failure shows a toast and skips the
                // listeners.
                String exitClassData = GsonUtil.fromJson(String.class, socketMessage.getData());
                if (exitClassData == null || exitClassData.length() == 0) {
                    ToastUtils.showShort("socket数据错误!");
                    return;
                }
                ContextMessage.sendMsg("code_send_msg_to_stu_exit_current_class", exitClassData);
                break;
            case ISocketCode.CODE_SCHOOL_OUT_2_IN_STEP1:
                // The school transfer cases log under a literal tag instead of TAG, and all of
                // them except step two post null as their value.
                HLog.d("MessageHandleHelper", "StudentDeskTopActivity doHandleMsg: CODE_SCHOOL_OUT_2_IN_STEP1");
                ContextMessage.sendMsg("school_out_2_in_step1", null);
                break;
            case ISocketCode.CODE_SCHOOL_OUT_2_IN_STEP2:
                HLog.d("MessageHandleHelper", "StudentDeskTopActivity doHandleMsg: CODE_SCHOOL_OUT_2_IN_STEP2");
                // Step two is the only transfer step that forwards the socket payload; the other
                // steps and the fail messages carry no data.
                ContextMessage.sendMsg("school_out_2_in_step2", socketMessage.getData());
                break;
            case ISocketCode.CODE_SCHOOL_OUT_2_IN_STEP3:
                HLog.d("MessageHandleHelper", "StudentDeskTopActivity doHandleMsg: CODE_SCHOOL_OUT_2_IN_STEP3");
                ContextMessage.sendMsg("school_out_2_in_step3", null);
                break;
            case ISocketCode.CODE_SCHOOL_OUT_2_IN_FAIL:
                HLog.d("MessageHandleHelper", "StudentDeskTopActivity doHandleMsg: CODE_SCHOOL_OUT_2_IN_FAIL");
                ContextMessage.sendMsg("school_out_2_in_fail", null);
                break;
            case ISocketCode.CODE_SCHOOL_IN_2_OUT_STEP1:
                HLog.d("MessageHandleHelper", "StudentDeskTopActivity doHandleMsg: CODE_SCHOOL_IN_2_OUT_STEP1");
                ContextMessage.sendMsg("school_in_2_out_step1", null);
                break;
            case ISocketCode.CODE_SCHOOL_IN_2_OUT_STEP2:
                HLog.d("MessageHandleHelper", "StudentDeskTopActivity doHandleMsg: CODE_SCHOOL_IN_2_OUT_STEP2");
                ContextMessage.sendMsg("school_in_2_out_step2", null);
                break;
            case ISocketCode.CODE_SCHOOL_IN_2_OUT_STEP3:
                HLog.d("MessageHandleHelper", "StudentDeskTopActivity doHandleMsg: CODE_SCHOOL_IN_2_OUT_STEP3");
                ContextMessage.sendMsg("school_in_2_out_step3", null);
                break;
            case ISocketCode.CODE_SCHOOL_IN_2_OUT_FAIL:
                HLog.d("MessageHandleHelper", "StudentDeskTopActivity doHandleMsg: CODE_SCHOOL_IN_2_OUT_FAIL");
                ContextMessage.sendMsg("school_in_2_out_fail", null);
                break;
        }

        // Runs after every case that reaches the end of the switch, including types no case
        // matched, so listeners can handle codes the switch ignores.
        if(onMessageHandlerListenerList != null){
            // Iterates over a snapshot, so a listener that adds or removes listeners during its
            // callback does not change the list being walked.
            ArrayList<OnMessageHandlerListener> tmpOnMessageHandlerListenerList = new ArrayList<>(onMessageHandlerListenerList);
            // Starts from the last registered listener, so the newest registration gets the first
            // chance to claim the message. The bound comes from the live list but equals the
            // snapshot size when the loop starts.
            for(int j = onMessageHandlerListenerList.size() - 1; j >= 0; j--){
                // A true return stops the walk, so earlier-registered listeners never see that
                // message; false passes it on to the next older listener.
                if(tmpOnMessageHandlerListenerList.get(j).onMessageHandler(socketMessage)){
                    break;
                }
            }
        }
    }

    /**
     * Returns the same constant every time; no instance state affects the value.
     */
    @Override
    public String getCreateTag() {
        return "wangwz_tag";
    }

    /**
     * A listener that returns true consumes the message, and doHandleMsg then skips every listener
     * registered before it.
     */
    public interface OnMessageHandlerListener{
        //处理消息， 返回true, 表示处理完毕，不需要再往后面的监听器调用
        boolean onMessageHandler(SocketMessage socketMessage);
    }
}
