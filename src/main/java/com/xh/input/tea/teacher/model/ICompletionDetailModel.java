/*
 * Declares model calls for the wrong-answer distribution and for students tied to a position.
 */
package com.xh.input.tea.teacher.model;

import com.xh.tea.completion.bean.requestbean.CompletionDetailBean;

public interface ICompletionDetailModel {

    /**
     * 获取错误答案分布
     */
    void getWrongAnswers(CompletionDetailBean bean);

    void getStus(CompletionDetailBean bean, int position);
}
