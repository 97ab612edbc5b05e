/*
 * Relays a teacher's requests about fill-in-the-blank answers to a model built with this
 * presenter: student lists by type, and wrong answers. It forwards the model's results and
 * failures to the view when one is attached.
 */
package com.xh.synchronous.presenter.impl;

import com.xh.common.bean.CompletionTopicDetailBean;
import com.xh.synchronous.model.ISynCompletionDetailModel;
import com.xh.synchronous.model.impl.SynCompletionDetailModel;
import com.xh.synchronous.presenter.ISynCompletionDetailPresenter;
import com.xh.synchronous.ui.ISynCompletionDetailView;
import com.xh.tea.completion.bean.requestbean.CompletionDetailBean;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * description: 同步课堂-老师查看填空题各选项答题情况Presenter
 */
public class SynCompletionDetailPresenter extends XhBasePresenter<ISynCompletionDetailView> implements ISynCompletionDetailPresenter {
    private ISynCompletionDetailModel completionDetailModel;

    public SynCompletionDetailPresenter() {
        completionDetailModel = new SynCompletionDetailModel(this);
    }

    @Override
    public void getStus(CompletionDetailBean completionDetailBean, int type) {
        completionDetailModel.getStus(completionDetailBean, type);
    }

    @Override
    public void getStusSuc(CompletionTopicDetailBean completionTopicDetailBean, int whichBtn) {
        if (mView!=null){
            mView.getStusSuc(completionTopicDetailBean, whichBtn);
        }
    }

    @Override
    public void getStusFail(int whichBtn) {
        if (mView!=null){
            mView.getStusFail(whichBtn);
        }
    }

    @Override
    public void getWrongAnswers(CompletionDetailBean completionDetailBean) {
        // The wrong-answer request carries no type. Success passes a single StuNamePage to the
        // view, and failure passes no arguments.
        completionDetailModel.getWrongAnswers(completionDetailBean);
    }

    @Override
    public void getWrongAnswersSuc(CompletionTopicDetailBean.StuNamePage stuList) {
        if (mView!=null){
            mView.getWrongAnswersSuc(stuList);
        }
    }

    @Override
    public void getWrongAnswersFail() {
        if (mView!=null){
            mView.getWrongAnswersFail();
        }
    }


}
