/*
 * Bundles what a student's revision call needs. The five path ids are fixed by the constructor and
 * exposed read-only, and the nested StuCorrectParam is the part sent as the body. setRevisionUrl
 * is the only setter in the file, so the stroke file URL is added to the body after construction.
 * Both toString methods print every field.
 */
package com.xh.newclassrecord.stu.bean;

/**
 * A student's revision of an own answer. The ids fill the path of
 * /api/v5/students/{stuId}/classroom/{classroomId}/desktops/{desktopId}/tasks/{taskId}/events/{eventId}/revisal;
 * only stuCorrectParam is the PUT body.
 */
public class StuCorrectMyAnswerReqBean {
    private String classroomId;
    private String desktopId;
    private String stuId;
    private String taskId;
    private String eventId;
    /**
     * May be passed in with revisionUrl still null; it is filled through the param's own setter.
     */
    private StuCorrectParam stuCorrectParam;

    public StuCorrectMyAnswerReqBean(String classroomId, String desktopId, String stuId, String taskId, String eventId,
                                     StuCorrectParam stuCorrectParam) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.stuId = stuId;
        this.taskId = taskId;
        this.eventId = eventId;
        this.stuCorrectParam = stuCorrectParam;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getStuId() {
        return stuId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getEventId() {
        return eventId;
    }

    public StuCorrectParam getStuCorrectParam() {
        return stuCorrectParam;
    }

    @Override
    public String toString() {
        // The nested param prints through its own toString; a null param prints as null.
        return "StuCorrectMyAnswerReqBean{classroomId='" + classroomId + "', desktopId='" + desktopId
                + "', stuId='" + stuId + "', taskId='" + taskId + "', eventId='" + eventId
                + "', stuCorrectParam=" + stuCorrectParam + "}";
    }

    /**
     * The body: type 1 revises an answer, 2 answers an event that had no answer; revisionUrl is the
     * uploaded strokes file.
     */
    public static class StuCorrectParam {
        private int type;
        private String revisionUrl;

        /**
         * type is fixed here and has no setter; only revisionUrl can change afterwards.
         */
        public StuCorrectParam(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getRevisionUrl() {
            return revisionUrl;
        }

        public void setRevisionUrl(String revisionUrl) {
            this.revisionUrl = revisionUrl;
        }

        @Override
        public String toString() {
            return "StuCorrectParam{type=" + type + ", revisionUrl='" + revisionUrl + "'}";
        }
    }
}
