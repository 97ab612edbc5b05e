/*
 * Builds the student side's outgoing quick-write messages. Four package-private methods wrap a
 * data bean in a SocketMessage and send it through StartServiceHelper to all peers, to the
 * teacher, to the current desktop, or to the teacher's user ID. The public methods instead post a
 * QuickStatustMsgBean as JSON under the local action action_changed_quick_write_status.
 * QuickWriteStuIMManager routes that action to handQuickStatus once its guards let the message
 * through.
 */
package com.xh.quickhandwrite.stu.manger;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.QuickWriteUpdateStrokesBean;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.quickhandwrite.common.QuickStatustMsgBean;
import com.xh.quickhandwrite.common.QuickWriteMarkStatus;
import com.xh.quickhandwrite.common.QuickWriteRecommendStatus;
import com.xh.quickhandwrite.common.QuickWriteSubmitBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class QuickWriteStuSendHelper {
    /**
     * The nickname and student ID come from StudentClassRoomConfig, so the sender is always the
     * current student and is never passed in as a parameter.
     */
    static void sendMessageToTeaAndStu(String taskId, String strokeUrl, String thumbnailUrl) {
        QuickWriteUpdateStrokesBean bean = new QuickWriteUpdateStrokesBean(StudentClassRoomConfig.getInstance().getNickName(),
                StudentClassRoomConfig.getInstance().getStudentId(), taskId, strokeUrl, thumbnailUrl);
        SocketMessage localBean = new SocketMessage();
        localBean.setType(ISocketCode.CODE_STU_SEND_QUICK_WRITE_STROKES_TO_OTHER);
        localBean.setDataBean(bean);
        localBean.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgStudentToAll(localBean);
    }

    /**
     * The submission carries only the student and desktop IDs, both read from
     * StudentClassRoomConfig.
     */
    static void sendMessageToTea() {
        QuickWriteSubmitBean bean = new QuickWriteSubmitBean();
        bean.setStuId(StudentClassRoomConfig.getInstance().getStudentId());
        bean.setDesktopId(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());

        SocketMessage message = new SocketMessage();
        message.setType(ISocketCode.CODE_STU_SUBMIT_QUICK_WRITE_ANSWER);
        message.setDataBean(bean);
        message.setMessageCreateByWwz();
        long teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        // The long teacher ID is cast to int for this call.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, (int) teacherId);
    }

    /**
     * Sends the mark flag for stuId to the current classroom desktop only; here the type is set
     * through setMessageType rather than setType.
     */
    static void sendMarkToDesktop(boolean isMark, long stuId) {
        QuickWriteMarkStatus bean = new QuickWriteMarkStatus();
        bean.setStuId(stuId);
        bean.setMark(isMark);
        SocketMessage msg = new SocketMessage();
        msg.setMessageCreateByWwz();
        msg.setDataBean(bean);
        msg.setMessageType(ISocketCode.CODE_TEA_SEND_MARK_MSG);
        StartServiceHelper.getInstance().sendMsgToOneDeskTop(msg, StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
    }

    /**
     * Carries the same flag as sendMarkToDesktop, but wraps it as a recommend status and sends it
     * to the teacher's user ID without an int cast.
     */
    static void sendMarkToMainTeacher(boolean isMark, long stuId) {
        QuickWriteRecommendStatus bean = new QuickWriteRecommendStatus();
        bean.setStuId(stuId);
        bean.setRecommend(isMark);
        SocketMessage msg = new SocketMessage();
        msg.setMessageCreateByWwz();
        msg.setDataBean(bean);
        msg.setMessageType(ISocketCode.CODE_TEA_SEND_RECOMMEND_MSG);
        StartServiceHelper.getInstance().sendSocketMsgToUserId(msg, StudentClassRoomConfig.getInstance().getTeacherId());
        HLog.d("QuickWriteStuSendHelper", "msg:" + msg.toString() + "teacherId:" + StudentClassRoomConfig.getInstance().getTeacherId());

    }

    public static void sendPauseStatusToStuSelf(String quickWriterId, boolean pause) {
        QuickStatustMsgBean quickStatustMsgBean = new QuickStatustMsgBean();
        quickStatustMsgBean.setQuickWriteId(quickWriterId);
        // A pause value of true gives status 2 and false gives 3; start and current time are both
        // stamped with the same moment.
        quickStatustMsgBean.setQuickStatus(pause ? 2 : 3);
        quickStatustMsgBean.setStartTime(System.currentTimeMillis());
        quickStatustMsgBean.setCurrentTime(System.currentTimeMillis());
        ContextMessage.sendMsg("action_changed_quick_write_status", GsonUtil.toJsonStr(quickStatustMsgBean));
    }

    /**
     * Status 0, with the given ID used as both the parent ID and the quick-write ID, and flagged
     * transparent.
     */
    public static void sendStartQuickWriteToStuSelf(String quickWriterId) {
        QuickStatustMsgBean quickStatustMsgBean = new QuickStatustMsgBean();
        quickStatustMsgBean.setParentQuickWriteId(quickWriterId);
        quickStatustMsgBean.setQuickWriteId(quickWriterId);
        quickStatustMsgBean.setQuickStatus(0);
        quickStatustMsgBean.setStartTime(System.currentTimeMillis());
        quickStatustMsgBean.setCurrentTime(System.currentTimeMillis());
        quickStatustMsgBean.setTransparent(true);
        ContextMessage.sendMsg("action_changed_quick_write_status", GsonUtil.toJsonStr(quickStatustMsgBean));
    }

    /**
     * Only status 1 is set, so this message carries no quick-write ID and no times.
     */
    public static void sendCloseQuickWriteToStuSelf(String quickWriterId) {
        QuickStatustMsgBean quickStatustMsgBean = new QuickStatustMsgBean();
        quickStatustMsgBean.setQuickStatus(1);
        ContextMessage.sendMsg("action_changed_quick_write_status", GsonUtil.toJsonStr(quickStatustMsgBean));
    }

    /**
     * Builds the same fields as the start message but also flags it single. A type of 1 yields
     * status 2, and any other type, such as 0, yields status 0.
     */
    public static void sendRecoverToStuSelf(String quickWriterId, int type) {
        QuickStatustMsgBean quickStatustMsgBean = new QuickStatustMsgBean();
        quickStatustMsgBean.setParentQuickWriteId(quickWriterId);
        quickStatustMsgBean.setQuickWriteId(quickWriterId);
        quickStatustMsgBean.setSingle(true);
        quickStatustMsgBean.setQuickStatus(type == 1 ? 2 : 0);
        quickStatustMsgBean.setStartTime(System.currentTimeMillis());
        quickStatustMsgBean.setCurrentTime(System.currentTimeMillis());
        quickStatustMsgBean.setTransparent(true);
        ContextMessage.sendMsg("action_changed_quick_write_status", GsonUtil.toJsonStr(quickStatustMsgBean));
    }
}
