/*
 * Handles the result of a grade request. Both paths return early when the view is detached and
 * otherwise hide the progress dialog. Success then applies the score through gradeSuccess, and
 * failure opens a dialog whose retry calls onGrade.
 */
package com.xh.pdf.presenter.impl;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;

/**
 * Result of grading a student; on success the score is applied for that student only.
 */
class TeaPdfCloudBeanPresenterGradeCallBack extends CloudBeanReqManager.CloudBeanCallBack<BaseResBean> {
    final TeaPdfCloudBeanPresenter presenter;
    /**
     * stuId and score are kept so that both success and retry act on the same student and the same
     * value.
     */
    final int stuId;
    final int score;

    TeaPdfCloudBeanPresenterGradeCallBack(TeaPdfCloudBeanPresenter presenter, int stuId, int score) {
        this.presenter = presenter;
        this.stuId = stuId;
        this.score = score;
    }

    @Override
    public void onSuccess(BaseResBean baseResBean) {
        if (presenter.mView == null) {
            return;
        }
        presenter.mView.hideProgress();
        presenter.gradeSuccess(stuId, score);
    }

    @Override
    public void onFails(int errorCode, String errorMsg) {
        if (presenter.mView == null) {
            return;
        }
        presenter.mView.hideProgress();
        this.presenter.showFailDialog(errorMsg, true, () -> {
            // A retry sends the same student id and score again.
            presenter.onGrade(stuId, score);
        });
    }
}
