/*
 * Handles the server result of a teacher's comment on one student. On success it updates that
 * student's answers and shows the comments. On failure it tells the view and opens a dialog whose
 * retry resends the comment. Both paths first check that the view is still attached and then hide
 * the progress dialog.
 */
package com.xh.pdf.presenter.impl;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaCommentReqBean;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;

import java.util.List;

/**
 * Result of sending a teacher comment; on success the comments are copied onto every answer of the
 * student.
 */
class TeaPdfCloudBeanPresenterCommentCallBack extends CloudBeanReqManager.CloudBeanCallBack<BaseResBean> {
    final TeaPdfCloudBeanPresenter presenter;
    final CloudBeanAnswerBean stuInfoBean;
    final CloudBeanTeaCommentReqBean.CommentBean commentBean;
    /**
     * comments is a raw List passed on to showRateMessage and, on retry, to onComment, while the
     * per-answer update uses commentBean instead.
     */
    final List comments;

    TeaPdfCloudBeanPresenterCommentCallBack(TeaPdfCloudBeanPresenter presenter, CloudBeanAnswerBean cloudBeanAnswerBean, CloudBeanTeaCommentReqBean.CommentBean commentBean, List comments) {
        this.presenter = presenter;
        this.stuInfoBean = cloudBeanAnswerBean;
        this.commentBean = commentBean;
        this.comments = comments;
    }

    @Override
    public void onSuccess(BaseResBean baseResBean) {
        // Does nothing when the view is already detached.
        if (presenter.mView == null) {
            return;
        }
        presenter.mView.hideProgress();
        for (AnswersBean answersBean : stuInfoBean.getAnswers()) {
            // Every answer receives the value of commentBean.getComments(), so all of the
            // student's answers carry the same comments.
            answersBean.setComments(commentBean.getComments());
        }
        presenter.cloudBeanView.showRateMessage(comments);
        // Comment items are made clickable again on both success and failure.
        presenter.cloudBeanView.setCommentItemClickEnable(true);
    }

    @Override
    public void onFails(int errorCode, String errorMsg) {
        if (presenter.mView == null) {
            return;
        }
        presenter.mView.hideProgress();
        // onCommentFail runs before the item clicks come back and before the dialog opens.
        presenter.cloudBeanView.onCommentFail();
        presenter.cloudBeanView.setCommentItemClickEnable(true);
        this.presenter.showFailDialog(errorMsg, true, () -> {
            // A retry sends the same student and comment list again.
            presenter.onComment(stuInfoBean, comments);
        });
    }
}
