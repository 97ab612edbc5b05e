/*
 * One page of answers shown to a student. The student's own answer is kept in a separate field
 * from the page list, and the total count is a third separate value.
 */
package com.xh.quickhandwrite.stu.bean;

import java.util.List;

/**
 * One page of quick-write answers seen by a student, with the student's own answer and the total count.
 */
public class QuickWriteStuListBean {
    /**
     * Held apart from quickWriterMsgDTOS, so the code using it cannot assume the student's own
     * answer also appears in that list.
     */
    private QuickWriteDetail currentStudentMsgInfo;
    private List<QuickWriteDetail> quickWriterMsgDTOS;
    /**
     * Set on its own and not computed from quickWriterMsgDTOS, so it need not equal that list's
     * size.
     */
    private int totalNum;

    public QuickWriteDetail getCurrentStudentMsgInfo() {
        return currentStudentMsgInfo;
    }

    public void setCurrentStudentMsgInfo(QuickWriteDetail currentStudentMsgInfo) {
        this.currentStudentMsgInfo = currentStudentMsgInfo;
    }

    public List<QuickWriteDetail> getQuickWriterMsgDTOS() {
        return quickWriterMsgDTOS;
    }

    public void setQuickWriterMsgDTOS(List<QuickWriteDetail> quickWriterMsgDTOS) {
        this.quickWriterMsgDTOS = quickWriterMsgDTOS;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public String toString() {
        return "QuickWriteStuListBean{" +
                "currentStudentMsgInfo=" + currentStudentMsgInfo +
                ", quickWriterMsgDTOS=" + quickWriterMsgDTOS +
                ", totalNum=" + totalNum +
                '}';
    }
}
