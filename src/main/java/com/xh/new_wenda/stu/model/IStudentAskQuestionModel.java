/*
 * Contract for the student ask-question model: checking photo permission, querying note pages for
 * image URLs, and submitting a prepared request for a task.
 */
package com.xh.new_wenda.stu.model;

import com.xh.new_wenda.stu.bean.req.AskQuestionReqBean;
import com.xh.new_wenda.stu.bean.req.QueryNotesListReqBean;

public interface IStudentAskQuestionModel {

    /**
     * 查询学生端是否有问答拍照权限
     */
    void queryAskTakePhotoPermission(int flag);

    /**
     * 查询所有笔记信息，获得有笔记的图片的URL
     */
    void queryOnePageNoteList(QueryNotesListReqBean reqBean);

    /**
     * 跳转到 发布问答，采用构造好的AskQuestionReqBean，直接进行请求
     */
    void goToAskQuestion(String taskID, AskQuestionReqBean reqBean);
}
