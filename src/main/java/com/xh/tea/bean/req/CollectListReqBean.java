package com.xh.tea.bean.req;

/**
 * Query of one page of the favourites (/api/v1/favorite/page). A teacher asks for his own list
 * (teacherId 0 and no classroom); a student asks for the list his teacher keeps for the
 * classroom. type is the kind of answer collected: 10 题签模式 (question tag), 1 手写批阅.
 */
public class CollectListReqBean {
    private int teacherId;
    private String classroomId;
    private int page;
    private int size;
    private int type;

    /**
     * This is the teacher's own list: teacherId stays 0 and classroomId null, which are Java's
     * field defaults.
     */
    public CollectListReqBean(int page, int size, int type) {
        this.page = page;
        this.size = size;
        this.type = type;
    }

    /**
     * This is the student form: it names the teacher and the classroom whose list is wanted.
     */
    public CollectListReqBean(int teacherId, String classroomId, int page, int size, int type) {
        this(page, size, type);
        this.teacherId = teacherId;
        this.classroomId = classroomId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // classroomId is printed in quotes even when null, so a null shows as 'null'.
        return "CollectListReqBean{" +
                "teacherId=" + teacherId +
                ", classroomId='" + classroomId + '\'' +
                ", page=" + page +
                ", size=" + size +
                ", type=" + type +
                '}';
    }
}
