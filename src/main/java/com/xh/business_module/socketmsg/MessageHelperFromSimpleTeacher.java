/*
 * Routes socket messages sent from the teacher side to student-side receivers. doHandleMsg casts
 * each message and switches on its type code. Most cases parse the JSON data into a bean and gate
 * it with checkContinue, which rejects null or empty data and, when asked, super students. Many
 * cases also require the bean's classroom id to match the current classroom. A message that passes
 * is broadcast through ContextMessage.sendMsg under a fixed action string, or opens a dialog.
 * After the switch, every message, handled or not, goes to the registered listeners, newest first,
 * until one of them returns true.
 */
package com.xh.business_module.socketmsg;

import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.bean.SocketSendUploadState;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Vb;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.bean.channel.CloudInviteCorrectBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.IAiQASocketCode;
import com.xh.comm.bean.channel.IDocSocketCode;
import com.xh.comm.bean.channel.InviteCorrectChannelBean;
import com.xh.comm.bean.channel.LookOtherPermissionChannelBean;
import com.xh.comm.bean.channel.RaiseHandMusicSwitchChannelBean;
import com.xh.comm.bean.channel.RevokeStrokesBean;
import com.xh.comm.bean.channel.ScoreSwitchMsgBean;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.stu.manager.HelpCorrectRemindHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 简易老师-->简易学生消息处理
 */
public class MessageHelperFromSimpleTeacher implements SocketMsgDoHandAction {

    /**
     * Tag for the LLog and HLog calls in this class; the start-vote case logs under its own
     * "receiveNewTask" tag instead.
     */
    private static final String TAG = "MessageHelperFromSimpleTeacher";

    /**
     * The one shared instance, null until getInstance first runs; the private constructor leaves
     * getInstance as the only way to obtain it.
     */
    private static MessageHelperFromSimpleTeacher messageHandleHelper;

    /**
     * Listeners consulted after every message. The list is null until the first add, so removal
     * and dispatch both check for null. Insertion order matters because dispatch walks from the
     * last-added listener back to the first.
     */
    private List<OnMessageHandlerListener> onMessageHandlerListenerList;

    private MessageHelperFromSimpleTeacher() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     * Because the method itself is synchronized on the class, the inner block and the second null
     * check run while that class monitor is already held.
     */
    public static synchronized MessageHelperFromSimpleTeacher getInstance() {
        if (messageHandleHelper == null) {
            synchronized (MessageHelperFromSimpleTeacher.class) {
                if (messageHandleHelper == null) {
                    messageHandleHelper = new MessageHelperFromSimpleTeacher();
                }
            }
        }
        return messageHandleHelper;
    }

    /**
     * Creates the list on the first call even when the argument is null, then appends only
     * non-null listeners. Adding the same listener twice stores it twice, so it can be asked twice
     * for one message.
     */
    public void addOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener) {
        LLog.d(TAG, "addOnMessageHandlerListener");
        if (onMessageHandlerListenerList == null) {
            onMessageHandlerListenerList = new ArrayList<>();
        }
        if (onMessageHandlerListener != null) {
            onMessageHandlerListenerList.add(onMessageHandlerListener);
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, so a listener added twice needs
     * two removals. The call does nothing before the first add or when given null.
     */
    public void removeOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener) {
        LLog.d(TAG, "removeOnMessageHandlerListener: ");
        if (onMessageHandlerListenerList != null && onMessageHandlerListener != null) {
            onMessageHandlerListenerList.remove(onMessageHandlerListener);
        }
    }

    @Override
    public void doHandleMsg(Object msg) {
        // Assumes the socket layer always passes a SocketMessage; any other object throws
        // ClassCastException before any case or listener runs.
        SocketMessage socketMessage = (SocketMessage) msg;
        // Cases share one shape: parse the data, call checkContinue with a flag, then broadcast. A
        // flag of true means super students never see that message; false lets them through.
        switch (socketMessage.getType()) {

            /**
             * 老师更新举手投票结果
             */
            case ISocketCode.CODE_TEA_UPDATE_VOTE_RESULT:
                // Vb is the payload for the update, start and end vote cases; receivers tell them
                // apart only by the action string.
                Vb audioChannelBeanResult = GsonUtil.fromJson(Vb.class, socketMessage.getData());
                if (checkContinue(audioChannelBeanResult, false)) {
                    HLog.d(TAG, "doHandleMsg: 老师更新举手投票结果");
                    String action = "action_socket_tea_update_vote_result";
                    ContextMessage.sendMsg(action, audioChannelBeanResult);
                }
                break;

            /**
             * 开启举手投票
             */
            case 204:
                // Unlike the other two vote cases, starting a vote does not broadcast. It opens
                // the raise-hand dialog directly, passing the task id separately alongside the
                // whole bean.
                final Vb audioChannelBeanTask = GsonUtil.fromJson(Vb.class, socketMessage.getData());
                if (checkContinue(audioChannelBeanTask, false)) {
                    HLog.d("receiveNewTask", "receiveNewTask: 我中途上线了，收到了老师的新数据");
                    DialogUnifiedManager.getInstance().showRaiseHandTaskDialog(audioChannelBeanTask.getTaskId(), audioChannelBeanTask);                }
                break;
            /**
             * 结束举手投票
             */
            case ISocketCode.CODE_TEA_END_VOTE:
                // The end-vote gate uses flag false, so super students receive it just as they
                // receive the vote result update.
                Vb audioChannelBeanEnd = GsonUtil.fromJson(Vb.class, socketMessage.getData());
                if (checkContinue(audioChannelBeanEnd, false)) {
                    HLog.d(TAG, "doHandleMsg: 老师结束了举手");
                    String action = "action_socket_tea_end_vote";
                    ContextMessage.sendMsg(action, audioChannelBeanEnd);
                }
                break;

            /**
             * 开启关闭举手音乐
             */
            case ISocketCode.CODE_TEA_OPEN_OR_CLOSE_AUDIO:
                // The raise-hand music switch is also open to super students, because the flag is
                // false.
                RaiseHandMusicSwitchChannelBean raiseHandMusicSwitchChannelBean = GsonUtil.fromJson(RaiseHandMusicSwitchChannelBean.class, socketMessage.getData());
                if (checkContinue(raiseHandMusicSwitchChannelBean, false)) {
                    HLog.d(TAG, "doHandleMsg: 老师开启or结束了举手音乐");
                    String action = "action_socket_tea_open_or_close_audio";
                    ContextMessage.sendMsg(action, raiseHandMusicSwitchChannelBean);
                }
                break;

            /**
             * 学生收到老师开放全部修正
             */
            case ISocketCode.CODE_TEA_START_TOTAL_MODIFY:
                HLog.d(TAG, "doHandleMsg: 老师开放了全部修正");
                // The raw data string is forwarded without parsing. The String overload of
                // checkContinue drops null or empty data, and flag true blocks super students.
                if (checkContinue(socketMessage.getData(), true)) {
                    String action = "action_socket_tea_start_total_modify";
                    ContextMessage.sendMsg(action, socketMessage.getData());
                }
                break;

            /**
             * 学生收到老师开放单个修正
             */
            case ISocketCode.CODE_TEA_START_SINGLE_MODIFY:
                HLog.d(TAG, "doHandleMsg: 老师开放了单个修正");
                // Same gate and raw-string forwarding as the total-modify case, with a different
                // action so receivers can tell single from total modification.
                if (checkContinue(socketMessage.getData(), true)) {
                    String action = "action_socket_tea_start_single_modify";
                    ContextMessage.sendMsg(action, socketMessage.getData());

                }
                break;

            /**
             * 老师指令学生帮批
             */
            case ISocketCode.CODE_TEA_INVITE_OR_CANCEL_STU_CORRECT:
                InviteCorrectChannelBean inviteCorrectChannelBean = GsonUtil.fromJson(InviteCorrectChannelBean.class, socketMessage.getData());
                // Flag true keeps super students out. The bean must also be non-null before
                // getClassroomId is called on the next line.
                if (checkContinue(inviteCorrectChannelBean, true)) {
                    // TextUtils.equals counts two nulls as equal, so a bean without a classroom id
                    // passes when the current classroom id is also null.
                    if (TextUtils.equals(inviteCorrectChannelBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        // The dialog opens only on an invite, but the broadcast below runs for
                        // both invite and cancel, so receivers also learn when the permission is
                        // withdrawn.
                        if (inviteCorrectChannelBean.isInvite()) {
                            HLog.d(TAG, "doHandleMsg: 老师邀请你听令");
                            Intent intent = new Intent();
                            intent.putExtra("classroomId", inviteCorrectChannelBean.getClassroomId());
                            intent.putExtra("desktopId", inviteCorrectChannelBean.getDesktopId());
                            intent.putExtra("taskId", inviteCorrectChannelBean.getTaskId());
                            // The dialog manager gets the target name as a plain string plus an
                            // Intent carrying classroomId, desktopId and taskId, copied from the
                            // bean.
                            DialogUnifiedManager.getInstance().showInviteCorrectsPapersDialog("StudentCorrectActivity", intent);
                        } else {
                            HLog.d(TAG, "doHandleMsg: 老师取消了你的听令权限！");
                        }
                        String action = "action_socket_tea_invite_stu_correct";
                        ContextMessage.sendMsg(action, inviteCorrectChannelBean);
                    }
                }
                break;

            /**
             * 学生收到老师的批改
             */
            case ISocketCode.CODE_TEA_CORRECT_ANSWER:
                CorrectedAnswerChannelBean correctedAnswerChannelBean = GsonUtil.fromJson(CorrectedAnswerChannelBean.class, socketMessage.getData());
                // Correction results are withheld from super students, because the flag is true.
                if (checkContinue(correctedAnswerChannelBean, true)) {
                    HLog.d(TAG, "doHandleMsg: 老师批改了作业");
                    String action = "action_socket_tea_correct_answer";
                    ContextMessage.sendMsg(action, correctedAnswerChannelBean);
                }
                break;

            /**
             * 老师设置or更新答案
             */
            case ISocketCode.CODE_TEA_SET_OR_UPDATE_TEA_ANSWER:
                ChannelTeacherAnswerBean teacherAnswerBean = GsonUtil.fromJson(ChannelTeacherAnswerBean.class, socketMessage.getData());
                // Answer updates use flag false, so super students get the teacher's answer while
                // they do not get correction results.
                if (checkContinue(teacherAnswerBean, false)) {
                    String action = "action_socket_tea_set_or_update_tea_answer";
                    ContextMessage.sendMsg(action, teacherAnswerBean);
                }
                break;

            /**
             * 老师确定or取消了like
             */
            case ISocketCode.CODE_TEA_CONFIRM_OR_CANCEL_LIKE:
                HLog.d(TAG, "doHandleMsg: 老师确认or取消了like");
                ConfirmOrCancelLike confirmOrCancelLike = GsonUtil.fromJson(ConfirmOrCancelLike.class, socketMessage.getData());
                // Like/unlike confirmation is blocked for super students. The log above runs
                // before the gate, so it appears even when the message is dropped.
                if (checkContinue(confirmOrCancelLike, true)) {
                    String action = "action_socket_tea_confirm_or_cancel_like";
                    ContextMessage.sendMsg(action, confirmOrCancelLike);
                }
                break;

            /**
             * 老师开启or关闭了最终得分
             */
            case ISocketCode.CODE_TEA_OPEN_OR_CLOSE_FINAL_SCORE:
                FinalScoreChannelBean finalScoreChannelBean = GsonUtil.fromJson(FinalScoreChannelBean.class, socketMessage.getData());
                // Final-score switching reaches super students too; only a null bean stops it.
                if (checkContinue(finalScoreChannelBean, false)) {
                    String action = "action_socket_tea_open_or_close_final_score";
                    ContextMessage.sendMsg(action, finalScoreChannelBean);
                }
                break;

            /**
             * 老师设置查看他人的权限
             */
            case ISocketCode.CODE_TEA_LOOK_OTHER_PERMISSION:
                LookOtherPermissionChannelBean lookOtherPermissionChannelBean = GsonUtil.fromJson(LookOtherPermissionChannelBean.class, socketMessage.getData());
                // Permission to look at other students' work uses flag true, so super students
                // never receive this change.
                if (checkContinue(lookOtherPermissionChannelBean, true)) {
                    String action = "action_socket_tea_look_other_permission";
                    ContextMessage.sendMsg(action, lookOtherPermissionChannelBean);
                }
                break;

            /**
             * 老师同步草稿纸卡片是否可见：开启or关闭了草稿纸
             */
            case ISocketCode.CODE_TEA_OPEN_OR_CLOSE_SCRATCH_PAPER:
                SynScratchPaperVisible synScratchPaperVisible = GsonUtil.fromJson(SynScratchPaperVisible.class, socketMessage.getData());
                // Scratch-paper visibility, scroll position and most stroke cases below use flag
                // false, so super students stay in step with the teacher's view.
                if (checkContinue(synScratchPaperVisible, false)) {
                    String action = "action_socket_tea_open_or_close_scratch_paper";
                    ContextMessage.sendMsg(action, synScratchPaperVisible);
                }
                break;

            /**
             * 老师同步滚动视图的位置
             */
            case ISocketCode.CODE_TEA_SEND_SCROLL_VIEW_POSITION:
                SynScrollViewPosition synScrollViewPosition = GsonUtil.fromJson(SynScrollViewPosition.class, socketMessage.getData());
                if (checkContinue(synScrollViewPosition, false)) {
                    String action = "action_socket_tea_send_scroll_view_position";
                    ContextMessage.sendMsg(action, synScrollViewPosition);
                }
                break;

            // This case has no parsing and no gate: the layout-ready broadcast always fires, for
            // super students too, and carries null as its payload.
            case ISocketCode.CODE_STU_LAYOUT_READY:
                ContextMessage.sendMsg("action_stu_layout_ready", null);
                break;

            /**
             * 通道同步：图形笔迹
             */
            case ISocketCode.CODE_TEA_SEND_GEOMETRY_STOKES:
                SocketSendStrokeBean socketSendStrokeBean = GsonUtil.fromJson(SocketSendStrokeBean.class, socketMessage.getData());
                // Plain geometry strokes arrive as SocketSendStrokeBean. The next case carries a
                // Gs bean under a separate action, so each receiver gets only the format it
                // registered for.
                if (checkContinue(socketSendStrokeBean, false)) {
                    HLog.d(TAG, "doHandleMsg: 通道图形笔迹");
                    String action = "action_socket_tea_send_geometry_stokes";
                    ContextMessage.sendMsg(action, socketSendStrokeBean);
                }
                break;


            /**
             * 通道同步：有viewpager index参数和草稿纸参数:图形笔迹
             */
            case ISocketCode.CODE_TEA_SEND_GEOMETRY_STOKES_GS:
                Gs imageSpecBean = GsonUtil.fromJson(Gs.class, socketMessage.getData());
                // The Gs variant goes to its own action name, which ends in "_gs".
                if (checkContinue(imageSpecBean, false)) {
                    HLog.d(TAG, "doHandleMsg: 通道图形笔迹：有viewpager index参数和草稿纸参数");
                    String action = "action_socket_tea_send_geometry_stokes_gs";
                    ContextMessage.sendMsg(action, imageSpecBean);
                }
                break;

            /**
             * 区域笔迹的多种操作：手写区域操作
             */
            case ISocketCode.CODE_TEA_SEND_AREA_STOKES:
                AreaStrokes areaStrokes = GsonUtil.fromJson(AreaStrokes.class, socketMessage.getData());
                // Area-stroke operations travel as one AreaStrokes bean. Any variety of operation
                // inside it is left to the receiver; this class only checks that parsing produced
                // a non-null object.
                if (checkContinue(areaStrokes, false)) {
                    HLog.d(TAG, "doHandleMsg: 通道手写区域操作!");
                    String action = "action_socket_tea_send_area_stokes";
                    ContextMessage.sendMsg(action, areaStrokes);
                }
                break;

            /**
             * 老师发送当前页比例和草稿纸相关信息
             */
            case ISocketCode.CODE_TEA_SEND_IMAGE_PAGE_SCALE_INFO:
                SynScaleInfoBean synScaleInfoBean = GsonUtil.fromJson(SynScaleInfoBean.class, socketMessage.getData());
                if (checkContinue(synScaleInfoBean, false)) {
                    // The action name does not follow the case constant, so receivers must listen
                    // for this exact string.
                    String action = "action_socket_tea_send_material_page_scale_info";
                    ContextMessage.sendMsg(action, synScaleInfoBean);
                }
                break;

            //老师的图片和白板的备注、草稿纸更新了
            case ISocketCode.CODE_TEA_UPDATE_REMARK_STOKES:
                HLog.d(TAG, "doHandleMsg: 老师的图片和白板的备注、草稿纸更新了");
                // The gate tests the raw JSON string, not a parsed object, and parsing runs only
                // once the gate passes. The broadcast therefore carries whatever the parse of
                // non-empty data returns.
                if (checkContinue(socketMessage.getData(), false)) {
                    ContextMessage.sendMsg("action_socket_tea_update_remark_stokes", GsonUtil.fromJson(SocketSendUploadState.class, socketMessage.getData()));
                }
                break;

            //老师同步单个学生的分数
            case ISocketCode.CODE_TEA_SEND_ONE_STUDENT_SCORE:
                StudentScoreChannelBean studentScoreChannelBean = GsonUtil.fromJson(StudentScoreChannelBean.class, socketMessage.getData());
                // A single student's score is forwarded to everyone, super students included; the
                // bean is not checked against the current classroom.
                if (checkContinue(studentScoreChannelBean, false)) {
                    String action = "action_socket_tea_send_one_student_score";
                    ContextMessage.sendMsg(action, studentScoreChannelBean);
                }
                break;

//          老师改变了手写工具的更多配置
            case ISocketCode.CODE_TEA_SEND_HANDWRITING_TOOL_MORE_CONFIG_CHANGE:
                HandWritingToolMoreConfig handWritingToolMoreConfig = GsonUtil.fromJson(HandWritingToolMoreConfig.class, socketMessage.getData());
                // Normal and explanation-mode tool config changes share HandWritingToolMoreConfig
                // and differ only in their action strings.
                if (checkContinue(handWritingToolMoreConfig, false)) {
                    String action = "action_socket_tea_send_handwriting_tool_more_config_change";
                    ContextMessage.sendMsg(action, handWritingToolMoreConfig);
                }
                break;

//          讲解时老师改变了手写工具的更多配置
            case ISocketCode.CODE_TEA_SEND_HANDWRITING_TOOL_MORE_CONFIG_CHANGE_EXPLAIN:
                HandWritingToolMoreConfig handWritingToolMoreConfigExplain = GsonUtil.fromJson(HandWritingToolMoreConfig.class, socketMessage.getData());
                if (checkContinue(handWritingToolMoreConfigExplain, false)) {
                    // This action ends in "Explain" with a capital E, and receivers must match
                    // that case exactly.
                    String action = "action_socket_tea_send_handwriting_tool_more_config_change_Explain";
                    ContextMessage.sendMsg(action, handWritingToolMoreConfigExplain);
                }
                break;

            /**
             * 老师同步整页所有内容
             */
            case ISocketCode.CODE_TEA_SEND_ONE_PAGE_ALL_INFO:
                ChannelPageInfoBean channelPageInfoBean = GsonUtil.fromJson(ChannelPageInfoBean.class, socketMessage.getData());
                // The whole-page sync is broadcast as one ChannelPageInfoBean, with no classroom
                // or role filter beyond a non-null check.
                if (checkContinue(channelPageInfoBean, false)) {
                    ContextMessage.sendMsg("action_socket_tea_send_one_page_all_info", channelPageInfoBean);
                }
                break;

            /**
             * 老师发送学生撤销笔迹
             */
            case ISocketCode.CODE_TEA_SEND_REVOKE_STROKES:
                RevokeStrokesBean revokeStrokesBean = GsonUtil.fromJson(RevokeStrokesBean.class, socketMessage.getData());
                if (checkContinue(revokeStrokesBean, false)) {
                    HLog.d(TAG, "doHandleMsg: 同步中学生收到老师撤销了笔迹");
                    // This action has no "socket" segment, unlike most others here, so it must be
                    // registered exactly as written.
                    ContextMessage.sendMsg("action_tea_send_revoke_strokes", revokeStrokesBean);
                }
                break;

            /**
             * 老师发送学生被修正状态
             */
            case ISocketCode.CODE_SEND_SIMPLE_TO_TEACHER_CHANGE_STUDENT_ANSWER:
                // parseBoolean gives true only for "true" in any letter case; null and any other
                // text give false. Example: "TRUE" becomes true and "yes" becomes false.
                boolean isRevise = Boolean.parseBoolean(socketMessage.getData());
                // The boxed Boolean selects the Object overload, and a boxed value is never null.
                // With flag false, this gate always passes and both true and false are broadcast.
                if (checkContinue(isRevise, false)) {
                    String action = "action_socket_simple_to_teacher_change_student_answer";
                    ContextMessage.sendMsg(action, isRevise);
                }
                break;

            /**
             * 老师发送修正时答案区没有找到学生的涂鸦
             */
            case ISocketCode.CODE_TEA_SEND_CAN_NOT_FOUND_STUDENT_ANSWER_MSG:
                // The raw string uses the String overload, so null or empty data is dropped and
                // any other text is forwarded unchanged.
                String state = socketMessage.getData();
                if (checkContinue(state, false)) {
                    String action = "tea_send_can_not_found_student_answer_msg";
                    ContextMessage.sendMsg(action, state);
                }
                break;

            /**
             * 老师邀请学生帮批云豆作业
             */
            case ISocketCode.CODE_TEA_INVITE_STU_CORRECT_CLOUD_HOMEWORK:
                CloudInviteCorrectBean cloudInviteCorrectBean = GsonUtil.fromJson(CloudInviteCorrectBean.class, socketMessage.getData());
                // Cloud-homework invites are blocked for super students and, on the line below,
                // for other classrooms.
                if (checkContinue(cloudInviteCorrectBean, true)) {
                    HLog.d(TAG, "doHandleMsg: 学生收到老师给学生发邀请他帮批云豆作业的提醒");
                    if (TextUtils.equals(cloudInviteCorrectBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        if (cloudInviteCorrectBean.isInvite()) {
                            HLog.d(TAG, "doHandleMsg: 老师邀请你帮批云豆");
                            Intent intent = new Intent();
                            // Unlike the earlier invite case, the whole bean travels as a single
                            // extra named "CloudInviteCorrectBean", not as separate id fields.
                            intent.putExtra("CloudInviteCorrectBean", cloudInviteCorrectBean);
                            DialogUnifiedManager.getInstance().showInviteCorrectsPapersDialog("student_cloud_correct_activity", intent);
                        } else {
                            HLog.d(TAG, "doHandleMsg: 老师取消了你的批云豆作权限！");
                        }
                        // As with the other invite, the broadcast runs for both invite and cancel.
                        // Its action ends in "2", which receivers must match.
                        String action = "action_tea_invite_stu_correct_cloud_homework2";
                        ContextMessage.sendMsg(action, cloudInviteCorrectBean);
                    }
                }
                break;

            /**
             * 打分权限开关信息
             * 老师开启、关闭 打分按钮
             */
            case ISocketCode.CODE_TEA_SEND_SCORE_SWITCH_MSG:
                ScoreSwitchMsgBean scoreSwitchMsgBean = GsonUtil.fromJson(ScoreSwitchMsgBean.class, socketMessage.getData());
                if (checkContinue(scoreSwitchMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: 学生收到老师开关打分权限");
                    // A score-switch message for another classroom is dropped silently. This case
                    // opens no dialog and only broadcasts.
                    if (TextUtils.equals(scoreSwitchMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_tea_send_score_switch_msg", scoreSwitchMsgBean);
                    }
                }
                break;

            /**
             * 文档作业 学生收到老师要求重拍了。。。
             */
            case 1020010:
                // Document-homework cases use literal codes in the 1020xxx range, not ISocketCode
                // constants. Each one requires a non-null bean, a non-super student and a matching
                // classroom id.
                IDocSocketCode.DocTeaSendMsgBean docTeaSendMsgBeanDelete = GsonUtil.fromJson(IDocSocketCode.DocTeaSendMsgBean.class, socketMessage.getData());
                if (checkContinue(docTeaSendMsgBeanDelete, true)) {
                    HLog.d(TAG, "doHandleMsg: 文档作业 学生收到老师要求重拍了。。。");
                    if (TextUtils.equals(docTeaSendMsgBeanDelete.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_tea_delete_and_retake_msg", docTeaSendMsgBeanDelete);
                    }
                }

                break;
            /**
             * 老师要求学生上交当前最新阅读的笔迹
             */
            case ISocketCode.CODE_TEA_ASK_STUDENT_UPLOAD_CURR_ANSWER_MSG:
                String requestUploadAnswer = socketMessage.getData();
                // This case checks emptiness directly instead of calling checkContinue. The
                // super-student role therefore does not block it, and the raw string is forwarded.
                if (!TextUtils.isEmpty(requestUploadAnswer)) {
                    HLog.d(TAG, "doHandleMsg: 学生收到老师要求上交最新阅读的笔迹");
                    ContextMessage.sendMsg("action_tea_ask_student_upload_curr_answer_msg", requestUploadAnswer);
                }
                break;

            case 1020001:
                // A modify request for document homework is forwarded only to the matching
                // classroom.
                IDocSocketCode.DocTeaAskModifyMsgBean docTeaAskModifyMsgBean = GsonUtil.fromJson(IDocSocketCode.DocTeaAskModifyMsgBean.class, socketMessage.getData());
                if (checkContinue(docTeaAskModifyMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: 文档作业 学生收到老师要求修正");
                    if (TextUtils.equals(docTeaAskModifyMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_tea_ask_stu_modify", docTeaAskModifyMsgBean);
                    }
                }

                break;
            case 1020002:
                // Teacher corrections on document homework share the same three-part gate and go
                // out under their own action.
                IDocSocketCode.DocTeaCorrectMsgBean docTeaCorrectMsgBean = GsonUtil.fromJson(IDocSocketCode.DocTeaCorrectMsgBean.class, socketMessage.getData());
                if (checkContinue(docTeaCorrectMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: 文档作业 学生收到老师批改了");
                    if (TextUtils.equals(docTeaCorrectMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_tea_correct_stu_homework", docTeaCorrectMsgBean);
                    }
                }

                break;
            case 1020005:
                // Adding work to the showcase follows the same gate as the other document cases.
                IDocSocketCode.DocTeaAddGoodShowMsgBean docTeaAddGoodShowMsgBean = GsonUtil.fromJson(IDocSocketCode.DocTeaAddGoodShowMsgBean.class, socketMessage.getData());
                if (checkContinue(docTeaAddGoodShowMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: 文档作业 学生收到老师添加优展了。。。");
                    if (TextUtils.equals(docTeaAddGoodShowMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_tea_add_stu_homework_to_good_show_msg", docTeaAddGoodShowMsgBean);
                    }
                }
                break;
            case 1020006:
                // Updated original-document strokes are broadcast only for the current classroom.
                IDocSocketCode.DocTeaUpdateDocumentStrokesMsgBean updateDocumentStrokesMsgBean = GsonUtil.fromJson(IDocSocketCode.DocTeaUpdateDocumentStrokesMsgBean.class, socketMessage.getData());
                if (checkContinue(updateDocumentStrokesMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: 文档作业 学生收到老师更新原卷笔迹了。。。");
                    if (TextUtils.equals(updateDocumentStrokesMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_tea_update_document_strokes_msg", updateDocumentStrokesMsgBean);
                    }
                }
                break;
            case 1020007:
                // Document answer updates use their own bean type and action.
                IDocSocketCode.DocTeaUpdateDocumentAnswerMsgBean updateDocumentAnswerMsgBean = GsonUtil.fromJson(IDocSocketCode.DocTeaUpdateDocumentAnswerMsgBean.class, socketMessage.getData());
                if (checkContinue(updateDocumentAnswerMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: 文档作业 学生收到老师更新答案了。。。");
                    if (TextUtils.equals(updateDocumentAnswerMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_tea_update_document_answer_msg", updateDocumentAnswerMsgBean);
                    }
                }
                break;
            case 1020003:
                // Code 1020003 reuses DocTeaAskModifyMsgBean, the bean of 1020001, but under a
                // different action, so one bean shape reaches two distinct receivers.
                IDocSocketCode.DocTeaAskModifyMsgBean answerModifyMsgBean = GsonUtil.fromJson(IDocSocketCode.DocTeaAskModifyMsgBean.class, socketMessage.getData());
                if (checkContinue(answerModifyMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: 文档作业 老师要求学生上交当前最新");
                    if (TextUtils.equals(answerModifyMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_doc_tea_ask_student_upload_curr_answer_msg", answerModifyMsgBean);
                    }
                }
                break;
            case 1020008:
                // Code 1020008 does not broadcast. When the gate and classroom check pass, it
                // hands the bean to HelpCorrectRemindHelper, which shows a reminder dialog.
                IDocSocketCode.DocTeaInviteCorrectMsgBean inviteCorrectMsgBean = GsonUtil.fromJson(IDocSocketCode.DocTeaInviteCorrectMsgBean.class, socketMessage.getData());
                if (checkContinue(inviteCorrectMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: 文档作业 学生收到老师更新答案了。。。");
                    if (TextUtils.equals(inviteCorrectMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        HLog.d(TAG, "doHandleMsg: 老师邀请你帮批文档作业");
                        HelpCorrectRemindHelper.INSTANCE.showRemindDialog(inviteCorrectMsgBean);
                    }
                }
                break;
            case 1021001:
                // AI Q&A cases use literal codes in the 1021xxx range and the same gate: a
                // non-null bean, flag true and a matching classroom id.
                IAiQASocketCode.ClearAskMsgBean clearAskMsgBean = GsonUtil.fromJson(IAiQASocketCode.ClearAskMsgBean.class, socketMessage.getData());
                if (checkContinue(clearAskMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: Ai问答 老师清屏了。。。");
                    if (TextUtils.equals(clearAskMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_tea_clear_ask_list", clearAskMsgBean);
                    }
                }
                break;
            case 1021002:
                IAiQASocketCode.SetEnableVisibleMsgBean setEnableVisibleMsgBean = GsonUtil.fromJson(IAiQASocketCode.SetEnableVisibleMsgBean.class, socketMessage.getData());
                // Mutual-view mode is toggled with SetEnableVisibleMsgBean, the same bean that
                // cases 1021004 to 1021007 use.
                if (checkContinue(setEnableVisibleMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: Ai问答 老师开启or关闭了互看模式。。。");
                    if (TextUtils.equals(setEnableVisibleMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_tea_set_enable_visible", setEnableVisibleMsgBean);
                    }
                }
                break;

            case 1021003:
                // A new Q&A entry is broadcast only to the current classroom.
                IAiQASocketCode.NewlyAddAskMsgBean newlyAddAskMsgBean = GsonUtil.fromJson(IAiQASocketCode.NewlyAddAskMsgBean.class, socketMessage.getData());
                if (checkContinue(newlyAddAskMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: Ai问答 新增问答。。。");
                    if (TextUtils.equals(newlyAddAskMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_newly_add_ask_msg", newlyAddAskMsgBean);
                    }
                }
                break;
            case 1021004:
                // Codes 1021004 to 1021007 all parse SetEnableVisibleMsgBean. Only the action
                // string tells a receiver whether photo, voice, AI or send-question permission
                // changed.
                IAiQASocketCode.SetEnableVisibleMsgBean enableTakePhotoMsgBean = GsonUtil.fromJson(IAiQASocketCode.SetEnableVisibleMsgBean.class, socketMessage.getData());
                if (checkContinue(enableTakePhotoMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: Ai问答 权限设置拍照 。。。");
                    if (TextUtils.equals(enableTakePhotoMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_enable_take_photo_msg", enableTakePhotoMsgBean);
                    }
                }
                break;
            case 1021005:
                IAiQASocketCode.SetEnableVisibleMsgBean enableVoiceMsgBean = GsonUtil.fromJson(IAiQASocketCode.SetEnableVisibleMsgBean.class, socketMessage.getData());
                if (checkContinue(enableVoiceMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: Ai问答 权限设置语音 。。。");
                    if (TextUtils.equals(enableVoiceMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_enable_voice_msg", enableVoiceMsgBean);
                    }
                }
                break;
            case 1021006:
                // The AI permission switch logs the same text as the voice case. It is told apart
                // only by the "action_enable_ai_msg" action.
                IAiQASocketCode.SetEnableVisibleMsgBean enableAiMsgBean = GsonUtil.fromJson(IAiQASocketCode.SetEnableVisibleMsgBean.class, socketMessage.getData());
                if (checkContinue(enableAiMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: Ai问答 权限设置语音 。。。");
                    if (TextUtils.equals(enableAiMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_enable_ai_msg", enableAiMsgBean);
                    }
                }
                break;
            case 1021007:
                // The send-question permission is the last of the four switches that share this
                // bean.
                IAiQASocketCode.SetEnableVisibleMsgBean enableSendAskMsgBean = GsonUtil.fromJson(IAiQASocketCode.SetEnableVisibleMsgBean.class, socketMessage.getData());
                if (checkContinue(enableSendAskMsgBean, true)) {
                    HLog.d(TAG, "doHandleMsg: 提问发送 权限设置 。。。");
                    if (TextUtils.equals(enableSendAskMsgBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_enable_send_ask", enableSendAskMsgBean);
                    }
                }
                break;
            case ISocketCode.SIMPLE_TOPIC_CLEAR:
                // The clear-topic data is forwarded as the raw string; only null or empty data is
                // dropped, and super students receive it.
                String clearAllData = socketMessage.getData();
                if (checkContinue(clearAllData, false)) {
                    String action = "action_simple_topic_all_clear";
                    ContextMessage.sendMsg(action, clearAllData);
                }
                break;
            case ISocketCode.CODE_TEA_START_ONE_KEY_MUTUAL_BATCH:
                // The raw data is logged in full before the gate, so it is logged even for super
                // students whose message is then dropped.
                HLog.d(TAG, "doHandleMsg: 学生收到一键互批指令 data=" + socketMessage.getData());
                if (checkContinue(socketMessage.getData(), true)) {
                    ContextMessage.sendMsg("action_socket_tea_start_one_key_mutual_batch", socketMessage.getData());
                }
                break;

            // Unknown type codes broadcast nothing but still reach the listener loop below.
            default:
                break;
        }


        // Listener dispatch runs after whichever case breaks, so listeners see every message
        // whatever the switch did.
        if (onMessageHandlerListenerList != null) {
            // The loop indexes this snapshot, and its bound is read once at the start. A listener
            // that adds or removes listeners during its callback therefore does not change which
            // listeners are asked this time.
            List<OnMessageHandlerListener> onMessageHandlerListeners = new ArrayList<>(onMessageHandlerListenerList);
            // Walks newest to oldest. Example: after adding A, B and C, index 2 asks C first; if C
            // returns true, the loop breaks and B and A are never asked.
            for (int i = onMessageHandlerListenerList.size() - 1; i >= 0; i--) {
                if (onMessageHandlerListeners.get(i).onMessageHandler(socketMessage)) {
                    break;
                }
            }
        }
    }

    /**
     * Fixed tag required by SocketMsgDoHandAction; it is the same on every call.
     */
    @Override
    public String getCreateTag() {
        return "simple_tea";
    }

    /**
     * String overload, chosen when a String is passed. The role check comes first, then
     * TextUtils.isEmpty, which treats null as empty. Example: a super student with flag true and
     * data "{}" gets false; a normal student with data "" also gets false.
     */
    private boolean checkContinue(String dataJsonStr, boolean isSuperStuNotAllow) {
        // When the flag is false, the role does not matter and only the data decides.
        if (SuperRoleConfig.isSuperStu() && isSuperStuNotAllow) {
            return false;
        } else if (TextUtils.isEmpty(dataJsonStr)) {
            return false;
        }
        return true;
    }

    /**
     * Object overload, chosen for parsed beans and the boxed Boolean. It rejects only null and
     * never inspects the object's fields.
     */
    private boolean checkContinue(Object obj, boolean isSuperStuNotAllow) {
        if (SuperRoleConfig.isSuperStu() && isSuperStuNotAllow) {
            return false;
        } else if (obj == null) {
            return false;
        }
        return true;
    }

    /**
     * Returning true consumes the message, so listeners added earlier are not asked. Returning
     * false passes it to the next older listener.
     */
    public interface OnMessageHandlerListener {
        boolean onMessageHandler(SocketMessage socketMessage);
    }
}
