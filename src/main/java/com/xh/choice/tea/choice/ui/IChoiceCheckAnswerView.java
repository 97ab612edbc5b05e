package com.xh.choice.tea.choice.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * Contract for the all-students check screen: answer timing, plus forced hand-in results as
 * separate success and failure callbacks.
 */
public interface IChoiceCheckAnswerView extends IBaseView {
    /**
     * 显示答题耗时
     *
     * @param destroyTime 结束时间戳
     * @param currentTime 当前时间戳
     * @param isReport 是否上报
     * @param startTime 开始作答时间戳
     */
    void showTimeConsuming(long destroyTime, long currentTime, boolean isReport, long startTime);

    /**
     * 强制交卷成功
     */
    void forceHandInSuccess();
    /**
     * 强制交卷失败
     */
    void forceHandInFailed();
}
