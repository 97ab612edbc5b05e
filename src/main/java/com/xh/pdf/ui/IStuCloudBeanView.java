/*
 * Adds the student-side calls to the shared handwriting view. It covers the timer look, the
 * recognition status, the score and comment panels, and opening or closing the comment mode. It
 * also drives the pen tools, the submit and refresh buttons, and how the student pad is layered
 * and whether it can be written on. A group of restore calls redraws comment, real-time comment
 * and geometry strokes that were saved earlier. Helpers such as post, isResume and isReview let a
 * presenter check the screen state and queue work on the view.
 */
package com.xh.pdf.ui;

import androidx.annotation.ColorRes;

import com.xh.comm.bean.channel.Ma;

import java.util.List;

public interface IStuCloudBeanView extends ICloudBeanView {

    /*
     * 设置倒计时是否显示
     * */
    void setTimeVisible(boolean isVisible);

    /*
     * 设置时间显示字体颜色
     * */
    void setTimeColor(@ColorRes int color);

    /*
     * 设置当前识别状态
     * */
    void onStatusChanged(int status);


    /*
     * 设置评语，评分是否显示
     * */
    void setRateAndCommentsVisible(boolean isVisible);

    /*
     * 设置分数是否显示
     * */
    void setScoreVisible(boolean isVisible);

    /*
     * 打开批注
     * */
    void onStartComment();

    /*
     * 关闭批注
     * */
    void onStopComment();

    /*
     * 隐藏提示
     * */
    void onHideTip();

    /*
     * 显示提示
     * */
    void onShowTip(String hintTxt);

    /*
     * 设置浮动笔工具栏是否显示
     * */
    void setPenToolsVisible(boolean isVisible);


    /*
     * 设置书写颜色
     * */
    void setPenColor(@ColorRes int colorResId);

    /*
     * 设置笔是否可写笔迹
     * */
    void setStuWritingViewWritable(boolean isWritable);

    /*
     * 设置提交按钮文字
     * @param text 按钮文字
     * */
    void setSubmitButtonText(String text);

    /*
     * 设置提交按钮是否显示
     * */
    void setSubmitButtonVisible(boolean isVisible);

    /*
     * 设置学生手写板级别
     * */
    void bringStuWritingViewToFront(boolean forceSet);

    /*
     * 设置刷新状态按钮显示或隐藏
     * @param isVisible 按钮显示或隐藏
     * **/
    void setRefreshStatusButtonVisible(boolean isVisible);

    /*
     * 设置toast是否可以弹出
     * */
    void setToastEnable(boolean isEnable);

    /**
     * Takes the saved comment strokes as one string. restoreRealTimeCommentStrokes below takes
     * them as a list instead.
     */
    void restoreCommentStrokes(String text);

    void restoreRealTimeCommentStrokes(List<Ma> commentMa);

    /**
     * The real-time geometry data arrives as a raw string, in the same form as the other restore
     * calls that take strings.
     */
    void restoreRealtimeGeometryStrokes(String realTimeData);

    void cancelTeaGeometryView();

    boolean isReview();

    /**
     * Scale setters for the student and teacher pads. They are declared here and again in
     * ITeaCloudBeanView, not in the shared interface.
     */
    void setStuScale(float scale);

    void setTeaScale(float scale);

    /**
     * Returns the student pad's strokes as one string, the same form that
     * setStudentHandWritingStrokes accepts.
     */
    String getStuStrokes();

    void setToolbarTip(String tip);

    boolean isResume();

    /**
     * Lets a presenter queue a Runnable on the view instead of touching it directly.
     */
    void post(Runnable runnable);

    void askForTaskInfo();

}
