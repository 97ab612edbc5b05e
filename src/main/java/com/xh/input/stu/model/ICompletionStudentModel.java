/*
 * Declares the data operations behind the student fill-in-the-blank screen: loading the task,
 * submitting or revising answers, and fetching the teacher's corrected answers. Results are
 * reported back rather than returned.
 */
package com.xh.input.stu.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.stu.compeletion.bean.CompletionStuSubmitAnswerBean;

public interface ICompletionStudentModel {

    void getTaskDetail(BaseTaskDetailReqBean bean, boolean isRefresh);

    void doSubmitWork(CompletionStuSubmitAnswerBean bean);

    void doSubmitRevising(String taskId, CompletionStuSubmitAnswerBean bean);

    void getTeaCorrectAnswer(BaseTaskDetailReqBean bean);

}
