package com.xh.recordscreen.data.bean;

/**
 * Server-side state of one uploaded recording, as listed by GetRecordStatusTask.
 * changeStatus: 2 composing, 3 queued (queueNumber is the place in the queue), other values done.
 */
public class RecordStatusBean {

    private String classroomName;

    /**
     * Only 2 and 3 mean work remains. Every other value, including an unset 0, is read as done.
     */
    private int changeStatus;

    /**
     * Meaningful only while changeStatus is 3.
     */
    private int queueNumber;

    /**
     * Creation time in ms.
     */
    private long createOn;

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public int getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(int changeStatus) {
        this.changeStatus = changeStatus;
    }

    public int getQueueNumber() {
        return queueNumber;
    }

    public void setQueueNumber(int queueNumber) {
        this.queueNumber = queueNumber;
    }

    public long getCreateOn() {
        return createOn;
    }

    public void setCreateOn(long createOn) {
        this.createOn = createOn;
    }

    @Override
    public String toString() {
        return "RecordStatusBean{" +
                "classroomName='" + classroomName + '\'' +
                ", changeStatus=" + changeStatus +
                ", queueNumber=" + queueNumber +
                ", createOn=" + createOn +
                '}';
    }
}
