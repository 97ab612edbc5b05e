/*
 * Declares the calls shared by the student and teacher handwriting screens: putting teacher and
 * student strokes on the pads and clearing them, reading the pad size, starting the pad manager,
 * and showing the rating progress, rating hints and answer time. Sub-interfaces add the calls
 * specific to each side.
 */
package com.xh.pdf.ui;

import com.xh.pdf.ui.impl.IPdfView;

import java.util.List;

/**
 * Extended by both IStuCloudBeanView and ITeaCloudBeanView, so any presenter holding this type can
 * drive the common pad and timer calls on either screen.
 */
public interface ICloudBeanView extends IPdfView {

    /*
     * 设置老师手写笔迹
     * */
    void setTeacherHandWritingStrokes(String teacherStrokes);

    /**
     * 学生实时手写笔迹
     *
     * @param studentStrokes 笔迹集合
     */
    void setStudentHandWritingStrokes(String studentStrokes);

    /*
     * 返回手写板的宽
     * */
    int getWidth();

    /*
     * 返回手写板的高
     * */
    int getHeight();

    /*
     * 初始化手写板管理类
     * */
    void initCloudBeanHandWritingView();

    /*
     * 清除老师手写笔迹
     * */
    void clearTeaHandWritingStrokes();

    /*
     * 清除学生手写笔迹
     * */
    void clearStudentHandWritingStrokes();

    /*
     * 设置当前评分进度
     * */
    void updateRate(int rate);

    /*
     * 设置提示
     * */
    void showRateMessage(List<String> messageList);

    /*
     * 设置答题用时
     * @param timeString 答题时间
     * */
    void refreshTimeCount(String timeString);

    /**
     * Pairs with refreshTimeCount, which takes the elapsed time as an already formatted string.
     */
    void updateTimeCountStatus(boolean isStart);

}
