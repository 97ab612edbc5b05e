/*
 * Packages serialized stroke data with the task id it belongs to, plus the sender's screen scale,
 * a from-teacher flag and the draftS flag. The constructor overloads set more fields each time.
 * Any field left out keeps its Java default: 0f for the scale, false for the flags and null for
 * the strings. No constructor takes draftS, so it is set only through setDraftS.
 */
package com.xh.business_module.synchronous.bean;

public class SocketSendStrokeBean {

    private String strokes;
    private String taskId;
    /**
     * 来自老师端
     */
    private boolean isFromTea;
    /**
     * 发起方平板当前屏幕缩放比例
     */
    private float senderScareSize;
    /**
     * Used under this name as it stands; callers that need it true must call setDraftS after
     * construction.
     */
    private boolean draftS;

    public boolean isDraftS() {
        return draftS;
    }

    public void setDraftS(boolean draftS) {
        this.draftS = draftS;
    }

    public SocketSendStrokeBean() {
    }

    /**
     * With this overload senderScareSize stays 0f and isFromTea stays false.
     */
    public SocketSendStrokeBean(String strokes, String taskId) {
        this.strokes = strokes;
        this.taskId = taskId;
    }

    /**
     * Same as the two-argument form but also records the sender's scale; isFromTea is still false.
     */
    public SocketSendStrokeBean(String strokes, String taskId, float senderScareSize) {
        this.strokes = strokes;
        this.taskId = taskId;
        this.senderScareSize = senderScareSize;
    }

    /**
     * The only constructor that sets isFromTea; choose it whenever the message must be marked as
     * coming from the teacher side.
     */
    public SocketSendStrokeBean(String strokes, String taskId, float senderScareSize, boolean isFromTea) {
        this.strokes = strokes;
        this.taskId = taskId;
        this.senderScareSize = senderScareSize;
        this.isFromTea = isFromTea;
    }

    public float getSenderScareSize() {
        return senderScareSize;
    }

    public void setSenderScareSize(float senderScareSize) {
        this.senderScareSize = senderScareSize;
    }

    public boolean isFromTea() {
        return isFromTea;
    }

    public void setFromTea(boolean fromTea) {
        isFromTea = fromTea;
    }

    public String getStrokes() {
        return strokes;
    }

    public void setStrokes(String strokes) {
        this.strokes = strokes;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Prints every field, including draftS, so a logged message shows the full state.
     */
    @Override
    public String toString() {
        return "SocketSendStrokeBean{" +
                "isFromTea=" + isFromTea +
                ", senderScareSize=" + senderScareSize +
                ", strokes='" + strokes + '\'' +
                ", taskId='" + taskId + '\'' +
                ", draftS=" + draftS +
                '}';
    }
}
