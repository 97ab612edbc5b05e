package com.xh.simple.comm.bean;

import java.util.List;

/**
 * One group of the student-name list in the like / modify detail dialogs: the first letter of
 * the names (pinyin) and the students under it.
 */
public class StudentNameDetailBean {
    private String firstLetter;
    private List<StudentNameBean> studentNameBeanList;

    /**
     * The list is kept as passed, not copied, so later changes to it show here.
     */
    public StudentNameDetailBean(String firstLetter, List<StudentNameBean> studentNameBeanList) {
        this.firstLetter = firstLetter;
        this.studentNameBeanList = studentNameBeanList;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public List<StudentNameBean> getStudentNameBeanList() {
        return studentNameBeanList;
    }

    public static class StudentNameBean {
        /**
         * Boxed Integer; it may be null, and unboxing a null to int throws.
         */
        private Integer stuId;
        private String stuName;

        public StudentNameBean(Integer stuId, String stuName) {
            this.stuId = stuId;
            this.stuName = stuName;
        }

        public Integer getStuId() {
            return stuId;
        }

        public String getStuName() {
            return stuName;
        }
    }
}
