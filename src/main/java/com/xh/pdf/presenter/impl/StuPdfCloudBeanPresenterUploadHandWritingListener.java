/*
 * Connects the handwriting upload to the submit step. A successful upload passes the returned URL
 * to submitStrokeUrl. A failure hides the progress dialog, clears isSubmitting and offers a retry
 * through submitHomework with the kept strokes and flags.
 */
package com.xh.pdf.presenter.impl;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.pdf.manager.CloudBeanHandWritingManager;

/**
 * Upload callback for a student's handwriting; keeps the submit arguments so a failed upload can
 * rerun the whole submission.
 */
class StuPdfCloudBeanPresenterUploadHandWritingListener implements CloudBeanHandWritingManager.OnUploadHandWritingListener {
    final StuPdfCloudBeanPresenter presenter;
    final String stuStrokes;
    final boolean emptyAllowed;
    final boolean isTimesUp;

    StuPdfCloudBeanPresenterUploadHandWritingListener(StuPdfCloudBeanPresenter presenter, String stuStrokes, boolean emptyAllowed, boolean isTimesUp) {
        this.presenter = presenter;
        this.stuStrokes = stuStrokes;
        this.emptyAllowed = emptyAllowed;
        this.isTimesUp = isTimesUp;
    }

    @Override
    public void onUploadSuccess(String url) {
        // Unlike the failure path, success leaves the progress dialog and isSubmitting as they
        // are.
        presenter.submitStrokeUrl(url);
    }

    @Override
    public void onUploadFail(String reason) {
        CommonDialogHelper.getInstance().hideProgress();
        presenter.isSubmitting = false;
        // The upload failure reason is appended to a fixed message prefix.
        this.presenter.showFailDialog("上传笔记失败:" + reason, false, () -> {
            this.presenter.submitHomework(stuStrokes, emptyAllowed, isTimesUp);
        });
    }
}
