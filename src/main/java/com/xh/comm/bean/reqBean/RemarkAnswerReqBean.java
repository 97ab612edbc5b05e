package com.xh.comm.bean.reqBean;

/**
 * Asks for a page of the answers the teacher marked (sort 1: by likes).
 */
public class RemarkAnswerReqBean {
    private String classroomId;
    private String desktopId;
    private String taskId;
    private int teacherId;
    private int userId;
    private int page;
    private int size;
    private int sort;

    public RemarkAnswerReqBean(String classroomId, String desktopId, String taskId, int teacherId, int userId, int page, int size, int sort) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.teacherId = teacherId;
        this.userId = userId;
        this.page = page;
        this.size = size;
        this.sort = sort;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getUserId() {
        return userId;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public int getSort() {
        return sort;
    }
    
    @Override
    public String toString() {
        return "RemarkAnswerReqBean{taskId=" + taskId + ", teacherId=" + teacherId + ", page=" + page + ", size=" + size + ", sort=" + sort + "}";
    }
}
