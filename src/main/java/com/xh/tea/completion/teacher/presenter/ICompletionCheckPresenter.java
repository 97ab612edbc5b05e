/*
 * Defines the presenter contract for a teacher checking a fill-in-the-blank task: loading the task
 * detail, keeping per-blank teacher answers, submitting them, loading student answers, starting
 * revision, linking an attachment and forcing hand-in. Request methods such as getTaskDetail,
 * setRevising and getStudentAnswer pair with success and failure methods named for the same step,
 * and the shown implementation forwards those results to the view. The answers set through
 * setCurrentTeaAnswer are the ones checkSetAnswerFinish inspects and setCorrectAnswer sends, so
 * edits must reach this state before submitting.
 */
package com.xh.tea.completion.teacher.presenter;

import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface ICompletionCheckPresenter extends IBasePresenter {
    /**
     * 获取老师详情
     *
     * @param taskId
     */
    void getTaskDetail(String taskId);

    /**
     * 获取老师详情成功回调
     */
    void getTaskSuccess(CompletionAnswerSheetEntity answerSheet, MaterialInfoEntity entity, int positionInDeskTopAdapter);

    /**
     * 失败
     */
    void getTaskDetailFailed(int code, String msg, String extra);

    /**
     * 获取当前 老师 设置的答案
     *
     * @return
     */
    List<String> getCurrentTeaAnswer(int position);

    /**
     * 设置当前位置获取老师设置的答案
     *
     * @param position
     */
    void setCurrentTeaAnswer(int position, List<String> answers);

    /**
     * 老师检查题目是否设置完成
     */
    boolean checkSetAnswerFinish(List<CompletionContentEntity> mCompletionContents);

    /**
     * 设置正确答案
     *
     * @param toString
     */
    void setCorrectAnswer(String toString);

    /**
     * 设置正确答案完成
     */
    void setAnswerSuccess();

    /**
     * 获取学生答案
     *
     * @param stuId
     */
    void getStudentAnswer(String stuId, boolean isRefresh);

    /**
     * 获取学生答案成功回调
     *
     * @param isRefresh
     */
    void getStuAnswerSuccess(boolean isRefresh);

    /**
     * 获取当前的relation
     */
    void getCurrentRelation();

    /**
     * 设置开始修改
     *
     * @param taskId
     */
    void setRevising(String taskId);

    /**
     * 设置修改成功
     */
    void setRevisingSuccess();

    /**
     * 设置修改失败
     */
    void setRevisingFailed(int code, String msg, String extra);

    /**
     * 获取未完成列表
     *
     * @return
     */
    ArrayList<StudentAnswerInfo> getUnFinishStuList();

    /**
     * 获取已完成列表
     *
     * @return
     */
    ArrayList<StudentAnswerInfo> getFinishStuList();

    /**
     * 设置附属文件 0为没有附属文件
     * @param taskDetailId
     * @param hasMaterial
     * @param materialId
     * @param positionInDeskTopAdapter
     */
    void setAttachDetail(String taskDetailId, boolean hasMaterial, String materialId, int positionInDeskTopAdapter);

    /**
     * Forces hand-in for the given task through TeaForceHandInManager. In the shown implementation
     * the outcome reaches the view as forceHandInSuccess or forceHandInFailed.
     */
    void doForceHandIn(String taskId);
}
