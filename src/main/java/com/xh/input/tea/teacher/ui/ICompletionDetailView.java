/*
 * Receives, per topic id, the student list or a failure, and pages of wrong-answer student names.
 */
package com.xh.input.tea.teacher.ui;

import com.xh.common.bean.CompletionTopicDetailBean;

public interface ICompletionDetailView {
    void getStusSuc(CompletionTopicDetailBean bean, int topic_id);
    void getStusFail(int topic_id);

    void getWrongAnswersSuc(CompletionTopicDetailBean.StuNamePage resultBean);

    void getWrongAnswersFail();

}
