/*
 * Declares the teacher-side operations for fetching choice task details, setting the correct
 * answer, and fetching a single answer.
 */
package com.xh.choice.tea.choice.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaSetAnswerReqBean;

public interface IChoiceAnswerModel {
    void getChoiceTaskDetail(BaseTaskDetailReqBean reqBean);
    void setCorrectAnswer(ChoiceTeaSetAnswerReqBean reqBean);
    void getSingleStuAnswer(String taskId, int stuId);
}
