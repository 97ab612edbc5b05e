/*
 * Sends the completion detail screen's two queries, students and wrong answers, from the view to
 * the model, and hands each result or failure back to the view. The model gets this presenter in
 * the field initializer and calls back into it. Callbacks are dropped once the view is detached.
 */
package com.xh.input.tea.teacher.presenter.impl;

import com.xh.common.bean.CompletionTopicDetailBean;
import com.xh.input.tea.teacher.model.ICompletionDetailModel;
import com.xh.input.tea.teacher.model.impl.CompletionDetailModel;
import com.xh.input.tea.teacher.presenter.ICompletionDetailPresenter;
import com.xh.input.tea.teacher.ui.ICompletionDetailView;
import com.xh.tea.completion.bean.requestbean.CompletionDetailBean;
import com.xh.xhcore.common.base.XhBasePresenter;

public class CompletionDetailPresenter extends XhBasePresenter<ICompletionDetailView> implements ICompletionDetailPresenter {
    private ICompletionDetailModel completionDetailModel = new CompletionDetailModel(this);

    @Override
    public void getStus(CompletionDetailBean completionDetailBean, int viewPagerPosition) {
        // viewPagerPosition goes to the model with the request, and getStusSuc receives a position
        // to give back to the view.
        completionDetailModel.getStus(completionDetailBean, viewPagerPosition);
    }

    @Override
    public void getStusSuc(CompletionTopicDetailBean detailBean, int viewPagerPosition) {
        if (mView != null) {
            mView.getStusSuc(detailBean,viewPagerPosition);
        }
    }

    @Override
    public void getStusFail(int errorCode) {
        if (mView != null) {
            mView.getStusFail(errorCode);
        }
    }

    @Override
    public void getWrongAnswers(CompletionDetailBean completionDetailBean) {
        completionDetailModel.getWrongAnswers(completionDetailBean);
    }

    @Override
    public void getWrongAnswersSuc(CompletionTopicDetailBean.StuNamePage stuNamePage) {
        if(mView != null){
            mView.getWrongAnswersSuc(stuNamePage);
        }
    }

    /**
     * This failure carries no error code, unlike getStusFail, which passes its code on to the
     * view.
     */
    @Override
    public void getWrongAnswersFail() {
        if(mView != null){
            mView.getWrongAnswersFail();
        }
    }
}
