package com.xh.choice.tea.choice.ui;

import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;
import com.xh.xhcore.common.base.IBaseView;

/**
 * Contract for one question's detail screen: full question data, the student name list with its
 * failure code and message, and a number conversion result.
 */
public interface IChoiceDetailAnswerView extends IBaseView {
    /**
     * 获取选择题某题的全部信息成功
     *
     * @param choiceDetailAnswerDataBean data
     */
    void getSelectDetailSuccess(ChoiceDetailAnswerDataBean choiceDetailAnswerDataBean);

    /**
     * 获取学生姓名列表成功
     *
     * @param choiceDetailAnswerDataBean data
     */
    void getStudentNamesSuccess(ChoiceStudentNameDataBean choiceDetailAnswerDataBean);

    /**
     * 获取学生姓名列表失败
     *
     * @param retCode ret
     * @param message msg
     */
    void getStudentNamesFiled(int retCode, String message);

    /**
     * 接口数字转数组结果
     * @param originNumber 原数字
     */
    void numberConvertResult(String originNumber);
}
