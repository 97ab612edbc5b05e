/*
 * Request body filled once through the constructor. The question list is stored as passed, not
 * copied, so later changes to the caller's list also show in this body until it is sent.
 */
package com.xh.new_wenda.stu.bean.req;

import com.xh.new_wenda.stu.bean.AskQuestionDetailBean;
import java.util.List;

/**
 * Body of .../send_question: the pictures and strokes of the question, in order; anonymous is 1 or 0.
 */
public class AskQuestionReqBean {

    private int anonymous;
    private List<AskQuestionDetailBean> questions;

    public AskQuestionReqBean(int anonymous, List<AskQuestionDetailBean> questions) {
        this.anonymous = anonymous;
        this.questions = questions;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public List<AskQuestionDetailBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<AskQuestionDetailBean> questions) {
        this.questions = questions;
    }
}
