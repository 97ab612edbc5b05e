/*
 * Declares task-detail loading by id alone, without a cache choice.
 */
package com.xh.stu.simpletopic.model;

public interface ISimpleStuAnswersModel {
    void getTaskDetail(String id);
}
