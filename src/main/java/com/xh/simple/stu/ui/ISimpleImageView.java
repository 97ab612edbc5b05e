package com.xh.simple.stu.ui;

import com.xh.stu.bean.request.SubmitAnswersReqBean;

import java.util.List;

/**
 * View of the image answer screens: told when the answer pages are uploaded, to submit them with
 * the thumbnail.
 */
public interface ISimpleImageView {

    /**
     * Unlike the other views, this one does not extend IBaseView.
     */
    void submitAnswer(String thumbnailUrl, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> studentAnswerList);
}
