/*
 * Fixed parameter set for one page of a blank's detail query. The constructor takes all eight
 * values, and only getters follow, so changing the page, blank or filter text means building a new
 * instance.
 */
package com.xh.tea.completion.bean.requestbean;

/**
 * Parameters of the teacher's per-blank completion detail requests (students by answer, wrong
 * answers): classroom, desktop, paging, task, teacher, one-based blank index and the answer text
 * to filter by.
 */
public class CompletionDetailBean {

    private String classroomId;
    private String desktopId;
    private int page;
    private int size;
    private String taskId;
    private int teacherId;
    private int topicIndex;
    private String content;

    /**
     * Argument order is classroom, desktop, page, size, task, teacher, topic index, content. Page
     * and size, and teacherId and topicIndex, are adjacent ints, so swapping either pair still
     * compiles and silently sends wrong values.
     */
    public CompletionDetailBean(String classroomId, String desktopId, int page, int size, String taskId,
                                int teacherId, int topicIndex, String content) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.page = page;
        this.size = size;
        this.taskId = taskId;
        this.teacherId = teacherId;
        this.topicIndex = topicIndex;
        this.content = content;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getTopicIndex() {
        return topicIndex;
    }

    public String getContent() {
        return content;
    }

    /**
     * Prints every field, including the answer text used as the filter.
     */
    @Override
    public String toString() {
        return "CompletionDetailBean{classroomId='" + classroomId + "', desktopId='" + desktopId + "', page=" + page
                + ", size=" + size + ", taskId='" + taskId + "', teacherId=" + teacherId + ", topicIndex=" + topicIndex
                + ", content='" + content + "'}";
    }
}
