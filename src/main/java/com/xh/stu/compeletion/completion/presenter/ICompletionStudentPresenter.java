/*
 * Declares the contract between the student answer-sheet screen and its presenter. The screen
 * calls the request methods: loading task details or teacher answers, checking answers,
 * submitting, revising and saving. The model reports back through the paired success and failure
 * callbacks: getTaskSuccess, getTaskDetailFailed, submitWorkSuccess, submitTopicFailed and
 * doRevisingSuccess.
 */
package com.xh.stu.compeletion.completion.presenter;

import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ICompletionStudentPresenter extends IBasePresenter {

    void getTaskDetail(String taskId);

    void getTaskDetailFailed(int code,String msg, String showMsg);

    void getTaskSuccess(CompletionAnswerSheetEntity entity, MaterialInfoEntity materialInfo, int materialType);

    void getCorrectAnswer(String taskId);

    void doCheckAndSubmit(List<CompletionStuAnswerEntity> list);

    /**
     * Returns how many questions are still unanswered.
     */
    int checkTopicIsFinish(List<CompletionStuAnswerEntity> list);

    void doSubmitTopic(String taskId);

    void submitWorkSuccess(CompletionAnswerSheetEntity mCompletionAnswerSheetEntity, boolean isSubmitSuccess);

    void submitTopicFailed(int code,String msg, String data);

    /**
     * Returns how many checked answers differ from the teacher's.
     */
    int checkAllCorrect(List<CompletionStuAnswerEntity> list);

    List<String> getCurrentTeaAnswer(int index);

    void submitRevising(String taskId);

    void doRevisingSuccess();

    void saveData(List<CompletionStuAnswerEntity> data);

    void decideNeedDownload(String mTaskId, MaterialInfoEntity materialInfo);
}
