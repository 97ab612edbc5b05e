/*
 * Handles the response to a student's homework request. It hides the progress dialog, copies the
 * status, modify count, end flag and time limit from the server data into the presenter, and then
 * passes the first answer to onHandleAnswer. On failure it hides the progress dialog too and opens
 * a dialog whose retry requests the same task again.
 */
package com.xh.pdf.presenter.impl;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.pdf.http.bean.res.CloudBeanSingleHomeworkResBean;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;

/**
 * Loads one student's homework state and hands the first answer on to onHandleAnswer.
 */
class StuPdfCloudBeanPresenterGetHomeworkCallBack extends CloudBeanReqManager.CloudBeanCallBack<CloudBeanSingleHomeworkResBean> {
    final StuPdfCloudBeanPresenter presenter;
    /**
     * The task id is kept only so that a retry after failure asks for the same task.
     */
    final String taskId;

    StuPdfCloudBeanPresenterGetHomeworkCallBack(StuPdfCloudBeanPresenter presenter, String taskId) {
        this.presenter = presenter;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(CloudBeanSingleHomeworkResBean cloudBeanSingleHomeworkResBean) {
        CommonDialogHelper.getInstance().hideProgress();
        CloudBeanSingleHomeworkResBean.DataBean data = cloudBeanSingleHomeworkResBean.getData();
        AnswersBean baseAnswersBean = null;
        if (data.getCloudBeanAnswer() != null) {
            // The view is told only when the server status differs from the local one.
            if (presenter.status != data.getCloudBeanAnswer().getStatus()) {
                presenter.status = data.getCloudBeanAnswer().getStatus();
                presenter.view.onStatusChanged(presenter.status);
            }
            // Only the first answer in the list is used, and any later ones are ignored.
            if (!data.getCloudBeanAnswer().getAnswers().isEmpty()) {
                baseAnswersBean = data.getCloudBeanAnswer().getAnswers().get(0);
            }
            // modifiedCount is copied only when an answer exists; otherwise it keeps whatever
            // value it had before.
            presenter.modifiedCount = data.getCloudBeanAnswer().getModifyCount();
        } else {
            // No answer on the server means nothing was submitted, so status resets to 0.
            presenter.status = 0;
        }
        // The end flag and the time limit are set whether or not an answer exists.
        presenter.isEnd = data.isEnd();
        // The server time is in seconds and is kept in milliseconds, e.g. 90 becomes 90000.
        presenter.timeLimit = data.getTime() * 1000;
        // An empty AnswersBean stands in when no answer exists, so onHandleAnswer never gets null.
        presenter.onHandleAnswer(baseAnswersBean == null ? new AnswersBean() : baseAnswersBean);
    }

    @Override
    public void onFails(int errorCode, String errorMsg) {
        CommonDialogHelper.getInstance().hideProgress();
        // The retry calls getStudentHomework with the kept taskId.
        this.presenter.showFailDialog(errorMsg, true, () -> {
            presenter.getStudentHomework(taskId);
        });
    }
}
