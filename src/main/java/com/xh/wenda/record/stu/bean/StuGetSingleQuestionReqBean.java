/*
 * Holds the parameters of a request for the details of a single question-and-answer item:
 * classroom, desk, student, task, answer and exercise ids, plus a paging offset and a question
 * type. The constructor fills every field, and the setters change any of them later. askAnswerId
 * is never read back as null, because both the constructor and its getter turn null into an empty
 * string. askAnswerStatus is not a constructor parameter and starts at 1 on every new instance.
 */
package com.xh.wenda.record.stu.bean;

/**
 * 类描述：获取单个问答题详情请求参数
 *
 */
public class StuGetSingleQuestionReqBean {

    // 教室ID
    private String classroomId;

    // 课桌ID
    private String desktopId;

    // 学生ID
    private long stuId;

    // 任务ID
    private String taskId;

    // 问答ID，为null时按空串处理
    private String askAnswerId;

    // 习题主键ID
    private String picId;

    // 分页偏移量
    private int offset;

    // 默认为1
    private int askAnswerStatus;

    // 请求的题目类型
    private int type;

    /**
     * The parameter order differs from the field order (offset and stuId come after picId), so
     * callers must pass arguments by this signature and not by field order.
     */
    public StuGetSingleQuestionReqBean(String classroomId, String desktopId, String taskId, String askAnswerId, String picId, int offset, long stuId, int type) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.askAnswerId = askAnswerId == null ? "" : askAnswerId;
        this.picId = picId;
        this.offset = offset;
        this.stuId = stuId;
        this.type = type;
        // Fixed at 1 on construction; only setAskAnswerStatus can change it afterwards.
        this.askAnswerStatus = 1;
    }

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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAskAnswerId() {
        // The null check repeats here because setAskAnswerId stores null as given, so a null set
        // later is still read as "".
        return askAnswerId == null ? "" : askAnswerId;
    }

    public void setAskAnswerId(String askAnswerId) {
        this.askAnswerId = askAnswerId;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public int getAskAnswerStatus() {
        return askAnswerStatus;
    }

    public void setAskAnswerStatus(int askAnswerStatus) {
        this.askAnswerStatus = askAnswerStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists every field except askAnswerStatus.
        return "StuGetSingleQuestionListReqBean{" +
                "classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", askAnswerId='" + askAnswerId + '\'' +
                ", picId='" + picId + '\'' +
                ", offset=" + offset +
                ", stuId=" + stuId +
                ", type=" + type +
                '}';
    }
}
