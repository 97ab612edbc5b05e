/*
 * Declares the presenter contract for the PDF screen. It covers receiving screen parameters,
 * sending scroll and zoom positions, handling sync and handwriting data, saving and drawing
 * geometry and area strokes, lock status, micro-recording start and stop, creating tasks from
 * screenshots, toolbar actions, back presses and teardown. Most incoming data is passed as a plain
 * Object, so each implementation must cast it to the type its caller sends.
 */
package com.xh.pdf.presenter;

import android.view.View;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.SynStateHelper;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.Vector;

public interface IPdfPresenter extends IBasePresenter {

    /**
     * Carries the identifiers, resource id, name and free flag that the other calls work on.
     */
    void setIntentData(String teacherPklId, String pdfId, String userId, String typeId,
                       int resId, String name, Boolean isFree);

    /**
     * 检查阅读状态
     */
    void studentEnter(Object object);

    /**
     * 发送pdf设置信息
     */
    void pdfScroll(int position, float positionOffset, float one, float two, float three);

    /**
     * 发送页面缩放信息
     */
    void pdfZoom(float offset, float x, float y, float pdfScale);

    /**
     * 获取同步信息 成功回调
     */
    void studentGetSyncData(Object object);

    /**
     * 全量数据同步回调
     */
    void synTeacherAll(Object object);

    void drawHandWriting(Object object);

    void handWritingIncrement(Object object);

    /**
     * 处理LocalServer设置父布局高度
     */
    void setPDFHeight(float offsetY);

    boolean isRecordingOrRecordPausing();

    void callBackHasError(int type, String msg);

    //保存几何图形绘制
    void onSaveGeometry(String data);

    //绘制几何图形
    void drawGeometry(Object data);

    //发送在线信息
    void sendOnLineNotification(String offline);

    void onPresenterDestory();

    void setIsPdf(boolean isPdf);

    void setNoPathPen();

    void pdfLockOper();

    void updateLockStatus(Object object);

    /**
     * false 无法交卷 true 可以交卷
     */
    void clearPdfSyncStatus(boolean b);

    /**
     * needSync and the listener are passed through together, so the caller learns the sync outcome
     * through SynStateHelper's homework state listener.
     */
    void startSync(boolean needSync, SynStateHelper.SynHomeworkStateListener listener);

    void stuToolBarInit();

    void exitPptConnFaild(boolean show);

    void onMicroRecordStart();

    void onMicroRecordStop();

    /**
     * Receives the whole local stroke vector as one Vector of Ma items.
     */
    void onLocalDataChanged(Vector<Ma> data);

    void recordRevoke();

    void createTaskSuccess(TaskDetail taskDetail);

    void switchCoverMode(boolean covered);

    void screenShotCreateTask(View v, int width, int height);

    void teaToolBarPrepareOper();

    void drawAreaStrokes(Object object);

    void onSaveArea(AreaStrokes as);

    void clearAllNote();

    void stuToolBarSyncOper();

    void onHandPressBack();
}
