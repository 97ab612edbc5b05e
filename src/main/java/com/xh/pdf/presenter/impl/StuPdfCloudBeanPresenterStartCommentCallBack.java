/*
 * Runs when the strokes for a teacher's comment session arrive on the student side. It hides the
 * progress dialog, clears both stroke layers and draws the downloaded strokes. It then turns off
 * writing, the timer, submit and other controls before telling the view that the comment has
 * begun. A failed download shows a fixed message and retries startComment with the same comment
 * bean.
 */
package com.xh.pdf.presenter.impl;

import com.xh.commbean.CommentMsgBean;
import com.xh.common.dialog.CommonDialogHelper;

/**
 * Prepares the student screen for a teacher's comment: shows all strokes read-only and hides the
 * editing controls.
 */
class StuPdfCloudBeanPresenterStartCommentCallBack implements PdfCloudBeanPresenter.DownloadStrokeCallBack {
    final StuPdfCloudBeanPresenter presenter;
    final CommentMsgBean commentBean;

    StuPdfCloudBeanPresenterStartCommentCallBack(StuPdfCloudBeanPresenter presenter, CommentMsgBean commentBean) {
        this.presenter = presenter;
        this.commentBean = commentBean;
    }

    @Override
    public void onDownloadStrokeBack(String stuStrokes, String teaStrokes, String stuNewStrokes) {
        CommonDialogHelper.getInstance().hideProgress();
        // Both layers are cleared first, so only the freshly downloaded strokes remain on screen.
        presenter.view.clearStudentHandWritingStrokes();
        presenter.view.clearTeaHandWritingStrokes();
        presenter.setStudentHandWritingStrokes(stuStrokes);
        // Strokes are laid down in order: the first answer, then the changes, then the teacher's,
        // with teacher strokes rescaled before drawing.
        presenter.setStudentHandWritingStrokes(stuNewStrokes);
        presenter.amendTeaScale(teaStrokes);
        // Teacher strokes also go through setStudentHandWritingStrokes, so all three sets land on
        // the same layer.
        presenter.setStudentHandWritingStrokes(teaStrokes);
        presenter.view.bringStuWritingViewToFront(false);
        presenter.view.setPenToolsVisible(false);
        presenter.view.setRateAndCommentsVisible(false);
        presenter.setMicroRecordVisible(false);
        presenter.view.setStuWritingViewWritable(false);
        presenter.view.setTimeVisible(false);
        presenter.view.setSubmitButtonVisible(false);
        presenter.view.onStartComment();
        // The refresh status button is hidden last, after the view has been told the comment
        // started.
        presenter.view.setRefreshStatusButtonVisible(false);
        // Review mode skips the toast that says the comment has started.
        if (!presenter.view.isReview()) {
            presenter.view.showToast("老师已开始点评");
        }
    }

    @Override
    public void onDownloadFail(int errorCode, String errorMsg) {
        CommonDialogHelper.getInstance().hideProgress();
        this.presenter.showFailDialog("下载点评学生笔记失败", false, () -> {
            presenter.startComment(commentBean);
        });
    }
}
