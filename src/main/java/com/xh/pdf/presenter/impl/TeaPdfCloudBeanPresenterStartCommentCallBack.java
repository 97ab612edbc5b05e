/*
 * Reacts to the stroke download that comes before commenting on one student's answer. On success
 * it hides the progress, switches the presenter into comment mode, and fills the student layer
 * with the downloaded strokes. It then clears the teacher layer and tells every student screen,
 * through StartServiceHelper, to follow the teacher. On failure it shows a dialog whose retry
 * calls startComment again with the same answer. Both paths do nothing once the presenter's
 * cloudBeanView is null.
 */
package com.xh.pdf.presenter.impl;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Starts a comment on one student's answer once that student's strokes are downloaded.
 */
class TeaPdfCloudBeanPresenterStartCommentCallBack implements PdfCloudBeanPresenter.DownloadStrokeCallBack {
    final TeaPdfCloudBeanPresenter presenter;
    final CloudBeanAnswerBean cloudBeanAnswerBean;

    TeaPdfCloudBeanPresenterStartCommentCallBack(TeaPdfCloudBeanPresenter presenter, CloudBeanAnswerBean cloudBeanAnswerBean) {
        this.presenter = presenter;
        this.cloudBeanAnswerBean = cloudBeanAnswerBean;
    }

    @Override
    public void onDownloadStrokeBack(String stuStrokes, String teaStrokes, String stuNewStrokes) {
        // A null view means the screen is gone, so the downloaded strokes are dropped and no state
        // changes or messages are sent.
        if (presenter.cloudBeanView == null) {
            return;
        }
        presenter.cloudBeanView.hideProgress();
        // The comment state, the current answer and the timer are set before the start message is
        // built and broadcast to students.
        presenter.setOnComment(true);
        presenter.cloudBeanView.onCommentStart(cloudBeanAnswerBean);
        presenter.cloudBeanView.clearStudentHandWritingStrokes();
        // The student layer is cleared first, so strokes from an earlier answer are not left under
        // the new ones.
        presenter.setStudentHandWritingStrokes(stuStrokes);
        presenter.setStudentHandWritingStrokes(teaStrokes);
        // All three stroke sets go onto the student layer; the teacher layer is cleared for fresh
        // marks.
        presenter.setStudentHandWritingStrokes(stuNewStrokes);
        presenter.cloudBeanView.clearTeaHandWritingStrokes();
        // A passed answer opens all covers.
        presenter.coverDataManager.setAllOpened(cloudBeanAnswerBean.isPassed());
        presenter.setCurrentAnswerBean(cloudBeanAnswerBean);
        presenter.toggleCountTimer(true);
        SocketMessage commentStartMsg = presenter.obtainSendCommentStartMsg(cloudBeanAnswerBean);
        StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(commentStartMsg);
        presenter.cloudBeanView.showToast("学生屏幕内容正在与老师一致");
        presenter.setMicroRecordVisible(false);
        presenter.sendPdfScrollBean();
    }

    @Override
    public void onDownloadFail(int errorCode, String errorMsg) {
        if (presenter.cloudBeanView == null) {
            return;
        }
        presenter.cloudBeanView.hideProgress();
        // The retry runs startComment with the same answer bean, so the whole start sequence
        // repeats from the beginning.
        this.presenter.showFailDialog(errorMsg, true, () -> {
            presenter.startComment(cloudBeanAnswerBean);
        });
    }
}
