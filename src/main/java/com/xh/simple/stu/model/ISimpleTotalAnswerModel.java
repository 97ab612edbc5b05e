/*
 * Contract that combines answer submission, task detail loading and one student's answer refresh;
 * SimpleTotalAnswerModel implements it against request managers and ISimpleTotalAnswerPresenter.
 */
package com.xh.simple.stu.model;

import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;

public interface ISimpleTotalAnswerModel {

    void submitMyAnswers(boolean isRevoke, SubmitAnswersReqBean bean);

    void queryTaskDetail(StudentGetTaskDetailReqBean bean);

    void querySingleStudentAnswer(QuerySingleAnswerReqBean bean);

}
