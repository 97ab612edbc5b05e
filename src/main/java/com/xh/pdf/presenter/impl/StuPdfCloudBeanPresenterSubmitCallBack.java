/*
 * Handles the server answer to a student's submit. On success it notifies the teacher, moves the
 * status forward, clears the locally saved strokes and ends the submitting state. On failure it
 * ends the submitting state as well, and then either refreshes the status or offers a retry that
 * submits the same kept answers.
 */
package com.xh.pdf.presenter.impl;

import com.xh.business_module.dbhelper.CloudBeanDaoHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.pdf.http.bean.res.CloudBeanStuSubmitResBean;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;

/**
 * Result of submitting a student's answers; the kept answers let a failed submit be resent
 * unchanged.
 */
class StuPdfCloudBeanPresenterSubmitCallBack extends CloudBeanReqManager.CloudBeanCallBack<CloudBeanStuSubmitResBean> {
    final StuPdfCloudBeanPresenter presenter;
    final AnswersBean answers;

    StuPdfCloudBeanPresenterSubmitCallBack(StuPdfCloudBeanPresenter presenter, AnswersBean answers) {
        this.presenter = presenter;
        this.answers = answers;
    }

    @Override
    public void onSuccess(CloudBeanStuSubmitResBean response) {
        presenter.sendSubmitSuccessToTea();
        CommonDialogHelper.getInstance().hideProgress();
        // Status 0 moves to 2 when the server reports an automatic pass and to 1 otherwise; any
        // other starting status becomes 3.
        if (presenter.status == 0) {
            // A null data block counts as not passed instead of causing a failure.
            boolean isPassed = response.getData() != null && response.getData().isAutoPass();
            presenter.status = isPassed ? 2 : 1;
        } else {
            presenter.status = 3;
        }
        // onStatusChanged runs after the new status is assigned, so it sees the updated value.
        presenter.onStatusChanged();
        // Local strokes for this subtask are cleared only after the server accepted the submit.
        CloudBeanDaoHelper.getInstance().clearStuStrokes(presenter.getSubTaskId());
        // On success isSubmitting is cleared only after the status and local strokes are handled,
        // while onFails clears it first.
        presenter.isSubmitting = false;
    }

    @Override
    public void onFails(int errorCode, String errorMsg) {
        presenter.isSubmitting = false;
        CommonDialogHelper.getInstance().hideProgress();
        // for this code the status is refreshed instead of offering a retry
        if (errorCode == CloudBeanReqManager.CLOUD_BEAN_ANSWER_HAS_SUBMIT) {
            presenter.view.showToast(errorMsg);
            // The server error text is shown before the status is refreshed.
            presenter.refreshStatus();
        } else {
            this.presenter.showFailDialog(errorMsg, true, () -> {
                this.presenter.submit(this.answers);
            });
        }
        // Every failure leaves the refresh button visible so the student can recheck the status by
        // hand.
        presenter.view.setRefreshStatusButtonVisible(true);
    }
}
