/*
 * Contract for loading one page of student answers, either from task detail or from a ranking
 * request, reported through one presenter.
 */
package com.xh.simple.stu.model;

import com.xh.comm.bean.reqBean.RemarkAnswerReqBean;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;

/**
 * 查询一页答案
 */

public interface ISimpleStudentAnswerListModel {

    void queryOnePageStudentAnswerList(StudentGetTaskDetailReqBean bean);
    void queryOnePageRemarkStudentAnswerList(RemarkAnswerReqBean bean);
}
