package com.xh.new_wenda.tea.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.new_wenda.common.bean.NewWendaMsgBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * The teacher's question-and-answer socket messages (type 711), sent to every client; the
 * students' list and detail presenters read the codes of NewWendaMsgBean.
 */
public class TeaNewWenDaMsgHelper {

    //通知问题已删除
    public static void sendDeleteQues(String questionId) {
        NewWendaMsgBean newWendaMsgBean = new NewWendaMsgBean();
        newWendaMsgBean.setType(NewWendaMsgBean.CODE_DELETE_QUESTION);
        newWendaMsgBean.setQuestionId(questionId);
        send(newWendaMsgBean);
    }

    //通知回答已删除
    public static void sendDeleteAnswer(String questionId, String answerId) {
        NewWendaMsgBean newWendaMsgBean = new NewWendaMsgBean();
        newWendaMsgBean.setType(NewWendaMsgBean.CODE_DELETE_ANSWER);
        newWendaMsgBean.setQuestionId(questionId);
        newWendaMsgBean.setAnswerId(answerId);
        send(newWendaMsgBean);
    }

    /**
     * @param type   0 the asking switch, 1 the answering switch
     * @param status the switch's new value
     */
    public static void sendWenDaStatus(int type, int status, String taskId) {
        // type 0 is the asking switch and 1 the answering switch; status is that switch's new
        // value.
        NewWendaMsgBean newWendaMsgBean = new NewWendaMsgBean(type, status);
        newWendaMsgBean.setTaskId(taskId);
        send(newWendaMsgBean);
    }

    private static void send(NewWendaMsgBean newWendaMsgBean) {
        // Every message carries the sending teacher's user id.
        newWendaMsgBean.setOperationUserId(ClassRoomConfig.getInstance().getUserId());
        SocketMessage msgBean = new SocketMessage();
        msgBean.setMessageCreateBDefault();
        msgBean.setDataBean(newWendaMsgBean);
        // 711 marks these as question-and-answer messages; the codes inside NewWendaMsgBean tell
        // them apart.
        msgBean.setMessageType(711);
        // Goes to every client, not one student, so each student's list and detail see deletes and
        // switch changes.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(msgBean);
    }
}
