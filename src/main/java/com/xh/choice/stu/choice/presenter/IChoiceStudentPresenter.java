/*
 * Connects the student choice view and model: requests from the view (load detail, check
 * completion, save locally, submit, fetch answers), result callbacks from the model, and local or
 * socket bookkeeping after a submission.
 */
package com.xh.choice.stu.choice.presenter;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewAnswerSheet;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewTaskDetailBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IChoiceStudentPresenter extends IBasePresenter {

  /**
   * Rebuilds the pending answer list from the view rows and, when isToastDialog is set, asks the
   * view for an unfinished or confirm dialog.
   */
  void checkTopicIsFinish(List<TeaStudentTopicAnswerInfo> data, boolean isToastDialog);

  void getStudentTaskDetail(String taskId);

  void getDetailSuccess(ChoiceNewTaskDetailBean newTaskDetailBean);

  void getTaskDetailFailed(int code, String msg, String httpMsg);

  void doSubmitTopic(String taskId);

  void submitTopicFailed(int code, String msg, String httpMsg);

  void getCorrectAnswer(String taskId);

  /**
   * isSubmit is true after a fresh submission and false when the graded sheet was only fetched.
   */
  void submitWorkSuccess(ChoiceNewAnswerSheet answerSheet,  boolean isSubmit);

  /**
   * 下载素材，存入数据库
   */
  void decideNeedDownload(String pathAudio, MaterialInfoEntity audioMaterialInfo);

  /**
   * 保存学生的答案到本地
   */
  void saveStuAnswer(List<TeaStudentTopicAnswerInfo> adapterData);

  void updateCompletedUserIdList(String taskId);

  /**
   * 发送已提交题目状态给老师
   */
  void sendSubmitSuccessToTea(String taskId);
}
