/*
 * Declares the teacher-side task calls: loading task detail, starting revising, setting the
 * correct answer and fetching students' answers. The chart flag is passed through to the
 * presenter.
 */
package com.xh.input.tea.teacher.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaGetStuAnswerReqBean;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;

public interface ICompletionCheckModel {

    /**
     * 老师获取填空题任务详情
     */
    void getCompletionTaskDetail(BaseTaskDetailReqBean bean);


    /**
     * 老师开启订正功能
     */
    void setStartRevising(BaseTaskDetailReqBean bean);

    /**
     * 老师设置填空题答案
     */
    void setCorrectAnswer(CompletionTeaSetAnswer bean);

    /**
     * 老师获取学生填空题答案
     */
    void getStudentAnswer(ChoiceTeaGetStuAnswerReqBean bean, boolean isJumpToChart);

}
