/*
 * Models a detail response that extends BaseResBean and wraps one nested DataBean. The DataBean
 * holds the task's counters, IDs, timing values, display switches, a status code and a handwriting
 * payload. Both classes are plain mutable holders. No getter or setter validates, converts or
 * derives anything, so values come back exactly as they were stored.
 */
package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;

/**
 * 云豆详情返回结果
 */
public class CloudBeanDetailResBean extends BaseResBean {
    /**
     * Status code 1, which the existing note calls forced hand-in. Nothing in this class reads it,
     * so callers compare it against DataBean.getStatus() themselves.
     */
    public static final int STATUS_FORCE_HAND_IN = 1;//强制收卷
    /**
     * Null until setData is called, so callers must check for null before reading any of the
     * nested fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat payload of the response. Each property maps one-to-one to a field, and unset primitives
     * read as 0.
     */
    public static class DataBean {

        /**
         * pressHandCount and pressCorrectCount are separate plain counters. Nothing here keeps
         * them in step with each other or with num.
         */
        private int pressHandCount;
        private int pressCorrectCount;
        private int num;
        private int teacherId;
        /**
         * startTime, currentTime and createTime are longs, while time is an int. Their units are
         * not fixed in this class, so do not mix them in arithmetic without checking where they
         * come from.
         */
        private long startTime;
        private int time;
        private int stuSearch;
        private String taskId;
        private String classroomId;
        private String desktopId;
        /**
         * isEnd is an int flag, not a boolean, so any integer is stored as given. Code reading it
         * must decide how to treat values other than 0 and 1.
         */
        private int isEnd;
        /**
         * Holds status codes such as STATUS_FORCE_HAND_IN (1). An unset status reads as 0.
         */
        private int status;
        /**
         * Typed as Object, so its shape is not fixed here. Callers must check its runtime type
         * before casting it.
         */
        private Object handwriting;
        private String versionName;
        /**
         * isShowTeaAnswer and isShowStuAnswer are int switches, not booleans, and they follow the
         * same 0 default as isEnd.
         */
        private int isShowTeaAnswer;
        private int isShowStuAnswer;
        private long currentTime;
        private long createTime;
        /**
         * May be null if it was never set. Callers should not assume an empty string.
         */
        private String preComments;

        public int getPressHandCount() {
            return pressHandCount;
        }

        public void setPressHandCount(int pressHandCount) {
            this.pressHandCount = pressHandCount;
        }

        public int getPressCorrectCount() {
            return pressCorrectCount;
        }

        public void setPressCorrectCount(int pressCorrectCount) {
            this.pressCorrectCount = pressCorrectCount;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getStuSearch() {
            return stuSearch;
        }

        public void setStuSearch(int stuSearch) {
            this.stuSearch = stuSearch;
        }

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

        public int getIsEnd() {
            return isEnd;
        }

        public void setIsEnd(int isEnd) {
            this.isEnd = isEnd;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Object getHandwriting() {
            return handwriting;
        }

        public void setHandwriting(Object handwriting) {
            this.handwriting = handwriting;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public int getIsShowTeaAnswer() {
            return isShowTeaAnswer;
        }

        public void setIsShowTeaAnswer(int isShowTeaAnswer) {
            this.isShowTeaAnswer = isShowTeaAnswer;
        }

        public int getIsShowStuAnswer() {
            return isShowStuAnswer;
        }

        public void setIsShowStuAnswer(int isShowStuAnswer) {
            this.isShowStuAnswer = isShowStuAnswer;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getPreComments() {
            return preComments;
        }

        public void setPreComments(String preComments) {
            this.preComments = preComments;
        }
    }
}
