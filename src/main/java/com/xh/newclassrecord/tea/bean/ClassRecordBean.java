/*
 * Data of the teacher's class record list. It and its nested ClassRecordListBean are Serializable
 * so whole objects can be put into an intent. This holds only if every List stored in them is a
 * Serializable implementation at runtime, such as ArrayList.
 */
package com.xh.newclassrecord.tea.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One interaction (quick answer 0, quick write 1, quick choice 2) of a task in the teacher's class
 * record list, with the students' submissions to it.
 */
public class ClassRecordBean implements Serializable {
    private String eventId;
    private int eventType;
    private String backgroudImgUrl;
    /**
     * Stays null until setList is called, so anyone iterating it must check for null first.
     */
    private List<ClassRecordListBean> list;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getBackgroudImgUrl() {
        return backgroudImgUrl;
    }

    public void setBackgroudImgUrl(String backgroudImgUrl) {
        this.backgroudImgUrl = backgroudImgUrl;
    }

    public List<ClassRecordListBean> getList() {
        return list;
    }

    public void setList(List<ClassRecordListBean> list) {
        this.list = list;
    }

    /**
     * One student's submission to an interaction; the detail screen gets these in its intent.
     */
    public static class ClassRecordListBean implements Serializable {
        /**
         * Student ids are long here but int in StudentListBean, so comparing ids across the two
         * types needs a conversion.
         */
        private long stuId;
        private String stuName;
        private String desktopId;
        private String taskId;
        private String eventId;
        /**
         * checked is not transient, so it is serialized with the other fields and keeps its value
         * when the bean travels in an intent.
         */
        private boolean checked;

        public long getStuId() {
            return stuId;
        }

        public void setStuId(long stuId) {
            this.stuId = stuId;
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public String toString() {
            // Prints only stuId, eventId and checked; the name, desktop and task are left out of
            // log lines.
            return "ClassRecordListBean{stuId=" + stuId + ", eventId='" + eventId + "', checked=" + checked + "}";
        }
    }
}
