/*
 * Response bean for one student's study progress. data wraps a single StuStudyBean with the
 * student id, classroom id, a numeric status, a client progress string and the orderFree flag. The
 * inner bean has a getter and setter for each field and a toString that lists all five.
 */
package com.xh.smartclassstu.courseused.bean;

import com.xh.common.base.BaseResBean;

/****************************************************
 * <b>类描述</b>	：	学生端 学习进度信息
 ****************************************************/
public class StuStudyProgressResBean extends BaseResBean {

    /**
     * Null until the response is populated; getData returns it directly.
     */
    private StuStudyBean data;

    public StuStudyBean getData() {
        return data;
    }

    public static class StuStudyBean {
        private int studentId;

        private String classroomId;

        private int status;

        /**
         * Kept as an opaque string; nothing here parses it.
         */
        private String clientProcess;

        /**
         * Defaults to false until set.
         */
        private boolean orderFree;

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getClientProcess() {
            return clientProcess;
        }

        public void setClientProcess(String clientProcess) {
            this.clientProcess = clientProcess;
        }

        public boolean isOrderFree() {
            return orderFree;
        }

        public void setOrderFree(boolean orderFree) {
            this.orderFree = orderFree;
        }

        @Override
        public String toString() {
            return "StuStudyBean{" +
                    "studentId=" + studentId +
                    ", classroomId='" + classroomId + '\'' +
                    ", status=" + status +
                    ", clientProcess='" + clientProcess + '\'' +
                    ", orderFree='" + orderFree + '\'' +
                    '}';
        }
    }
}
