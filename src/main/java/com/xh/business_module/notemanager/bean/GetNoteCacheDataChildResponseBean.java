package com.xh.business_module.notemanager.bean;

/**
 * One saved handwriting page on the server: task, page index, draft or not, where the file is and
 * the version of the task's note cache.
 */
public class GetNoteCacheDataChildResponseBean {

    private String taskId;
    private int index;
    private int draftIndex;
    /**
     * When unset it stays false, so the entry counts as a normal page.
     */
    private boolean draft;
    private String asyncHandwritingUrl;
    /**
     * 0 until set; a new bean carries no cache version.
     */
    private long version;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDraftIndex() {
        return draftIndex;
    }

    public void setDraftIndex(int draftIndex) {
        this.draftIndex = draftIndex;
    }

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public String getAsyncHandwritingUrl() {
        return asyncHandwritingUrl;
    }

    public void setAsyncHandwritingUrl(String asyncHandwritingUrl) {
        this.asyncHandwritingUrl = asyncHandwritingUrl;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
