/*
 * Holds one page of a blank's distinct student answers as the server sends it, with totals that
 * tell whether more pages remain.
 */
package com.xh.tea.completion.bean.responsebean;

import java.util.List;

/**
 * One page of the distinct answers students gave for a blank.
 */
public class CompletionStuAnswerPageBean {

    private List<String> content;
    /**
     * Counts over all pages, not just this one; both int fields read 0 when the reply leaves them
     * out.
     */
    private int totalElements;
    private int totalPages;

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public String toString() {
        return "CompletionStuAnswerPageBean{content=" + content + ", totalElements=" + totalElements + "}";
    }
}
