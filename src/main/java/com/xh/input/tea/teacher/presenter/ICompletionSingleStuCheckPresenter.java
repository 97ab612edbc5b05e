/*
 * CompletionSingleStuCheckModel calls into this contract. It calls setAnswerSuccess or
 * setAnswerFailed with the network manager's code, message and original message. It calls
 * getStuAnswerSuccess only for code 200 with non-null data, and getSingleStuAnswerFailed
 * otherwise. Teacher answers are kept per blank index as lists of strings.
 */
package com.xh.input.tea.teacher.presenter;

import com.xh.tea.completion.bean.responsebean.CompletionGetStuAnswerBean;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ICompletionSingleStuCheckPresenter extends IBasePresenter {
    void setNetCorrectAnswer(String taskId);

    void setStuCorrectAnswer(List<CompletionSingle> singles);

    void setCorrectAnswer(List<CompletionSingle> listTemp);

    void setAnswerSuccess();

    void getSingleStuAnswer(String taskId, int waitRevisedFirstStudentId);

    void getStuAnswerSuccess(CompletionGetStuAnswerBean completionGetStuAnswerBean);

    /**
     * The model passes either the server's code and message or the transport failure's code and
     * message here.
     */
    void getSingleStuAnswerFailed(int code, String originMsg);

    void setCurrentTeaAnswer(int index, List<String> answerList);

    List<String> getCurrentTeaAnswer(int index);

    void setAnswerFailed(int code, String msg, String origin);

    boolean checkSetAnswerFinish(List<CompletionSingle> singleTemps);
}
