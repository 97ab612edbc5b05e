package com.xh.responsebean;

/**
 * The new place of a task after a drag.
 */
public class DragSortResponseData {
    private String taskId;
    /**
     * Stays 0 when absent, and 0 is also a valid first index, so a missing index looks like a move
     * to the top.
     */
    private int index;

    public String getTaskId() {
        return taskId;
    }

    public int getIndex() {
        return index;
    }
}
