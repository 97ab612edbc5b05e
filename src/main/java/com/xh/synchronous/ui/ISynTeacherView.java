/*
 * The teacher's sync screen as its presenter sees it. It reports a sync-state change, or shows a
 * failure with the state, task, code and message. It also supplies the sync type and final score,
 * takes the micro-record listener and shows the selected student.
 */
package com.xh.synchronous.ui;

import com.xh.synchronous.manager.MicroRecordManager;
import com.xh.xhcore.common.base.IBaseView;

/**
 * The teacher's sync classroom screen (SynTeaActivity).
 */
public interface ISynTeacherView extends IBaseView {
    void setSynStateSuccess(int state);

    void showFailedDialog(int synState, String taskId, int code, String msg);

    int getSynchronousType();

    void initMicroRecordImageListener(MicroRecordManager.IRecordListener microRecordListener);

    void setStudentInfo(int mStuId, String mStuName, String mStuClassName, boolean isOnlineSimpleHandWritingMode, int mOnlineSimpleScore);

    int getFinalScore();
}
