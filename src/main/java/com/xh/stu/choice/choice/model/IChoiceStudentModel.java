/*
 * Declares three void model operations that take request beans, so the implementation must report
 * each result back through its presenter.
 */
package com.xh.stu.choice.choice.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.stu.choice.bean.requestbean.ChoiceStuSubmitAnswerBean;

public interface IChoiceStudentModel {
    void getTaskDetail(BaseTaskDetailReqBean baseTaskDetailReqBean);

    void submitWork(ChoiceStuSubmitAnswerBean choiceTeacherGetAnswerBean);

    void getCorrectAnswer(BaseTaskDetailReqBean baseTaskDetailReqBean);
}
