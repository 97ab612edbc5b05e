/*
 * Screen for checking a whole class's fill-in task. Its methods show and refresh the questions,
 * report hand-in, revising and teacher-answer results, handle linked material, and drive the
 * refresh switches and the elapsed-time counter.
 */
package com.xh.input.tea.teacher.ui;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ICompletionCheckView extends IBaseView {

    void showCompletionData(List<CompletionSingle> answers, int eachRowNum);

    void refreshCompletionData(List<CompletionSingle> answers, boolean isUserOperated);

    void setRevisingSuccess();

    void forceHandInSuccess();

    void forceHandInFailed();

    /**
     * Receives the task's time and points values for display.
     */
    void showTimeAndPoints(int time, int points);

    /**
     * The material methods receive a fetched material entity, show its details, and set or clear
     * its link to the task.
     */
    void getMaterialSuccess(MaterialInfoEntity entity);

    void showMaterialInfo(MaterialInfoEntity result);

    void setMaterialRelation(boolean isRelated, MaterialInfoEntity contentBean);

    /**
     * 老师设置答案成功
     */
    void setAnswerSuccess();

    /**
     * 切换后台刷新功能
     *
     * @param refreshEnabled  打开后台刷新开关
     * @param isStartNetQuery 是否开启轮询刷新
     */
    void setRefreshUi(boolean refreshEnabled, boolean isStartNetQuery);

    void showUnFinishDialog(int finishCount);

    void showTaskDeleted();

    /**
     * 隐藏刷新控件
     */
    void hideSwipeRefresh();

    /**
     * 设置计时器显示的时间
     * @param curSecond    当前耗时
     * @param totalSecond  规定总耗时
     * @param finishEarly  是否提前完成
     * @param usedTime     已经耗时
     */
    void showTimeConsuming(long curSecond, long totalSecond, boolean finishEarly, long usedTime);
}
