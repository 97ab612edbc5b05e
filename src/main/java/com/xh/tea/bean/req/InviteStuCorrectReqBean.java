package com.xh.tea.bean.req;

/**
 * Body of /api/v1/question/helpToCorrect and …/cancelCorrecting: the task and the student invited
 * to mark classmates (stuId 0 asks the whole class). Classroom, desktop and teacher come from
 * ClassRoomConfig.
 */
public class InviteStuCorrectReqBean extends BaseTeaReqBean {
    private int stuId;

    /**
     * Only taskId and stuId are taken here. BaseTeaReqBean(taskId) fills classroom, desktop and
     * teacher.
     */
    public InviteStuCorrectReqBean(String taskId, int stuId) {
        super(taskId);
        this.stuId = stuId;
    }

    public int getStuId() {
        return stuId;
    }

    @Override
    public String toString() {
        return "InviteStuCorrectReqBean{" +
                "stuId=" + stuId +
                ", taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                '}';
    }
}
