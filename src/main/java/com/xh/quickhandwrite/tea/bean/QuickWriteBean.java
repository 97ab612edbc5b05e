/*
 * Holds one teacher-opened quick write for a single desktop. QuickWriteOpenResBean carries a list
 * of these, one per desktop, and QuickWriteResBean carries one; all fields are plain values with
 * setters and no checks.
 */
package com.xh.quickhandwrite.tea.bean;

/**
 * A quick write opened by the teacher on one desktop.
 */
public class QuickWriteBean {
    private String id;
    private String desktopId;
    /**
     * An int whose codes are not defined in this class; it is 0 until set.
     */
    private int status;
    /**
     * An int count with a default of 0. Nothing here ties it to the desktop's number of students.
     */
    private int participation;
    /**
     * A boolean kept under this name as it stands; it is false until set.
     */
    private boolean idParentDesktopId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getParticipation() {
        return participation;
    }

    public void setParticipation(int participation) {
        this.participation = participation;
    }

    public boolean isIdParentDesktopId() {
        return idParentDesktopId;
    }

    public void setIdParentDesktopId(boolean idParentDesktopId) {
        this.idParentDesktopId = idParentDesktopId;
    }

    @Override
    public String toString() {
        return "QuickWriteBean{" +
                "id=" + id +
                ", desktopId=" + desktopId +
                ", status=" + status +
                ", participation=" + participation +
                ", idParentDesktopId=" + idParentDesktopId +
                '}';
    }
}
