/*
 * Combines a student's homework answer parameters and answer card submit request into one request
 * object. The constructor fills both parts, and the setters can replace either one later.
 */
package com.xh.pdf.cloudbean.bean.req;

import com.xh.pdf.doc.homework.bean.req.StuSubmitHomeworkReqBean;
import com.xh.stu.answer.StuSubmitRequest;

public class StuSubmitReqBean {
    private StuSubmitHomeworkReqBean cloudBeanStudentAnswerParam;
    private StuSubmitRequest stuAnswerCardParam;

    /**
     * Both arguments are stored as given with no null check, so either part can be null.
     */
    public StuSubmitReqBean(StuSubmitHomeworkReqBean cloudBeanStudentAnswerParam, StuSubmitRequest stuAnswerCardParam) {
        this.cloudBeanStudentAnswerParam = cloudBeanStudentAnswerParam;
        this.stuAnswerCardParam = stuAnswerCardParam;
    }

    public StuSubmitHomeworkReqBean getCloudBeanStudentAnswerParam() {
        return cloudBeanStudentAnswerParam;
    }

    public void setCloudBeanStudentAnswerParam(StuSubmitHomeworkReqBean cloudBeanStudentAnswerParam) {
        this.cloudBeanStudentAnswerParam = cloudBeanStudentAnswerParam;
    }

    public StuSubmitRequest getStuAnswerCardParam() {
        return stuAnswerCardParam;
    }

    public void setStuAnswerCardParam(StuSubmitRequest stuAnswerCardParam) {
        this.stuAnswerCardParam = stuAnswerCardParam;
    }
}
