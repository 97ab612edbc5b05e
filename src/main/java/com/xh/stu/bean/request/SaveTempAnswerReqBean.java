/*
 * Adds task, classroom, desktop and user IDs to SimpleTempAnswerBean's answer data so a temporary
 * answer can be sent as a request. Both constructors fill the context IDs from
 * StudentClassRoomConfig at construction time.
 */
package com.xh.stu.bean.request;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SimpleTempAnswerBean;

import java.util.Map;

public class SaveTempAnswerReqBean extends SimpleTempAnswerBean {

    protected String taskId;
    protected String classroomId;
    protected String desktopId;
    protected int userId;


    public SaveTempAnswerReqBean(String taskId, float score, Map<Integer, String> answersMap, String imageUrl, String imageHandwriting) {
        // The parent takes score last, while this constructor takes it second, so the arguments
        // are reordered here.
        super(answersMap, imageUrl, imageHandwriting, score);
        this.taskId = taskId;
        this.classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        this.desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        this.userId = StudentClassRoomConfig.getInstance().getStudentId();
    }

    /**
     * Answer-only form: score 0 and empty strings for the image URL and handwriting. The context
     * IDs are still read from the config.
     */
    public SaveTempAnswerReqBean(String taskId, Map<Integer, String> answersMap) {
        this(taskId,0f, answersMap, "", "");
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

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }
}
