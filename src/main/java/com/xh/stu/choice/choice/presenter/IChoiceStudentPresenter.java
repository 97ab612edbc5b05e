/*
 * Declares the presenter contract for the student choice screen. It holds view-facing actions
 * (loading detail, checking and submitting answers, fetching results) and the callbacks the model
 * invokes with results or failures as code, message and HTTP message. It also covers material
 * audio download, adding the student to a task's completion list and notifying the teacher over
 * the socket.
 */
package com.xh.stu.choice.choice.presenter;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.responsebean.ChoiceTaskDetailBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IChoiceStudentPresenter extends IBasePresenter {

    void doSubmitTopic(String taskId);

    void checkTopicIsFinish(List<TeaStudentTopicAnswerInfo> topicAnswerList, boolean needSubmit);

    void getStudentTaskDetail(String taskId);

    void getTaskDetailFailed(int code, String msg, String httpMsg);

    void getDetailSuccess(ChoiceTaskDetailBean choiceTaskDetailBean);

    void submitTopicFailed(int code, String msg, String httpMsg);

    void getCorrectAnswer(String taskId);

    void submitWorkSuccess(SingleStuChoiceAnswerEntity myAnswer, boolean isSubmit);

    void decideNeedDownload(String downloadAudioPath, MaterialInfoEntity material);

    void updateCompletedUserIdList(String taskId);

    void sendSubmitSuccessToTea(String taskId);
}
