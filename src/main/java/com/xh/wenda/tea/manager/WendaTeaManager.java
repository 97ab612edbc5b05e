/*
 * Holds the teacher-side session state as a lazily created singleton: the task id, the ask-answer
 * id, an integer status and a de-duplicated list of student ids. Messages go out through
 * WendaTeaSendHelper, and published status changes go through AskAnswerStatusHelper. Several
 * methods act only at a given status, so the call order matters.
 */
package com.xh.wenda.tea.manager;

import com.xh.wenda.common.bean.TeaAskAnswerStatus;

import java.util.ArrayList;
import java.util.List;

public class WendaTeaManager {
    private static WendaTeaManager instance;
    private String askAnswerId;//问答id
    private String taskId;
    /**
     * Status 0 is set by init, previewClose, clear and teaClearData, 1 by realClose, 2 by
     * showWenDaDialog, and 3 by realStartAsnAnswer, which marks the session as open.
     */
    private int currentAskAnswerStatus;//当前问答状态
    private List<Integer> stuIdList = new ArrayList<>();

    private WendaTeaManager() {

    }

    public static WendaTeaManager getInstance() {
        if (instance == null) {
            synchronized (WendaTeaManager.class) {
                if (instance == null) {
                    instance = new WendaTeaManager();
                }
            }
        }
        return instance;
    }

    public void showWenDaDialog() {
        currentAskAnswerStatus = 2;
        AskAnswerStatusHelper.getInstance().doChangedAskAnswerStatus(new TeaAskAnswerStatus("", 2));
        TeaWendaListLayoutManager.getInstance().showTeaWendaListLayout(taskId);
    }


    public void init(String taskId) {
        this.taskId = taskId;
        currentAskAnswerStatus = 0;
    }

    private void resetStuCount() {
        stuIdList.clear();
    }


    /**
     * Keeps ids unique by boxing the id and checking with contains: ids 5, 7, 5 leave [5, 7].
     */
    public void changedStuCount(int stuId) {
        if (!stuIdList.contains(stuId))
            stuIdList.add(stuId);
    }


    public void sendAskAnswerInfoToSingleStu(String stuId) {
        if (currentAskAnswerStatus == 3)// 开启问答状态
            WendaTeaSendHelper.sendAskAnswerInfoToSingleStu(stuId, askAnswerId);
    }

    public String getAskAnswerId() {
        return askAnswerId;
    }


    /**
     * Stores the id and broadcasts, but the status is unchanged; targeted resends wait for
     * realStartAsnAnswer to set 3.
     */
    public void sendStartAskAnswer(String askAnswerId) {
        this.askAnswerId = askAnswerId;
        WendaTeaSendHelper.sendStartAskAnswer(askAnswerId);
    }

    public void sendCloseAskAnswer() {
        // The id is read for the message before the next line clears it.
        WendaTeaSendHelper.sendCloseAskAnswer(askAnswerId);
        askAnswerId = null;
    }


    public void forceClose() {
        if (currentAskAnswerStatus == 0) {
            getInstance().sendCloseAskAnswer();
        }
    }

    /**
     * 真正的发送开始消息
     */
    public void realStartAsnAnswer() {
        currentAskAnswerStatus = 3;
        AskAnswerStatusHelper.getInstance().doChangedAskAnswerStatus(new TeaAskAnswerStatus("", 3));
    }

    /**
     * 真正的发送结束消息
     */
    public void realClose() {
        currentAskAnswerStatus = 1;
        AskAnswerStatusHelper.getInstance().doChangedAskAnswerStatus(new TeaAskAnswerStatus("", 1));
    }


    /**
     * 单纯的关闭
     */
    public void previewClose() {
        currentAskAnswerStatus = 0;
    }


    /**
     * 真正关闭了
     */
    public void forceClosePreview() {
        // Only an open session at status 3 is closed over the socket. The status then returns to 0
        // and the layout is told either way.
        if (currentAskAnswerStatus == 3) {
            sendCloseAskAnswer();
        }


        previewClose();
        TeaWendaListLayoutManager.getInstance().forceClosePreview();
    }

    public void clear() {
        stuIdList.clear();
        askAnswerId = null;//关闭以后清空id
        currentAskAnswerStatus = 0;

        TeaWendaListLayoutManager.getInstance().clear();
    }

    /**
     * Unlike clear, this keeps askAnswerId and the student id list.
     */
    public void teaClearData() {

        currentAskAnswerStatus = 0;

        TeaWendaListLayoutManager.getInstance().clear();
    }

    public void getUnsendIds(String stuId, String sendXuanbanId) {


    }
}
