package com.xh.pdf.cloudbean.ui;

import android.graphics.Bitmap;

import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.handwritingtool.uils.InitialPenColor;

import java.util.List;

/**
 * Student-side cloud-bean view. On top of the shared stroke layers it covers the student writing
 * layer (front, writable, scale, colour, tools), review mode, and display of the correction tick,
 * rating, score and comments. It also covers the submit flow (button, text, first and later
 * success), the countdown colour and visibility, and the top tip and toolbar tip. It restores the
 * teacher's comment, area, real-time and geometry strokes. Teacher and student layers are scaled
 * separately. Work can be queued with post.
 */
public interface IStuCloudBeanView extends ICloudBeanView {

    /**
     * 请求作业信息
     */
    void askForTaskInfo();

    /**
     * 回顾
     * @return 是否为回顾
     */
    boolean isReview();

    /**
     * 将学生书写层置于最前
     *
     * @param front 是否置于最前
     */
    void bringStuWritingViewToFront(boolean front);

    /**
     * 设置批阅条对勾显示
     *
     * @param visible true显示,false,隐藏
     */
    void setStuCorrectVisibility(boolean visible);

    /**
     * 设置批阅等级及评论是否展示
     *
     * @param visible 是否可见
     */
    void setRateAndCommentsVisible(boolean visible);

    /**
     * 设置是否显示分数和等级
     *
     * @param visible 显示 true ，隐藏 false
     */
    void setScoreVisible(boolean visible);

    /**
     * 是否处于resume状态
     */
    boolean isResume();

    /**
     * 取消老师几何图形
     */
    void cancelTeaGeometryView();

    /**
     * 获取学生作答的笔迹内容
     */
    String getStuStrokes();

    /**
     * 获取缩略图
     */
    Bitmap getThumbnail();

    /**
     * 恢复评论笔迹
     */
    void restoreCommentStrokes(String strokes);

    /**
     * 恢复实时评论笔迹
     */
    void restoreRealTimeCommentStrokes(List<Ma> strokePoints);

    /**
     * 恢复老师区域的交互笔迹
     */
    void restoreRealtimeAreaStrokes(AreaStrokes areaStrokes);

    /**
     * 恢复老师几何图形笔迹
     */
    void restoreRealtimeGeometryStrokes(String geometryStrokes);

    /**
     * 笔迹可写状态更改
     *
     * @param enable true 可写
     */
    void setStuWritingViewWritable(boolean enable);

    /**
     * 设置老师的笔迹层缩放值
     */
    void setTeaScale(float scale);

    /**
     * 设置学生的笔迹层缩放值
     */
    void setStuScale(float scale);

    /**
     * 是否可见
     *
     * @param visible true为显示,fasle隐藏
     */
    void setPenToolsVisible(boolean visible);

    /**
     * 状态改变
     *
     * @param status 状态
     */
    void onStatusChanged(int status);

    /**
     * 顶部显示tip呈现提示
     *
     * @param tip 展示内容文本
     */
    void onShowTip(String tip);

    /**
     * 顶部隐藏tip
     */
    void onHideTip();

    /**
     * 设置计时颜色
     *
     * @param color 颜色
     */
    void setTimeColor(int color);

    /**
     * 设置可见
     *
     * @param b 是否可见
     */
    void setTimeVisible(boolean b);

    /**
     * 设置笔迹颜色
     */
    void setPenColor(InitialPenColor penColor);

    /**
     * 设置刷新状态按钮是否可见
     */
    void setRefreshStatusButtonVisible(boolean b);

    /**
     * 设置云豆作业批阅评分的等级及评论
     * 是否显示
     *
     * @param b true的话显示，否则隐藏
     */
    void showOrHideStuCorrectScoreLayout(boolean b);

    /**
     * 设置显示提交按钮
     */
    void setSubmitButtonVisible(boolean visible);

    /**
     * 设置评论开始
     */
    void onStartComment();

    /**
     * 评论结束
     */
    void onStopComment();

    /**
     * post任务执行
     *
     * @param runnable 任务
     */
    void post(Runnable runnable);

    /**
     * 首次提交成功
     */
    void onFirstSubmitSuccess();

    /**
     * 提交成功
     */
    void onSubmitSuccess();

    /**
     * 设置是否允许弹出toast
     */
    void setToastEnable(boolean enable);

    /**
     * 修改设置工具栏提示信息
     */
    void setToolbarTip(String tip);

    /**
     * 设置提交按钮的文本
     */
    void setSubmitButtonText(String text);
}
