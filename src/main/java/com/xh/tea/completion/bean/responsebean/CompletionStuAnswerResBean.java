package com.xh.tea.completion.bean.responsebean;

/**
 * The data of the request for the students' answers of one blank: a page of them.
 */
public class CompletionStuAnswerResBean {

    /**
     * The page sits one level below data, so the answers are read as data.page.content.
     */
    private CompletionStuAnswerPageBean page;

    public CompletionStuAnswerPageBean getPage() {
        return page;
    }

    public void setPage(CompletionStuAnswerPageBean page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "CompletionStuAnswerResBean{page=" + page + "}";
    }
}
