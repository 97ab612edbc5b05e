/*
 * Holds whether one student, identified by a numeric id, is marked; a fresh instance has id 0 and
 * is not marked.
 */
package com.xh.quickhandwrite.common;

public class QuickWriteMarkStatus {
    //获得批阅的学生id
    long stuId;
    /**
     * Like stuId, this field has package access, so code in this package can set it without the
     * setter.
     */
    boolean isMark;

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public boolean isMark() {
        return isMark;
    }

    public void setMark(boolean mark) {
        isMark = mark;
    }

    @Override
    public String toString() {
        return "QuickWriteMarkStatus{" +
                "stuId=" + stuId +
                ", isMark=" + isMark +
                '}';
    }
}
