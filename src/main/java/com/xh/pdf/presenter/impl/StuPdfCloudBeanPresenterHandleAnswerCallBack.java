/*
 * Runs once the three stroke strings of a student's answer have been downloaded. It sets up the
 * countdown, stores the strings on the presenter, refreshes the status, and then restores local
 * strokes and checks whether the task has ended. The answer is kept only so that a failed download
 * can rerun onHandleAnswer with it.
 */
package com.xh.pdf.presenter.impl;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.player.util.StringUtils;

/**
 * Restores the three stroke sets after download and starts the countdown for a student's answer.
 */
class StuPdfCloudBeanPresenterHandleAnswerCallBack implements PdfCloudBeanPresenter.DownloadStrokeCallBack {
    final StuPdfCloudBeanPresenter presenter;
    final AnswersBean answer;

    StuPdfCloudBeanPresenterHandleAnswerCallBack(StuPdfCloudBeanPresenter presenter, AnswersBean answer) {
        this.presenter = presenter;
        this.answer = answer;
    }

    @Override
    public void onDownloadStrokeBack(String stuStrokes, String teaStrokes, String stuNewStrokes) {
        // Toasts are muted only on the first setup, while no countdown timer exists yet, and
        // turned back on after the status update.
        if (presenter.cloudBeanCountTimer == null) {
            presenter.view.setToastEnable(false);
            if (StudentClassRoomConfig.getInstance().isStuSyncStatus()) {
                presenter.view.askForTaskInfo();
            }
        }
        // A limit of 0 or less falls back to Integer.MAX_VALUE, which works as no time limit.
        presenter.initCountTime(presenter.timeLimit > 0 ? presenter.timeLimit : Integer.MAX_VALUE);
        // No stored strokes from the server means this is the student's first hand-in.
        presenter.isFirstHandIn = StringUtils.isEmpty(stuStrokes);
        // serverStuStrokes keeps the downloaded student strokes next to mStuAnswerStrokes, which
        // holds the same string at this point.
        presenter.mStuAnswerStrokes = stuStrokes;
        presenter.mTeaCorrectStrokes = teaStrokes;
        presenter.mStudentModifyStrokes = stuNewStrokes;
        presenter.serverStuStrokes = stuStrokes;
        presenter.onStatusChanged();
        presenter.view.setToastEnable(true);
        // The local restore and the end check run only after the server strings and the status are
        // in place.
        presenter.restoreStrokesFromLocal();
        presenter.checkIsEnd();
    }

    @Override
    public void onDownloadFail(int errorCode, String errorMsg) {
        // For error code 107000404 a fixed message is shown instead of errorMsg.
        this.presenter.showFailDialog(errorCode == 107000404 ? "笔记下载失败" : errorMsg, false, () -> {
            presenter.onHandleAnswer(answer);
        });
    }
}
