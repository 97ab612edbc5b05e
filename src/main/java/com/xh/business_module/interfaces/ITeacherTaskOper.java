/*
 * Integer codes for the kinds of task a teacher can create, numbered from 0 to 5.
 */
package com.xh.business_module.interfaces;

public interface ITeacherTaskOper {

    int TASK_CREATE_ABCD = 0; //选择
    int TASK_CREATE_INPUT = 1; //填空
    int TASK_CREATE_BRIEF_ANSWER = 2; //简答
    int TASK_CREATE_SCRAWL_ANSWER = 3; //涂鸦
    int TASK_CREATE_CLOUD_BEAN_HOMEWORK = 4; //云豆课
    int TASK_CREATE_DOCUMENT_HOMEWORK = 5; //文档作业
}
