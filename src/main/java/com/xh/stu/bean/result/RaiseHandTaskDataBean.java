package com.xh.stu.bean.result;

/**
 * The data of /api/v1/stu/classroom/taskDetail for a raise-hand task: the student's answer sheet.
 */
public class RaiseHandTaskDataBean {

    /**
     * Null when the answer has no answerSheet, so check it before reading the vote.
     */
    private RaiseHandTaskAnswerSheetBean answerSheet;

    public RaiseHandTaskAnswerSheetBean getAnswerSheet() {
        return answerSheet;
    }

    public void setAnswerSheet(RaiseHandTaskAnswerSheetBean answerSheet) {
        this.answerSheet = answerSheet;
    }

    @Override
    public String toString() {
        return "RaiseHandTaskDataBean{answerSheet=" + answerSheet + "}";
    }
}
