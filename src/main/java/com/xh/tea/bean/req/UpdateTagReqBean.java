package com.xh.tea.bean.req;

/**
 * Body of /api/v1/question/updateTag: marks (tag > 0) or unmarks (0) one student's answer. type
 * says who marks it: 1 the teacher, 2 a classmate peer-marking it.
 */
public class UpdateTagReqBean extends BaseTeaReqBean {
    private int tag;
    private int type;
    private int stuId;

    /**
     * Argument order is tag, type, stuId, then taskId, which goes to the base request. The three
     * ints compile in any order, so a swap goes unnoticed.
     */
    public UpdateTagReqBean(int tag, int type, int stuId, String taskId) {
        super(taskId);
        this.tag = tag;
        this.type = type;
        this.stuId = stuId;
    }

    public int getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public int getStuId() {
        return stuId;
    }

    @Override
    public String toString() {
        return "UpdateTagReqBean{" +
                "tag=" + tag +
                ", type=" + type +
                ", stuId=" + stuId +
                ", taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                '}';
    }
}
