/*
 * Declares task-detail loading and answer submission for simple questions.
 */
package com.xh.stu.simpletopic.model;

import com.xh.stu.bean.request.SubmitAnswerReqBean;

public interface ISimpleAnswerModel {
    void getTaskDetail(String id, boolean fromCache);
    void submitMyAnswer(boolean isFirstSubmit,boolean isNeedUpload,SubmitAnswerReqBean answerReqBean);
}
