/*
 * Response model extending BaseResBean. Its data list holds one AssistantBean per class, each
 * carrying a teacher id, a class id and name, a name string, two head counts and two status flags.
 * Both types are plain get/set holders with toString output for logging.
 */
package com.xh.commbean;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class AssistantClassResBean extends BaseResBean {

    /**
     * Null until setData assigns it, and getData hands back the same reference, so a missing list
     * reaches callers as null.
     */
    private List<AssistantBean> data;

    @Override
    public String toString() {
        // Uses the list's own toString, so each AssistantBean is printed in full inside the
        // brackets.
        return "AssistantClassResBean{" +
                "data=" + data +
                '}';
    }

    public List<AssistantBean> getData() {
        return data;
    }

    public void setData(List<AssistantBean> data) {
        this.data = data;
    }

    /**
     * A static nested class, so instances can be created without an outer AssistantClassResBean.
     */
    public static class AssistantBean {

        /** 老师ID */
        private int teacherId;
        /** 班级ID */
        private String classId;
        /** 班级名称 */
        private String className;
        /** 总人数 */
        private int stuNum;
        /** 在线人数 */
        private int classNum;
        /** 是否是主讲班级 */
        private boolean isPresenter;
        /** 是否在上课中(老师状态) */
        private boolean isOnLine;
        /** 老师名 */
        private String stuName;

        /**
         * Leaves every field at its Java default: 0 for teacherId and both counts, false for both
         * flags, and null for the strings.
         */
        public AssistantBean() {
        }

        @Override
        public String toString() {
            return "AssistantBean{" +
                    "teacherId=" + teacherId +
                    ", classId='" + classId + '\'' +
                    ", className='" + className + '\'' +
                    ", stuNum=" + stuNum +
                    ", classNum=" + classNum +
                    ", isPresenter=" + isPresenter +
                    ", isOnLine=" + isOnLine +
                    ", stuName='" + stuName + '\'' +
                    '}';
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public boolean isOnLine() {
            return isOnLine;
        }

        /**
         * The setters setOnLine and setPresenter drop the is prefix while the getters keep it, so
         * bean introspection sees properties named onLine and presenter rather than the field
         * names.
         */
        public void setOnLine(boolean onLine) {
            isOnLine = onLine;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getStuNum() {
            return stuNum;
        }

        public void setStuNum(int stuNum) {
            this.stuNum = stuNum;
        }

        public int getClassNum() {
            return classNum;
        }

        /**
         * classNum and stuNum are independent ints; nothing here checks that the online count
         * stays at or below the total.
         */
        public void setClassNum(int classNum) {
            this.classNum = classNum;
        }

        public boolean isPresenter() {
            return isPresenter;
        }

        public void setPresenter(boolean presenter) {
            isPresenter = presenter;
        }
    }
}
