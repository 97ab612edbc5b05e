/*
 * Holds the student start response, with its payload under data. None of the nested fields has a
 * setter, so nothing in these classes changes them once the object exists.
 */
package com.xh.smartclassstu.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * 学生端启动接口 /api/v4/app/stu/start 的返回
 */
public class StartBean extends BaseResBean {

    /**
     * Nothing in this class assigns it, so getData() can return null; check it before reading the
     * role, flags or grades.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * 特殊角色类型（超级学生等），0 为普通学生
         */
        private int specialRole;
        /**
         * 超级学生操作是否通知老师
         */
        private boolean uploadToTeacher;
        /**
         * 是否按日期展示课堂
         */
        private boolean presentByDate;
        /**
         * May be null or empty; each entry carries only a grade code.
         */
        private List<GradeDTO> selfGrades;

        public int getSpecialRole() {
            return specialRole;
        }

        public boolean isUploadToTeacher() {
            return uploadToTeacher;
        }

        public boolean isPresentByDate() {
            return presentByDate;
        }

        public List<GradeDTO> getSelfGrades() {
            return selfGrades;
        }

        public static class GradeDTO {
            /**
             * Boxed Integer, so a missing code reads as null rather than 0, and unboxing it
             * unchecked throws.
             */
            private Integer gradeCode;

            public Integer getGradeCode() {
                return gradeCode;
            }
        }
    }
}
