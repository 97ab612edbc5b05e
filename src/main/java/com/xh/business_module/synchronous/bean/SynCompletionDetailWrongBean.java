package com.xh.business_module.synchronous.bean;

import com.xh.common.bean.CompletionTopicDetailBean;

/**
 * A page of the wrong answers of a blank sent to syncing students (socket type 4006).
 */
public class SynCompletionDetailWrongBean {

    /**
     * Which wrong-answer page this is, in the same sense as PageData.wrongAnswerPage.
     */
    private int wrongAnswerPage;
    /**
     * The entries of that one page only.
     */
    private CompletionTopicDetailBean.StuNamePage stuNamePage;

    public int getWrongAnswerPage() {
        return wrongAnswerPage;
    }

    public void setWrongAnswerPage(int wrongAnswerPage) {
        this.wrongAnswerPage = wrongAnswerPage;
    }

    public CompletionTopicDetailBean.StuNamePage getStuNamePage() {
        return stuNamePage;
    }

    public void setStuNamePage(CompletionTopicDetailBean.StuNamePage stuNamePage) {
        this.stuNamePage = stuNamePage;
    }
}
