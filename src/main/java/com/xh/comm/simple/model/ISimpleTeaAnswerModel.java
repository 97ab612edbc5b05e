package com.xh.comm.simple.model;

import com.xh.tea.bean.req.TeacherAnswerReqBean;

/**
 * Sends the teacher's reference answer.
 */
public interface ISimpleTeaAnswerModel {
    void setTeacherAnswer(TeacherAnswerReqBean teacherAnswerReqBean);
}
