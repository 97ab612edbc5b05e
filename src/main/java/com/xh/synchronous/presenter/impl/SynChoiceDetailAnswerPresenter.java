/*
 * Passes the view's requests for per-option answer details and for student names to a model built
 * with this presenter, and forwards the model's results, failures and progress calls back to the
 * view when one is attached. Only getSelectDetail checks the network first; when offline it hides
 * progress and sends nothing.
 */
package com.xh.synchronous.presenter.impl;

import com.xh.common.util.NetWorkCheckHelper;
import com.xh.synchronous.model.ISynChoiceDetailAnswerModel;
import com.xh.synchronous.model.impl.SynChoiceDetailAnswerModel;
import com.xh.synchronous.presenter.ISynChoiceDetailAnswerPresenter;
import com.xh.synchronous.ui.ISynChoiceDetailAnswerView;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * description: 同步课堂-查看各选项作答信息
 */
public class SynChoiceDetailAnswerPresenter extends XhBasePresenter<ISynChoiceDetailAnswerView> implements ISynChoiceDetailAnswerPresenter {
    private ISynChoiceDetailAnswerModel mDetailModel;

    public SynChoiceDetailAnswerPresenter() {
        mDetailModel = new SynChoiceDetailAnswerModel(this);
    }

    /**
     * Turns the number into its decimal string, for example 12 into "12", and returns it at once
     * through numberConvertResult; mView is not null-checked here.
     */
    public void numberConvert(int number) {
        String numberStr = String.valueOf(number);
        mView.numberConvertResult(numberStr);
    }

    public void getSelectDetail(String taskId, int topicIndex) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            mView.hideProgress();
            return;
        }
        mDetailModel.getSelectDetail(taskId, topicIndex);
    }

    /**
     * Sent to the model without a network check; selectionOption and flag are passed on unchanged.
     */
    public void getStudentNames(String taskId, int topicIndex, int selectionOption, int flag) {
        mDetailModel.getStudentNames(taskId, topicIndex, selectionOption, flag);
    }

    @Override
    public void showProgress() {
        if (mView != null) {
            mView.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (mView != null) {
            mView.hideProgress();
        }
    }

    @Override
    public void getSelectDetailSuccess(ChoiceDetailAnswerDataBean choiceDetailAnswerDataBean) {
        if (mView != null) {
            mView.getSelectDetailSuccess(choiceDetailAnswerDataBean);
        }
    }

    @Override
    public void getSelectDetailFailed(int code, String msg) {
        if (mView != null) {
            // Code and message are joined with no separator: code 500 with "error" shows as
            // "500error".
            mView.showToast(code + msg);
        }
    }


    @Override
    public void getStudentNamesSuccess(ChoiceStudentNameDataBean choiceStudentNameDataBean) {
        if (mView != null) {
            mView.getStudentNamesSuccess(choiceStudentNameDataBean);
        }
    }

    @Override
    public void getStudentNamesFailed(int code, String msg) {
        if (mView != null) {
            // Code and message go unchanged to the view's getStudentNamesFiled.
            mView.getStudentNamesFiled(code, msg);
        }
    }
}
