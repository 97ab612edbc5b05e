/*
 * Holds one review detail: the current classroom, task and desktop ids, each paired with an old
 * counterpart, plus a memo, teacher id, star count and list of answers. Every value is set and
 * read through its own accessor with no cross-checks. Old and current ids may therefore be equal,
 * differ, or be null independently of each other.
 */
package com.xh.pdf.cloudbean.bean.res;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;

import java.util.List;

public class ReviewDetailResBean extends BaseResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The three old ids are separate fields from classroomId, taskId and desktopId, so setting
         * one member of a pair never updates the other.
         */
        private String oldClassroomId;
        private String classroomId;
        private String oldTaskId;
        private String oldDesktopId;
        private String taskId;
        private String memo;
        private String desktopId;
        private int teacherId;

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }
        /**
         * Declared after the teacherId accessors and, like teacherId, defaults to 0.
         */
        private int starNum;
        /**
         * Has no initialiser, so getCloudBeanAnswerDTOs() returns null until the setter runs. The
         * getter hands back the stored list itself, not a copy.
         */
        private List<CloudBeanAnswerBean> cloudBeanAnswerDTOs;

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

        public String getOldTaskId() {
            return oldTaskId;
        }

        public void setOldTaskId(String oldTaskId) {
            this.oldTaskId = oldTaskId;
        }

        public String getOldClassroomId() {
            return oldClassroomId;
        }

        public void setOldClassroomId(String oldClassroomId) {
            this.oldClassroomId = oldClassroomId;
        }

        public String getOldDesktopId() {
            return oldDesktopId;
        }

        public void setOldDesktopId(String oldDesktopId) {
            this.oldDesktopId = oldDesktopId;
        }

        public List<CloudBeanAnswerBean> getCloudBeanAnswerDTOs() {
            return cloudBeanAnswerDTOs;
        }

        public void setCloudBeanAnswerDTOs(List<CloudBeanAnswerBean> cloudBeanAnswerDTOs) {
            this.cloudBeanAnswerDTOs = cloudBeanAnswerDTOs;
        }


    }

}
