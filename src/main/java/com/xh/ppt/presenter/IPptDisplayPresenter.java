/*
 * Contract for the presenter behind the PPT display screen, covering page and media timeline sync,
 * handwriting and note recovery, lock and fullscreen state, draft paper, and task creation. Its
 * views and models call into it. PptDisplayModel reports image-task results through
 * callBackCreateImageTask and callBackHasError. StuPptDisplayActivity forwards timeline and
 * page-load events with its teacher flag, and hands off note-cache messages whose task id is not
 * the student's own note id.
 */
package com.xh.ppt.presenter;

import android.view.View;

import com.xh.business_module.db.TaskDetail;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.Vector;

/**
 * @path com.xh.ppt.presenter.IPptDisplayPresenter
 */
public interface IPptDisplayPresenter extends IBasePresenter {
    /**
     * Raw message payloads typed as Object are passed in as received, so each implementation must
     * cast them to the type it expects.
     */
    void pageChange(Object msgData);

    void stuToolBarInit();

    void pageVideoAudioChange(Object msgData);

    void recoverPptStatus();

    void updateNewPageHandWriting(Object msgData);

    /**
     * 锁定与解除锁定
     */
    void pptLockOper();
    /**
     * 返回键处理
     */
    void onHandPressBack();

    void sendFullScreen(boolean isFullscreen);

    /**
     * 设置全屏
     */
    void setFullscreen(boolean isFullscreen);

    void stuToolBarSyncOper();

    void studentEnter(Object data);

    void studentGetSyncData(Object data);

    /**
     * Success path of PptDisplayModel.createImageTask, which receives the TaskDetail the task
     * helper returned.
     */
    void callBackCreateImageTask(TaskDetail taskDetail);

    void teaToolBarPrepareOper();

    /**
     * 保持ppt当前进度
     */
    void savePptProgress();

    void clearPptSyncStatus(boolean sendMessage);

    void recoveryProgress();

    /**
     * 出错了，要设置下错误信息
     */
    void callBackHasError(int code, String errorMsg);

    void handWritingIncrement(Object msgData);

    void handWritingGraphic(Object msgData);

    void handWritingArea(Object msgData);

    void clearAllNote();

    void handWritingRecovery(Object msgData);

    /**
     * The view that is passed in and the page number identify which rendered page becomes the
     * screenshot task.
     */
    void screenShotCreateTask(View preSuccessMaterial, int pageNumber);

    void sendMediaTimeLineExactly(int mediaType, int pageNumber, double playRatio, int delayTime, long totalTime,
                                  int sendType);

    void getPageOnloadGetSync();

    void onlyHandWriting(Object data);

    void startSync();

    /**
     * Receives the launch parameters that describe which document and source the screen is
     * showing.
     */
    void setIntentData(String taskId, String taskType, String sourceId, String taskName, int pageSource, boolean isFromPrepareDeskTop, String webViewUrl);

    void onLocalDataChanged(Vector<Ma> vectorsDraw);

    void createTaskSuccess(TaskDetail taskDetail);

    void draftOper(boolean showDraft);

    void handWritingAll(Object data);

    void recoverNoteCache(Object data);

    void onSaveArea(AreaStrokes periodAreaStroke, boolean in);

    void onSaveGeometry(String tempStroke, boolean in);

    void recordRevoke();

    void recordSetNoPathPen();

    void updateLockStatus(Object data);

    /**
     * Teardown hook for the presenter's own resources.
     */
    void onPresenterDestory();

    /**
     * The student activity always passes isTea as false, because its isTeacher() returns false.
     */
    void sendCurrentTimeLine(int type, int pageNumber1Before, int pageNumber2Current, boolean isFirst, long time, boolean isTea);

    void exitPptConnFaild(boolean isTeaSurfaceDuring);

    /**
     * The student activity calls this after each page load with isFirst set to false.
     */
    void onPageLoadedExecute(boolean isTeaSurfaceDuring, boolean isFirst);

    void sendOnLineNotification(String content);

    void baseSendMediaTimeLine(int videoBoardType, int pagePosition, int mediaType, int mediaId, long playStartTime, boolean isFirst);

    /**
     * The student activity's override of the same-named hook is empty, so only callers that reach
     * the presenter directly use this.
     */
    void baseSendSynchronous(String totalSpendTimeString);
}
