/*
 * Takes the three downloaded stroke strings for a student answer, redraws them in the teacher's
 * view and then sets the covers from the passed flag. When the download fails, it hides the
 * progress dialog and offers restoreStrokes again with the same flag and URLs.
 */
package com.xh.pdf.presenter.impl;

import com.xh.common.dialog.CommonDialogHelper;

/**
 * Redraws a student's answer and the teacher's corrections; the URLs are kept so a failed download
 * can be retried.
 */
class TeaPdfCloudBeanPresenterRestoreStrokesCallBack implements PdfCloudBeanPresenter.DownloadStrokeCallBack {
    final TeaPdfCloudBeanPresenter presenter;
    /**
     * passed drives setAllOpened and is sent back unchanged on a retry.
     */
    final boolean passed;
    final String stuAnswerStrokeUrl;
    final String teaCorrectStrokeUrl;
    final String studentModifyUrl;

    TeaPdfCloudBeanPresenterRestoreStrokesCallBack(TeaPdfCloudBeanPresenter presenter, boolean passed, String stuAnswerStrokeUrl, String teaCorrectStrokeUrl, String studentModifyUrl) {
        this.presenter = presenter;
        this.passed = passed;
        this.stuAnswerStrokeUrl = stuAnswerStrokeUrl;
        this.teaCorrectStrokeUrl = teaCorrectStrokeUrl;
        this.studentModifyUrl = studentModifyUrl;
    }

    @Override
    public void onDownloadStrokeBack(String stuStrokes, String teaStrokes, String stuNewStrokes) {
        // With no cloudBeanView nothing is drawn, and the progress dialog is not hidden on this
        // path.
        if (presenter.cloudBeanView == null) {
            return;
        }
        presenter.cloudBeanView.hideProgress();
        presenter.cloudBeanView.clearStudentHandWritingStrokes();
        presenter.setStudentHandWritingStrokes(stuStrokes);
        // The student's own strokes and changes share the student layer; teacher strokes go on
        // their own layer after it is cleared.
        presenter.setStudentHandWritingStrokes(stuNewStrokes);
        presenter.cloudBeanView.clearTeaHandWritingStrokes();
        // Teacher strokes use their own setter here, so they stay apart from the student layer
        // that holds the other two sets.
        presenter.setTeacherHandWritingStrokes(teaStrokes);
        // Covers open only when the answer has passed.
        presenter.coverDataManager.setAllOpened(passed);
    }

    @Override
    public void onDownloadFail(int errorCode, String errorMsg) {
        CommonDialogHelper.getInstance().hideProgress();
        this.presenter.showFailDialog(errorMsg, () -> {
            this.presenter.restoreStrokes(this.passed, this.stuAnswerStrokeUrl, this.teaCorrectStrokeUrl, this.studentModifyUrl);
        });
    }
}
