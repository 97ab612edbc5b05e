/*
 * Holds one class-student link: class id, student id and an operate code kept as given, with
 * get/set for each and a constructor taking all four.
 */
package com.xh.business_module.db;

/**
 * A student in a class (start-page data). operate: 1 removes the relation, 0 / -1 / 2 keep it.
 */
public class ClassStudentRelation {

    /**
     * Boxed so a row that has no id yet can carry null; classId and stuId are primitives and
     * default to 0.
     */
    private Long id;
    private long classId;
    private long stuId;
    private int operate;

    public ClassStudentRelation() {
    }

    public ClassStudentRelation(Long id, long classId, long stuId, int operate) {
        this.id = id;
        this.classId = classId;
        this.stuId = stuId;
        this.operate = operate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }
}
