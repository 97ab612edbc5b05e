package com.xh.stu.compeletion.completion.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.stu.compeletion.bean.CompletionStuSubmitAnswerBean;

/**
 * 填空题Model
 */
public interface ICompletionStudentModel {

    /**
     * 获取填空题任务详情
     * @param detailReqBean
     */
    void getTaskDetail(BaseTaskDetailReqBean detailReqBean);

    /**
     * 提交填空题答案
     * @param submitBean
     */
    void doSubmitWork(CompletionStuSubmitAnswerBean submitBean);

    /**
     * 学生订正填空题
     * @param submitBean
     */
    void doSubmitRevising(CompletionStuSubmitAnswerBean submitBean);

    /**
     * 刷新获取老师答案
     * @param detailReqBean
     */
    void getTeaCorrectAnswer(BaseTaskDetailReqBean detailReqBean);
}
