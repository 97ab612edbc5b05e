package com.xh.simple.comm.model;

import com.xh.tea.bean.req.TeacherAnswerReqBean;

/**
 * Sends the teacher's reference answer of a short-answer task; the result goes back to the
 * presenter.
 */
public interface ISimpleTeaAnswerModel {
    /**
     * Returns nothing; the outcome reaches the presenter later.
     */
    void setTeacherAnswer(TeacherAnswerReqBean teacherAnswerReqBean);
}
