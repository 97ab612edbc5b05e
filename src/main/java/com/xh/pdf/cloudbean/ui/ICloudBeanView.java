package com.xh.pdf.cloudbean.ui;

import com.xh.pdf.doc.homework.bean.req.DocCommentBean;
import com.xh.pdf.ui.impl.IPdfView;

import java.util.List;

/**
 * 云豆功能相关View
 */
public interface ICloudBeanView extends IPdfView {

    /**
     * 初始化View，添加学生交互笔迹控件
     */
    void initCloudBeanHandWritingView();

    /**
     * 清除学生笔迹
     */
    void clearStudentHandWritingStrokes();

    /**
     * 清除老师笔迹
     */
    void clearTeaHandWritingStrokes();

    /**
     * 设置学生笔迹
     *
     * @param stuStrokes 笔迹数据
     */
    void setStudentHandWritingStrokes(String stuStrokes);

    /**
     * 设置老师笔迹
     *
     * @param teaStrokes 笔迹数据
     */
    void setTeacherHandWritingStrokes(String teaStrokes);

    /**
     * 获取宽度
     *
     * @return 宽度
     */
    int getWidth();

    /**
     * 获取高度
     *
     * @return 高度
     */
    int getHeight();

    /**
     * 设置是否可以交互学生笔迹控件
     *
     * @param enable true可交互，false不可交互
     */
    void enableStuHandWriting(boolean enable);

    /**
     * 刷新云豆倒计时
     *
     * @param s 秒数 s
     */
    void refreshTimeCount(String s);

    /**
     * 云豆提交倒计时，运行
     */
    void updateTimeCountStatus(boolean run);

    /**
     * 显示云豆评价
     *
     * @param comments 评价列表
     */
    void showRateMessage(List<DocCommentBean> comments);

    /**
     * 更新评分
     *
     * @param score 分数
     */
    void updateRate(float score);
}
