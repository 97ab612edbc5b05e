package com.xh.stu.compeletion.bean;

import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.common.base.BaseResBean;

/**
 * Answer of the fill-in task calls (hand in, /api/v1/completion/completionAnswer): {code, msg,
 * data: the task's answer sheet with its blanks, the teacher's answers and the student's}.
 */
public class CompletionStuSubmitDoneResBean extends BaseResBean {
    /**
     * Null when the answer carries no data, so check it before reading the blanks.
     */
    private CompletionAnswerSheetEntity data;

    public CompletionAnswerSheetEntity getData() {
        return data;
    }

    public void setData(CompletionAnswerSheetEntity data) {
        this.data = data;
    }
}
