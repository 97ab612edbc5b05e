/*
 * Callback for a teacher correction request sent by presenter.requestTeaCorrect. Success runs the
 * follow-up runnable straight away. Failure hides the progress and shows a dialog whose retry
 * sends the same request again, using the values kept in the fields.
 */
package com.xh.pdf.presenter.impl;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;

/**
 * Result of a teacher correction request; the follow-up action runs only on success.
 */
class TeaPdfCloudBeanPresenterTeaCorrectCallBack extends CloudBeanReqManager.CloudBeanCallBack<BaseResBean> {
    final TeaPdfCloudBeanPresenter presenter;
    final Runnable runnable;
    final CloudBeanAnswerBean stuInfoBean;
    /**
     * type and strokeUrl, like stuInfoBean, are read only by the retry in onFails.
     */
    final int type;
    final String strokeUrl;

    TeaPdfCloudBeanPresenterTeaCorrectCallBack(TeaPdfCloudBeanPresenter presenter, Runnable runnable, CloudBeanAnswerBean cloudBeanAnswerBean, int type, String strokeUrl) {
        this.presenter = presenter;
        this.runnable = runnable;
        this.stuInfoBean = cloudBeanAnswerBean;
        this.type = type;
        this.strokeUrl = strokeUrl;
    }

    @Override
    public void onSuccess(BaseResBean baseResBean) {
        // Success neither checks the view nor hides progress; both are left to runnable.
        runnable.run();
    }

    @Override
    public void onFails(int errorCode, String errorMsg) {
        // With no view, the failure is dropped silently, no dialog appears and runnable never
        // runs.
        if (presenter.mView == null) {
            return;
        }
        presenter.mView.hideProgress();
        this.presenter.showFailDialog(errorMsg, true, () -> {
            // A retry passes the same follow-up action, so it still runs after a later success.
            presenter.requestTeaCorrect(stuInfoBean, type, strokeUrl, runnable);
        });
    }
}
