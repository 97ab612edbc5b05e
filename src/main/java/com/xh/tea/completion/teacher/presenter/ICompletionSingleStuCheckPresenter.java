package com.xh.tea.completion.teacher.presenter;

import com.xh.business_module.db.CompletionAnswerEntity;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

/**
 * Presenter for checking one student's completion answers; setAnswerFailed and
 * getSingleStuAnswerFailed report the failures of its requests.
 */
public interface ICompletionSingleStuCheckPresenter extends IBasePresenter {

    /**
     * 设置正确答案
     *
     * @param mCompletionStuAnswers
     */
    void setStuCorrectAnswer(List<CompletionStuAnswerEntity> mCompletionStuAnswers);

    /**
     * 开始设置正确答案
     *
     * @param currentTaskId
     */
    void setNetCorrectAnswer(String currentTaskId);

    /**
     * 设置正确答案完成
     */
    void setAnswerSuccess();

    /**
     * 获取已完成 未完成的list
     */
    void getStuAnswerSuccess(CompletionAnswerSheetEntity answerSheetEntity);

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
     * 设置答案错误回调
     *
     * @param code
     * @param msg
     * @param extra
     */
    void setAnswerFailed(int code, String msg, String extra);

    /**
     * 获取学生单个资源答案失败
     *
     * @param code
     * @param msg
     */
    void getSingleStuAnswerFailed(int code, String msg);

    /**
     * 检查是否完成正确答案设置
     *
     * @param stuAnswers
     * @return
     */
    boolean checkSetAnswerFinish(List<CompletionStuAnswerEntity> stuAnswers);

    /**
     * 根据id获取某一个学生的答案
     * @param taskId
     */
    void getSingleStuAnswer(String taskId, int stuPosition);

    /**
     * 设置正确答案
     *
     * @param localAnswser
     */
    void setCorrectAnswer(List<CompletionAnswerEntity> localAnswser);
}
