/*
 * Request payload for liking a student's answer or taking the like back. The constructor stores
 * the like flag, the student, the task and the user as given, and chooses the source of the
 * classroom id and desktop id by isTeacher. The teacher side reads ClassRoomConfig, and the
 * student side reads StudentClassRoomConfig. Unlike BaseTeaReqBean, its getters return the raw
 * fields without changing null to "".
 */
package com.xh.tea.bean.req;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

/**
 * 描述:点赞和取消点赞
 */
public class ConfirmOrCancelLikeReqBean {
    protected String classroomId;
    protected String desktopId;

    /**
     * islike : 0
     * stuId : 3
     * taskId : 3133
     * userId : 0
     */

    private int isLike;
    private int stuId;
    protected String taskId;
    protected int userId;

    /**
     * @param isTeacher 是否是老师  这里true 表示是老师课堂
     * @param isLke    0 点赞 1 取消点赞
     * @param stuId    点赞的学生
     * @param taskId   题目id
     * @param userId   当前用户userID
     */
    public ConfirmOrCancelLikeReqBean(boolean isTeacher, int isLke, int stuId, String taskId, int userId) {
        // Stored without a range check, so values other than 0 or 1 pass straight through.
        this.isLike = isLke;
        this.stuId = stuId;
        this.taskId = taskId;
        this.userId = userId;
        // true takes the desktop id that matches the current view pager position from
        // ClassRoomConfig; false takes the current desktop id from StudentClassRoomConfig.
        if (isTeacher) {
            classroomId = ClassRoomConfig.getInstance().getClassRoomId();
            desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        } else {
            classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
            desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        }
    }

    /**
     * May return null if the chosen config returned null at construction time.
     */
    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ConfirmOrCancelLikeReqBean{" +
                "classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", isLike=" + isLike +
                ", stuId=" + stuId +
                ", taskId='" + taskId + '\'' +
                ", userId=" + userId +
                '}';
    }
}
