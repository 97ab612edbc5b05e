/*
 * Request to start correcting a task, adding a modify count to BaseTeaReqBean. The two-argument
 * constructor also takes the user id from ClassRoomConfig. The three-argument constructor takes
 * the user id explicitly but still reads the classroom id and desktop id from the config.
 * writeToParcel is not overridden, so modifyCount is not parceled.
 */
package com.xh.tea.bean.req;

public class StartModifyReqBean extends BaseTeaReqBean {
    private int modifyCount;

    public StartModifyReqBean(String taskId, int modifyCount) {
        super(taskId);
        this.modifyCount = modifyCount;
    }

    public StartModifyReqBean(String taskId,int userId,int modifyCount){
        super(taskId,userId);
        this.modifyCount = modifyCount;
    }

    public int getModifyCount() {
        return modifyCount;
    }

    public void setModifyCount(int modifyCount) {
        this.modifyCount = modifyCount;
    }

    @Override
    public String toString() {
        return "StartModifyReqBean{" +
                "modifyCount=" + modifyCount +
                ", taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                '}';
    }
}
