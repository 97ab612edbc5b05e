package com.xh.newclassrecord.tea.bean;

/**
 * One class (desktop) of the classroom in the teacher's class record statistics: how many of its
 * students took part, of how many, and whether its answers are public.
 */
public class ClassInfoBean {
    private String desktopId;
    private String className;
    /**
     * participantCount is out of totalCount: 25 of 30 means 25 students took part. Both stay 0
     * when never set.
     */
    private int participantCount;
    private int totalCount;
    private boolean publicFlag;

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isPublicFlag() {
        return publicFlag;
    }

    public void setPublicFlag(boolean publicFlag) {
        this.publicFlag = publicFlag;
    }
}
