/*
 * Declares model calls to set a corrected answer and to fetch one student's answers by task and
 * position.
 */
package com.xh.input.tea.teacher.model;

import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;

public interface ICompletionSingleStuCheckModel {

    /**
     * 设置订正答案
     * @param bean CompletionTeaSetAnswer
     */
    void setCorrectAnswer(CompletionTeaSetAnswer bean);

    /**
     * 获取学生填空题答案
     */
    void getSingleStuAnswer(String taskId, int position);




}
