package com.xh.leaveingmsg.stu.bean;

/**
 * The teacher's reply to one student's message (socket): the classroom, the student it goes to
 * and the text.
 */
public class TeaReplayMsgBean {
    private String classroomId;
    /**
     * The student's id as a number. When the field was never set it stays 0.
     */
    private int to;
    private String msgContent;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    @Override
    public String toString() {
        // Prints every field as it stands, nulls included, for log lines.
        return "TeaReplayMsgBean{" + "classroomId=" + classroomId + ", " + "to=" + to + ", " + "msgContent=" + msgContent + "}";
    }
}
