/*
 * One entry in ReportRequestBean's pages list: a page index, a draft index, an isDraft flag and an
 * asyncHandwritingUrl, each with a bare getter and setter.
 */
package com.xh.business_module.notemanager.bean;

public class ReportRequestPagesBean {
    private int index;
    private int draftIndex;

    public int getDraftIndex() {
        return draftIndex;
    }

    public void setDraftIndex(int draftIndex) {
        this.draftIndex = draftIndex;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }
    /**
     * Starts false, so a page counts as non-draft until setDraft(true). Its accessors are named
     * isDraft and setDraft, without the "is" prefix on the setter.
     */
    private boolean isDraft;
    private String asyncHandwritingUrl;

    public String getAsyncHandwritingUrl() {
        return asyncHandwritingUrl;
    }

    public void setAsyncHandwritingUrl(String asyncHandwritingUrl) {
        this.asyncHandwritingUrl = asyncHandwritingUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
