/*
 * Declares the three network operations for a student's choice-question task; each returns void,
 * so results must come back through a separate callback path.
 */
package com.xh.choice.stu.choice.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.stu.choice.bean.requestbean.ChoiceStuSubmitAnswerBean;

/**
 * 选择题的Model, 处理业务操作
 */
public interface IChoiceStudentModel {

  /**
   * 获取 任务的详情
   */
  void getTaskDetail(BaseTaskDetailReqBean requestBean);

  /**
   * 提交任务答案
   */
  void submitWork(String taskId, ChoiceStuSubmitAnswerBean answerBean);

  void getCorrectAnswer(String taskId);
}
