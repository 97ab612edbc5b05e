/*
 * Holds a list of teacher review rows, each naming a desktop, classroom and task along with a
 * memo, star count, teacher id and selection flag. Rows are plain data. The list is null until
 * setData runs, and nothing validates starNum or the ids.
 */
package com.xh.pdf.cloudbean.bean.res;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class CloudBeanTeaReviewListResBean extends BaseResBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String desktopId;
        private String classroomId;
        private String taskId;
        private String memo;

        /**
         * select : 是否选中
         */

        private boolean select;

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }

        /**
         * teacherId and starNum are declared after the teacherId accessors and default to 0 when
         * unset.
         */
        private int teacherId;
        private int starNum;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public int getStarNum() {
            return starNum;
        }

        public void setStarNum(int starNum) {
            this.starNum = starNum;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
