/*
 * Mutable parameter holder with a stop-sync flag, a current page, a main and a draft handwriting
 * string, a task id, a change flag for each of the two strings' contents, and a width and height.
 * Every field has only a plain getter and setter, with no validation or link between fields.
 */
package com.xh.business_module.notemanager.bean;

public class StopSyncSaveParamBean {

    private boolean isStopSync; //是否停止同步
    /**
     * curentPage has no range check and reads 0 when never set.
     */
    private int curentPage;
    /**
     * handleWrite and draftHandleWrite are independent and both start null. Setting one never
     * touches the other or the change flags.
     */
    private String handleWrite;
    private String draftHandleWrite;
    private String taskId;//教案
    /**
     * The two change flags default to false, so a bean that is never filled in reports no change
     * for either.
     */
    private boolean noteHasChange; //教案是否改变
    private boolean noteDraftHasChange; //草稿是否改变

    public boolean isNoteDraftHasChange() {
        return noteDraftHasChange;
    }

    public void setNoteDraftHasChange(boolean noteDraftHasChange) {
        this.noteDraftHasChange = noteDraftHasChange;
    }

    public String getDraftHandleWrite() {
        return draftHandleWrite;
    }

    public void setDraftHandleWrite(String draftHandleWrite) {
        this.draftHandleWrite = draftHandleWrite;
    }
    public int getCurentPage() {
        return curentPage;
    }

    public void setCurentPage(int curentPage) {
        this.curentPage = curentPage;
    }

    public String getHandleWrite() {
        return handleWrite;
    }

    public void setHandleWrite(String handleWrite) {
        this.handleWrite = handleWrite;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isNoteHasChange() {
        return noteHasChange;
    }

    public void setNoteHasChange(boolean noteHasChange) {
        this.noteHasChange = noteHasChange;
    }

    public boolean isStopSync() {
        return isStopSync;
    }

    public void setStopSync(boolean stopSync) {
        isStopSync = stopSync;
    }

    /**
     * width and height are declared after the accessors above but behave like the other fields.
     * They default to 0, and nothing keeps them positive.
     */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
