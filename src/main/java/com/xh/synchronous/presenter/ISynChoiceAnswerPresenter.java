package com.xh.synchronous.presenter;

import com.xh.tea.choice.bean.newresponsebean.ChoiceNewTaskDetailBean;
import com.xh.xhcore.common.base.IBasePresenter;

/**
 * 同步课堂-选择题作答统计: loads the choice task for the teacher (statistics) or one student
 * (own answers); the model reports back through the callbacks.
 */
public interface ISynChoiceAnswerPresenter extends IBasePresenter {
    /**
     * Results come back through the four callbacks below, not through a return value.
     */
    void getNetData(boolean isClassify, int role, String taskId, int studentId, boolean sortByPercent);

    void getTeaChoiceTaskSuccess(ChoiceNewTaskDetailBean detailBean);

    /**
     * data carries the network layer's httpMsg, as the model passes it.
     */
    void getTeaChoiceTaskFailed(int error, String msg, String data);

    void getStuChoiceTaskSuccess(ChoiceNewTaskDetailBean detailForStudentBean);

    void getStuChoiceTaskFailed(int error, String msg, String data);
}
