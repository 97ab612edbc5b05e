/*
 * Wraps a list of StudentTempImageBean items in one holder object; the constructor and the setter
 * store the given list reference as is, and the getter returns that same reference.
 */
package com.xh.stu.bean.other;

import java.util.List;

public class StudentTempImagesBean {
    private List<StudentTempImageBean> mStudentTempImageBeanList;

    public StudentTempImagesBean(List<StudentTempImageBean> studentTempImageBeanList) {
        mStudentTempImageBeanList = studentTempImageBeanList;
    }

    public List<StudentTempImageBean> getStudentTempImageBeanList() {
        return mStudentTempImageBeanList;
    }

    public void setStudentTempImageBeanList(List<StudentTempImageBean> studentTempImageBeanList) {
        mStudentTempImageBeanList = studentTempImageBeanList;
    }
}
