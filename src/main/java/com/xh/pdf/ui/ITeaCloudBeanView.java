/*
 * Adds the teacher-side calls to the shared handwriting view. They drive a review session:
 * starting, failing and stopping a comment on one student's answer, and passing or continuing an
 * answer or a correction. Most result callbacks take the student's list position, so the screen
 * can update that single row, plus the returned stroke data. Other calls switch the correction
 * panels and comment list, count new messages, show the student list pop-up or the dialog of
 * unfinished students, and read the teacher pad's full strokes.
 */
package com.xh.pdf.ui;

import com.xh.common.bean.StudentAnswerInfo;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;

import java.util.List;

public interface ITeaCloudBeanView extends ICloudBeanView {

    /**
     * 开始点评
     *
     * @param bean 学生答题信息
     */
    void onCommentStart(CloudBeanAnswerBean bean);

    /**
     * Failure counterpart of onCommentStart. Unlike onCommentStart and onCommentStop, it receives
     * no answer bean.
     */
    void onCommentFail();

    /**
     * 停止点评
     */
    void onCommentStop(CloudBeanAnswerBean bean);

    /**
     * 继续答题成功
     *
     * @param position                 学生位置
     * @param teaStuHandWritingStrokes 手写笔迹集合
     */
    void onContinueAnswerSuccess(int position, String teaStuHandWritingStrokes);

    /**
     * 通过答题成功
     *
     * @param position      学生位置
     * @param strokesString 笔迹数据
     */
    void onPassAnswerSuccess(int position, String strokesString);

    /*
     * 设置批改评语列表
     * */
    void setCorrectCommentList(List<String> commentList);

    /*
     * 设置批改信息面板是否显示
     * */
    void setAnswerCorrectLayoutVisible(boolean isVisible);

    /*
     * 设置批改界面是否正在批阅要显示的布局
     * */
    void setModifyCorrectLayoutVisible(boolean isVisible);

    /*
     * 评语项是否可点击
     * */
    void setCommentItemClickEnable(boolean isEnable);

    /*
     * 修改评分成功
     * */
    void onGradeSuccess(int position, int stuId);

    /**
     * Reports a changed mark flag for the student at the given position. isMarked gives the new
     * state.
     */
    void onStuMarkSuccess(int position, boolean isMarked);

    /**
     * Correction-phase counterparts of onContinueAnswerSuccess and onPassAnswerSuccess. Each
     * carries the list position and the returned data as a string.
     */
    void onContinueModifySuccess(int position, String data);

    void onPassModifySuccess(int position, String data);

    /*
     * 隐藏继续答题布局
     * */
    void hideAnswerContinue();

    /*
     * 隐藏时间显示控件底部的drawable
     * */
    void hideCountTimeDrawableVisible();

    /*
     * 更新评语状态
     * */
    void updateCommentStatus(boolean isHide);

    /**
     * 弹出穿透操作底部面板
     */
    void showStudentListPop();

    /**
     * Declared here as well as in IStuCloudBeanView, because the shared interface has no scale
     * setters.
     */
    void setTeaScale(float scale);

    void setStuScale(float scale);

    void increaseNewMsgCount();

    /**
     * Gives the teacher pad's strokes as one string, the counterpart of
     * IStuCloudBeanView.getStuStrokes.
     */
    String getTeaHandWritingViewFullStrokes();

    boolean isReview();

    void updateAlreadyForceHandIn();

    /**
     * Receives the current list of students who have not yet completed their answers and shows it
     * as a dialog.
     */
    void showUncompletedStudentListDialog(List<StudentAnswerInfo> currentUncompletedStudentList);
}
