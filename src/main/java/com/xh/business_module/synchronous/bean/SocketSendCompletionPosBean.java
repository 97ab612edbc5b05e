package com.xh.business_module.synchronous.bean;

import android.graphics.Point;

/**
 * The teacher opens (show) or closes the answer pop-up of one blank while checking a
 * fill-in-the-blank task in sync: the blank's position, the touch point, the pop-up list's
 * scroll (index / offset, -1 = none) and the teacher's screen size to scale by.
 */
public class SocketSendCompletionPosBean {

    private String taskId;
    private int position;
    /**
     * Touch point in the teacher's pixels. Scale it by the receiver's screen over teaScreenX /
     * teaScreenY: x 960 on a 1920-wide teacher screen becomes 640 on a 1280-wide screen.
     */
    private Point point;
    private boolean show;
    private int index;
    private int offset;
    private int teaScreenX;
    private int teaScreenY;

    /**
     * Short form, used to close the pop-up: position, point and the screen size stay 0 or null,
     * and index and offset are -1 (no scroll).
     */
    public SocketSendCompletionPosBean(String taskId, boolean show) {
        this.taskId = taskId;
        this.show = show;
        this.index = -1;
        this.offset = -1;
    }

    public SocketSendCompletionPosBean(String taskId, int position, Point point, boolean show, int index,
                                       int offset, int teaScreenX, int teaScreenY) {
        this.taskId = taskId;
        this.position = position;
        this.point = point;
        this.show = show;
        this.index = index;
        this.offset = offset;
        this.teaScreenX = teaScreenX;
        this.teaScreenY = teaScreenY;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getPosition() {
        return position;
    }

    public Point getPoint() {
        return point;
    }

    public boolean isShow() {
        return show;
    }

    public int getIndex() {
        return index;
    }

    public int getOffset() {
        return offset;
    }

    public int getTeaScreenX() {
        return teaScreenX;
    }

    public int getTeaScreenY() {
        return teaScreenY;
    }
}
