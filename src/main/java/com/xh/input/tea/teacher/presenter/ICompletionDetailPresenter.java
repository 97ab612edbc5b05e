/*
 * CompletionDetailModel reports to this contract. getStusSuc and getStusFail receive the same int
 * the model was given. getWrongAnswersSuc receives only the name page, which is null when a 200
 * reply had no data.
 */
package com.xh.input.tea.teacher.presenter;

import com.xh.common.bean.CompletionTopicDetailBean;
import com.xh.tea.completion.bean.requestbean.CompletionDetailBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface ICompletionDetailPresenter extends IBasePresenter {
    void getStusFail(int getStusType);

    void getStus(CompletionDetailBean completionDetailBean, int getStusType);

    void getStusSuc(CompletionTopicDetailBean data, int getStusType);

    void getWrongAnswers(CompletionDetailBean completionDetailBean);

    void getWrongAnswersSuc(CompletionTopicDetailBean.StuNamePage data);

    void getWrongAnswersFail();
}
