/*
 * Contract for the teacher-side choice answer-sheet presenter. Request methods start work: loading
 * a task, loading one student's sheet, setting the correct answer or attaching material. The
 * matching success and failure methods receive the results, and each failure carries a code, a
 * message and error info.
 */
package com.xh.choice.tea.choice.presenter;

import com.xh.stu.choice.bean.responsebean.ChoiceStuSingleAnswerBean;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewTaskDetailBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IChoiceAnswerPresenter extends IBasePresenter {

    void getTaskDetail(String taskId);
    void getChoiceTaskSuccess(ChoiceNewTaskDetailBean bean);
    void getTaskFailed(int code, String msg, String errorInfo);
    void getFailed(int code, String msg, String errorInfo);
    void setCorrectAnswer(String taskId);
    void setAnswerSuccess();
    boolean checkTopicIsFinish(List<TeaStudentTopicAnswerInfo> allProblems);
    void setAttachDetail(String cloudLinkId, boolean isMaterial, String materialId, int adapterPosition);
    void getSingleStuAnswer(String taskId, int studentId, boolean isHttps);
    void getSingleStuAnswerSuccess(ChoiceStuSingleAnswerBean bean);
    void getSingleStuAnswerFailed(int code, String msg, String errorInfo);
}
