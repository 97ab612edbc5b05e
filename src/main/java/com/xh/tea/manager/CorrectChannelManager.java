/*
 * Sends the teacher's correction-session commands over the classroom socket. Each method wraps a
 * string or bean payload in a SocketMessage with a fixed message type. It then hands the message
 * to StartServiceHelper, which delivers it either to every student or to one student by id. No
 * method waits for a reply or keeps state; the only stored value is the lazily created instance.
 */
package com.xh.tea.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.bean.channel.InviteCorrectChannelBean;
import com.xh.comm.bean.channel.LookOtherPermissionChannelBean;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.log.HLog;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 类描述：纠错渠道 管理器
 */
public class CorrectChannelManager {

    private static final String TAG = "CorrectChannelManager";

    private static CorrectChannelManager instance;

    private CorrectChannelManager() {

    }

    /**
     * Creates the instance on the first call, without locking.
     */
    public static CorrectChannelManager getInstance() {
        if (instance == null) {
            instance = new CorrectChannelManager();
        }
        return instance;
    }

    /**
     * 开始 订正   一键互帮订正  全部一起修改
     *
     * @param correctWorkPackIdJsonArray jsonArray<String>  订正包list集合
     */
    public void sendStartTotalModifyMsg(String correctWorkPackIdJsonArray) {
        // The JSON array string is sent as raw data under type 221 to all students;
        // sendStartSingleModifyMsg sends the same kind of payload under 222 to one student.
        SocketMessage socketMessage = SocketMessage.getInstance().setDataString(correctWorkPackIdJsonArray).setMessageType(221).setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 开始 订正   一键互帮订正  一个一个修改
     *
     * @param correctWorkPackIdJsonArray jsonArray<String>  订正包list集合
     */
    public void sendStartSingleModifyMsg(String correctWorkPackIdJsonArray, int studentId) {
        SocketMessage socketMessage = SocketMessage.getInstance().setDataString(correctWorkPackIdJsonArray).setMessageType(222).setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, studentId);
    }

    /**
     * -- 通知学生 老师确定或者取消了学生点赞
     */
    public void sendConfirmOrCancelLikeMsg(ConfirmOrCancelLike confirmOrCancelLike, int studentId) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(confirmOrCancelLike);
        socketMessage.setMessageType(227);
        socketMessage.setMessageCreateBYSimple(true);
        // Goes only to the student whose id is given, under type 227.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, studentId);
    }


    /**
     * 通知 学生 去听指令
     */
    public void sendInviteStuCorrectMsg(String correctWorkPackId, boolean isInviteOrCancelInvite, int studentId) {
        SocketMessage socketMessage = new SocketMessage();
        String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        // Classroom id and desktop id are whatever ClassRoomConfig holds at send time. Invite and
        // cancel share type 223 and differ only by the boolean in the bean.
        socketMessage.setDataBean(new InviteCorrectChannelBean(classroomId, desktopId, correctWorkPackId, isInviteOrCancelInvite));
        socketMessage.setMessageType(223);
        socketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, studentId);
        HLog.d(TAG, "sendInviteStuCorrectMsg: 老师" + (isInviteOrCancelInvite ? "邀请" : "取消") + "学生去听令 " + "学生id=" + studentId);
    }


    /**
     * -- 老师 开始订正，获取学生当前答案
     */
    public void sendCorrectedAnswerMsg(CorrectedAnswerChannelBean correctedAnswerBean, int studentId) {
        // Built through chained setters on the object returned by SocketMessage.getInstance(),
        // unlike the methods that construct a new SocketMessage.
        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(correctedAnswerBean).setMessageType(225).setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, studentId);
    }


    /**
     * -- 要求学生上交进度（发给单个学生）
     */
    public void sendAskAllStudentSubmitMsg(ChannelForceHandInBean channelForceHandInBean, int studentId) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(channelForceHandInBean);
        // Type 110 and setMessageCreateByWwz are shared with the class-wide overload below, so
        // both send the same message and differ only in delivery target.
        socketMessage.setMessageType(110);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, studentId);
    }


    /**
     * -- 要求全班学生上交进度
     */
    public void sendAskAllStudentSubmitMsg(ChannelForceHandInBean channelForceHandInBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(channelForceHandInBean);
        socketMessage.setMessageType(110);
        socketMessage.setMessageCreateByWwz();
        // Broadcast counterpart of the single-student overload above.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 老师 设置老师答案，通知全班学生
     */
    public void sendSetTeacherAnswerMsg(ChannelTeacherAnswerBean channelTeacherAnswerBean) {
        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(channelTeacherAnswerBean).setMessageType(226).setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * -- 老师 停止订正，关闭综合讲评页面
     */
    public void sendCloseFinalScoreMsg(String teacherId, boolean isCorrectData) {
        // The teacher id and isCorrectData flag are wrapped in a FinalScoreChannelBean and
        // broadcast under type 228.
        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(new FinalScoreChannelBean(teacherId, isCorrectData)).setMessageType(228).setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }


    /**
     * 通知全班 查看他人权限
     */
    public void sendLookOtherPermissionMsg(LookOtherPermissionChannelBean lookOtherPermissionChannelBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(lookOtherPermissionChannelBean);
        // Broadcast to every student under type 230.
        socketMessage.setMessageType(230);
        socketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }


    /**
     * 开始 一键互帮批阅
     */
    public void sendStartOneKeyMutualBatchMsg(String correctWorkPackIdJsonArray) {
        SocketMessage socketMessage = new SocketMessage();
        // As in sendStartTotalModifyMsg, the pack id array goes out as a raw data string, here
        // under type 233.
        socketMessage.setDataString(correctWorkPackIdJsonArray);
        socketMessage.setMessageType(233);
        socketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

}
