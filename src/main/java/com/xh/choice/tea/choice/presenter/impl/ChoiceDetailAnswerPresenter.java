/*
 * Presenter for the answer detail screen. It forwards option-detail and student-name requests to
 * ChoiceDetailAnswerModel, which is built with this presenter and reports back through the
 * callbacks here. Each callback forwards to the view only while it is attached.
 */
package com.xh.choice.tea.choice.presenter.impl;

import com.xh.choice.tea.choice.model.IChoiceDetailAnswerModel;
import com.xh.choice.tea.choice.model.impl.ChoiceDetailAnswerModel;
import com.xh.choice.tea.choice.presenter.IChoiceDetailAnswerPresenter;
import com.xh.choice.tea.choice.ui.IChoiceDetailAnswerView;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;
import com.xh.xhcore.common.base.XhBasePresenter;

public class ChoiceDetailAnswerPresenter extends XhBasePresenter<IChoiceDetailAnswerView> implements IChoiceDetailAnswerPresenter {

    private IChoiceDetailAnswerModel mDetailModel;

    public ChoiceDetailAnswerPresenter() {
        mDetailModel = new ChoiceDetailAnswerModel(this);
    }

    /********情况一：tab选中状态下数字刷新*******/
    public void numberConvert(int correctAnswerCount) {
        String numberValue = String.valueOf(correctAnswerCount);
        mView.numberConvertResult(numberValue);
    }

    /****情况二：选项真实数据获取****/
    public void getSelectDetail(String taskId, int currentOptionIndex) {
        boolean isNoNet = NetWorkCheckHelper.getInstance()
                .noNetWorkCheck();
        // With no network it hides the progress indicator and sends no request.
        if (isNoNet) {
            mView.hideProgress();
            return;
        }
        mDetailModel.getSelectDetail(taskId, currentOptionIndex);
    }

    /****情况三：人名显示**/
    public void getStudentNames(String taskId, int questionnaireGroupId, int group_id, int correctState) {
        // Passes all four values straight to the model with no network check.
        mDetailModel.getStudentNames(taskId, questionnaireGroupId, group_id, correctState);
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
    public void getSelectDetailSuccess(ChoiceDetailAnswerDataBean data) {
        if (null != mView) {
            mView.getSelectDetailSuccess(data);
        }
    }

    @Override
    public void getSelectDetailFailed(int code, String msg) {
        if (mView != null) {
            // The toast text is the code directly followed by the message, e.g. 404 and "not
            // found" give "404not found".
            mView.showToast(code + msg);
        }
    }

    @Override
    public void getStudentNamesSuccess(ChoiceStudentNameDataBean data) {
        if (null != mView) {
            mView.getStudentNamesSuccess(data);
        }
    }

    @Override
    public void getStudentNamesFailed(int code, String msg) {
        if (mView != null) {
            mView.getStudentNamesFiled(code, msg);
        }
    }
}
