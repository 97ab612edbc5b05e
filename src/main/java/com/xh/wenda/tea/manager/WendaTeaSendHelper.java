/*
 * Builds teacher-to-student socket messages for the question-and-answer feature and passes them to
 * StartServiceHelper. Each method fills a new SocketMessage with a data bean, calls
 * setMessageCreateBDefault and sets the type. Type 800 carries an ask-answer status bean, and 804
 * carries the teacher's verdict on a reply.
 */
package com.xh.wenda.tea.manager;

import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.wenda.common.bean.TeaAskAnswerStatus;
import com.xh.wenda.common.bean.TeaSocketAskAnswerBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

class WendaTeaSendHelper {

    /**
     * Sends the open status 3 only to the given id string. The message is flagged as
     * single-student and carries the start time held by TeaWendaListLayoutManager.
     */
    public static void sendAskAnswerInfoToSingleStu(String stuId, String askAnswerId) {
        SocketMessage data = new SocketMessage();
        TeaAskAnswerStatus teaAskAnswerStatus = new TeaAskAnswerStatus(askAnswerId, 3);
        teaAskAnswerStatus.setSingleStu(true);
        teaAskAnswerStatus.setStartTime(TeaWendaListLayoutManager.getInstance().getStartTime());
        data.setDataBean(teaAskAnswerStatus);
        data.setMessageCreateBDefault();
        data.setType(800);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(data, stuId);
    }

    /**
     * 发送 开始
     */
    public static void sendStartAskAnswer(String askAnswerId) {
        SocketMessage data = new SocketMessage();
        data.setDataBean(new TeaAskAnswerStatus(askAnswerId, 3));
        data.setMessageCreateBDefault();
        data.setType(800);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(data);
    }

    /**
     * 发送 结束
     */
    public static void sendCloseAskAnswer(String askAnswerId) {
        // Uses the same type 800 as the start message; only the status, 1 instead of 3, tells them
        // apart.
        SocketMessage data = new SocketMessage();
        data.setDataBean(new TeaAskAnswerStatus(askAnswerId, 1));
        data.setMessageCreateBDefault();
        data.setType(800);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(data);
    }

    /**
     * 发送教师通过问答结果
     */
    public static void sendTeaPassStatus(String askAnswerId, String replyId, int status, int stuId, String reply) {
        TeaSocketAskAnswerBean teaSocketAnswerBean = new TeaSocketAskAnswerBean(askAnswerId, replyId, status, stuId);
        // replyId goes into the constructor, while reply is set through setReplayId.
        teaSocketAnswerBean.setReplayId(reply);
        SocketMessage data = new SocketMessage();
        data.setDataBean(teaSocketAnswerBean);
        data.setMessageCreateBDefault();
        data.setType(804);
        // In a small class the message goes only to the desktop found for stuId; otherwise it is
        // broadcast to all.
        if (DivisionClassManager.getInstance().isSmallClass()) {
            StartServiceHelper.getInstance().sendMsgToOneDeskTop(data, DivisionClassManager.getInstance().getDesktopIdByStuId(stuId));
        } else {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(data);
        }


    }


}
