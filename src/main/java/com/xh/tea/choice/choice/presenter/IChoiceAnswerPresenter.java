package com.xh.tea.choice.choice.presenter;

import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.responsebean.ChoiceTaskDetailBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题答案 presenter
 * 负责Model与View的交互
 */
public interface IChoiceAnswerPresenter extends IBasePresenter {
    /**
     * 获取任务详情
     *
     * @param taskId
     */
    void getTaskDetail(String taskId);

    /**
     * 设置任务详情信息
     *
     * @param taskId
     * @param isSingle
     * @param stuId
     * @param activityStatus
     */
    void setAttachDetail(String taskId, boolean isSingle, String stuId, int activityStatus);

    /**
     * 获取任务详情失败
     *
     * @param code
     * @param msg
     * @param httpMsg
     */
    void getTaskFailed(int code, String msg, String httpMsg);

    /**
     * 获取当前的关联关系：教师 学生 班级
     */
    void getCurrentRelation();

    /**
     * Returns the students who have not yet finished.
     */
    ArrayList<StudentAnswerInfo> getUnFinishStuList();

    /**
     * 获取任务详情数据成功
     *
     * @param data
     */
    void getChoiceTaskSuccess(ChoiceTaskDetailBean data);

    /**
     * 教师设置正确答案
     *
     * @param correctAnswer
     */
    void setCorrectAnswer(String correctAnswer);

    /**
     * Asks for one student's answer; index gives the student's position, and isSingle has the same
     * meaning as in setAttachDetail.
     */
    void getSingleStuAnswer(String stuId, int index, boolean isSingle);

    /**
     * 是否批改完成
     * @param infos
     * @return
     */
    boolean checkTopicIsFinish(List<TeaStudentTopicAnswerInfo> infos);

    /**
     * 设置正确答案成功
     */
    void setAnswerSuccess();

    /**
     * 设置正确答案失败
     *
     * @param code
     * @param msg
     * @param httpMsg
     */
    void getFailed(int code, String msg, String httpMsg);

    /**
     * Called only with non-null data, after it has been stored locally.
     */
    void getSingleStuAnswerSuccess(SingleStuChoiceAnswerEntity answer);

    /**
     * Called on a non-200 code, when data is null, or when the request fails; detailMsg carries
     * the HTTP message.
     */
    void getSingleStuAnswerFailed(int code, String msg, String detailMsg);
}
