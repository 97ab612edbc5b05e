/*
 * Contract for submitting the user's answers and fetching one student's answer;
 * SimpleSingleAnswerModel reports both results through its presenter.
 */
package com.xh.simple.stu.model;

import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;

public interface ISimpleSingleAnswerModel {
    void submitMyAnswers(boolean isRevoke, SubmitAnswersReqBean bean);
    void querySingleStudentAnswer(QuerySingleAnswerReqBean bean);
}
