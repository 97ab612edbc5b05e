package com.xh.business_module.notemanager.bean;

/**
 * A note page read back for a task so its screen can draw it again: the page (and the page the
 * screen centres on), its strokes and its draft strokes, whether the draft is shown / exists,
 * and the teacher's writing area the strokes were written against.
 */
public class RecoverNoteCache {

    private String taskId;
    /**
     * The page being drawn, which may differ from centerPageNo, the page the screen centres on.
     */
    private int pageNo;
    private int centerPageNo;
    /**
     * Both stroke texts stay null when unset.
     */
    private String handWrite;
    private String handWriteDraft;
    /**
     * draftStatus means the draft is shown and hasDraft means one exists, so a draft can exist and
     * still be hidden; both are false by default.
     */
    private boolean draftStatus;
    private boolean hasDraft;
    /**
     * Stays 0 when unset; check for 0 before scaling strokes by it.
     */
    private int teaAreaWidth;
    private int teaAreaHeight;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getCenterPageNo() {
        return centerPageNo;
    }

    public void setCenterPageNo(int centerPageNo) {
        this.centerPageNo = centerPageNo;
    }

    public String getHandWrite() {
        return handWrite;
    }

    public void setHandWrite(String handWrite) {
        this.handWrite = handWrite;
    }

    public String getHandWriteDraft() {
        return handWriteDraft;
    }

    public void setHandWriteDraft(String handWriteDraft) {
        this.handWriteDraft = handWriteDraft;
    }

    public boolean isDraftStatus() {
        return draftStatus;
    }

    public void setDraftStatus(boolean draftStatus) {
        this.draftStatus = draftStatus;
    }

    public boolean isHasDraft() {
        return hasDraft;
    }

    public void setHasDraft(boolean hasDraft) {
        this.hasDraft = hasDraft;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }
}
