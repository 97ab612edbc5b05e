package com.xh.pdf.cloudbean.ui;

import com.xh.common.bean.StudentAnswerInfo;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;
import com.xh.pdf.doc.homework.bean.req.DocCommentBean;

import java.util.List;

/**
 * Teacher-side cloud-bean view. It holds the answer and modify correction panels, the comment and
 * grade flow, continue-answer and pass results, student marking and the student list popup, the
 * forced-submission list, the uncompleted-student dialog and the new-message count. Most result
 * callbacks carry the CloudBeanAnswerBean they apply to, and some also carry a stroke string.
 * Teacher and student stroke layers are scaled separately. getTeaHandWritingViewFullStrokes
 * returns the current teacher strokes.
 */
public interface ITeaCloudBeanView extends ICloudBeanView {

    /**
     * 设置老师的笔迹层缩放值
     */
    void setTeaScale(float scale);

    /**
     * 设置学生的笔迹层缩放值
     */
    void setStuScale(float scale);

    /**
     * 设置老师批阅面板
     *
     * @param isVisible true显示false隐藏
     */
    void setAnswerCorrectLayoutVisible(boolean isVisible);

    /**
     * 设置老师修改批阅面板
     *
     * @param isVisible true显示false隐藏
     */
    void setModifyCorrectLayoutVisible(boolean isVisible);

    /**
     * 设置云豆倒计时隐藏
     */
    void hideCountTimeDrawableVisible();

    /**
     * 通知老师批阅笔迹变化
     */
    void notifyTeaCorrectHandWritingChange();

    /**
     * 开始评论
     */
    void onCommentStart(CloudBeanAnswerBean model);

    /**
     * 评论失败
     */
    void onCommentFail();

    /**
     * 评分失败
     *
     * @param status  错误编码
     * @param message 错误信息
     */
    void onGradeFailed(int status, String message);

    /**
     * 设置评论项是否可点击
     */
    void setCommentItemClickEnable(boolean b);

    /**
     * 评论结束
     */
    void onCommentStop(CloudBeanAnswerBean model);

    /**
     * 老师批阅笔迹更新成功
     */
    void onUpdateCorrectStrokeSuccess(CloudBeanAnswerBean bean);

    /**
     * 继续作答成功
     *
     * @param model 模型
     * @param str   笔迹
     */
    void onContinueAnswerSuccess(CloudBeanAnswerBean model, String str);

    /**
     * 继续修改成功
     *
     * @param bean 模型
     * @param str  笔迹
     */
    void onContinueModifySuccess(CloudBeanAnswerBean bean, String str);

    /**
     * 通知本页面切换批阅模式
     *
     * @param isChecked 是否切换为批阅模式
     */
    void changeDocumentAnswer(boolean isChecked);

    /**
     * 设置云豆批阅设置列表
     */
    void setCorrectCommentList(List<DocCommentBean> commendList);

    /**
     * 作答通过成功
     *
     * @param bean 模型
     * @param str  笔迹
     */
    void onPassAnswerSuccess(CloudBeanAnswerBean bean, String str);

    /**
     * 修改通过成功
     *
     * @param bean 模型
     * @param str  笔迹
     */
    void onPassModifySuccess(CloudBeanAnswerBean bean, String str);

    /**
     * 获取当前老师的笔迹
     */
    String getTeaHandWritingViewFullStrokes();

    /**
     * 打开或关闭评分成功
     */
    void openOrCloseScoreSuccess(boolean enable);

    /**
     * 修改 评分状态是否可点击
     *
     * @param isGrade true 允许评分
     */
    void updateCommentStatus(boolean isGrade);

    /**
     * 打开学生列表弹窗
     */
    void showStudentListPop();

    /**
     * 学生标记成功
     */
    void onStuMarkSuccess(CloudBeanAnswerBean stuInfo, boolean success);

    /**
     * 是否为回顾
     */
    boolean isReview();

    /**
     * 获取当前学生信息
     */
    CloudBeanAnswerBean getCurrentStuInfo();

    /**
     * 提交批阅成功
     *
     * @param stuInfo stuInfo
     * @param rate    rate
     */
    void onGradeSuccess(CloudBeanAnswerBean stuInfo, float rate);

    /**
     * 更新已强制提交的学生列表
     */
    void updateAlreadyForceHandIn();

    /**
     * 隐藏继续作答
     */
    void hideAnswerContinue();

    /**
     * 显示未提交的学生列表
     */
    void showUncompletedStudentListDialog(List<StudentAnswerInfo> notAnswerList);

    /**
     * 增加新消息数
     */
    void increaseNewMsgCount();
}
