/*
 * Defines the presenter contract for a student's fill-in-the-blank task screen: loading task
 * detail and teacher answers, checking and submitting answers, revising, downloading material
 * audio and caching unsent answers. Methods named with Success or Failed take the outcome of a
 * load, submit or revision request.
 */
package com.xh.input.stu.presenter;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ICompletionStudentPresenter extends IBasePresenter {

    void getTaskDetail(String taskId, boolean forceLoad);

    void getTaskSuccess(CompletionAnswerSheetBean responseBean, MaterialInfoEntity materialInfoEntity, int position);

    void getTaskDetailFailed(int code, String message, String errorInfo);

    void getCorrectAnswer(String taskId);

    void doCheckAndSubmit(List<CompletionSingle> question);

    /**
     * Returns how many questions still count as unfinished; the implementation also records each
     * answer for the next submit.
     */
    int checkTopicIsFinish(List<CompletionSingle> question);

    void doSubmitTopic(String taskId);

    void submitWorkSuccess(CompletionAnswerSheetBean responseBean, boolean isCache);

    void submitTopicFailed(int code, String message, String errorInfo);

    void saveData(List<CompletionSingle> question);

    /**
     * Returns how many questions with a set right answer do not match it, marking each one's
     * result.
     */
    int checkAllCorrect(List<CompletionSingle> mCompletionList);

    void submitRevising(String taskId);

    void doRevisingSuccess();

    void decideNeedDownload(String taskId, MaterialInfoEntity materialInfo);

    void saveAnswers(String mTaskId, List<CompletionSingle> list);

    /**
     * Index is the zero-based question position; gives null when nothing is stored there.
     */
    List<String> getCurrentTeaAnswer(int index);
}
