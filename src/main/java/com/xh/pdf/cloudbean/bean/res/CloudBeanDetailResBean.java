/*
 * Holds the detail payload for one cloud-bean task. The outer class carries a single DataBean and
 * the constant STATUS_FORCE_HAND_IN, and DataBean is a flat set of fields, each reached only
 * through its getter and setter. No method computes or checks anything. Every getter returns
 * exactly what its setter last stored, or the type's default if the setter was never called. Only
 * the comment list starts out non-null.
 */
package com.xh.pdf.cloudbean.bean.res;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.doc.homework.bean.req.DocCommentBean;

import java.util.ArrayList;
import java.util.List;

public class CloudBeanDetailResBean extends BaseResBean {

    /**
     * Null until setData is called, so callers of getData() must check it before reading any
     * DataBean field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested type, so it can be built without an outer instance and handed to setData on
     * its own.
     */
    public static class DataBean {
        private String classroomId;
        private String desktopId;
        /**
         * isEnd, status and the two isShow flags are plain ints with no range check. An unset
         * field reads 0, which callers cannot tell apart from an explicit 0.
         */
        private int isEnd;
        private int status;
        /**
         * Typed as Object, so any value can be stored here and readers must check its runtime type
         * before casting.
         */
        private Object handwriting;
        private String versionName;
        private int isShowTeaAnswer;
        private int isShowStuAnswer;
        /**
         * currentTime, createTime and startTime are longs, while time is an int; no conversion
         * between them happens in this class.
         */
        private long currentTime;
        private long createTime;
        private String preComments;
        private int documentAnswer;
        private int pressHandCount;
        private int pressCorrectCount;
        private int num;
        private int teacherId;
        private long startTime;
        private int time;
        private int stuSearch;
        private String taskId;

        /**
         * Returns the stored list itself, not a copy, so callers that add to or remove from it
         * change this bean's state.
         */
        public List<DocCommentBean> getCloudBeanComments() {
            return cloudBeanComments;
        }

        public void setCloudBeanComments(List<DocCommentBean> cloudBeanComments) {
            this.cloudBeanComments = cloudBeanComments;
        }

        /**
         * Initialised when the object is constructed, even though it sits below its accessors.
         * getCloudBeanComments() therefore returns an empty list, not null, until
         * setCloudBeanComments replaces it, possibly with null.
         */
        private List<DocCommentBean> cloudBeanComments = new ArrayList<>();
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

        public int getDocumentAnswer() {
            return documentAnswer;
        }

        public void setDocumentAnswer(int documentAnswer) {
            this.documentAnswer = documentAnswer;
        }

    }

    /**
     * Declared on the outer class, not on DataBean, so any code comparing against it must qualify
     * it with the outer class name.
     */
    public static final int STATUS_FORCE_HAND_IN = 1;
}
