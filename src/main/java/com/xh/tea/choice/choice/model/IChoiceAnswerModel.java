package com.xh.tea.choice.choice.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.tea.choice.bean.requestbean.ChoiceSingleStuReqBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaSetAnswerReqBean;

/**
 * 选择题答案mvp Model 接口
 */
public interface IChoiceAnswerModel {
    /**
     * 获取选择题任务详情
     */
    void getChoiceTaskDetail(BaseTaskDetailReqBean reqBean);

    /**
     * 教师设置正确答案
     */
    void setCorrectAnswer(ChoiceTeaSetAnswerReqBean reqBean);

    /**
     * 获取单个选择题学生答案
     */
    void getSingleStuAnswer(ChoiceSingleStuReqBean reqBean);
}
