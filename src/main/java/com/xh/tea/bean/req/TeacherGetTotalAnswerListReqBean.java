package com.xh.tea.bean.req;

/**
 * Query of one page of the class's answers to a short-answer task (…/question/detail): page and
 * size, the filter (0 all, other values a subset such as the unmarked answers) and the sort
 * order. Classroom, desktop and teacher come from ClassRoomConfig.
 */
public class TeacherGetTotalAnswerListReqBean extends BaseTeaReqBean {
    private int page;
    private int size;
    private int filterType;
    private int sort;

    /**
     * The four int arguments come in the order page, size, filterType, sort. A swap between any
     * two still compiles and sends a different query.
     */
    public TeacherGetTotalAnswerListReqBean(String taskId, int page, int size, int filterType, int sort) {
        super(taskId);
        this.page = page;
        this.size = size;
        this.filterType = filterType;
        this.sort = sort;
    }

    /**
     * Returns the inherited userId, so the teacher id is whatever user id the base request holds.
     */
    public int getTeacherId() {
        return userId;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getSort() {
        return sort;
    }

    @Override
    public String toString() {
        return "TeacherGetTotalAnswerListReqBean{" +
                "taskId='" + taskId + '\'' +
                ", page=" + page +
                ", size=" + size +
                ", filterType=" + filterType +
                ", sort=" + sort +
                ", userId=" + userId +
                ", classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                '}';
    }
}
