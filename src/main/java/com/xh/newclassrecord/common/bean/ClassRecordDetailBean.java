/*
 * Maps the teacher-side reply for one student's answer to one record event. BaseResBean carries
 * code and msg, and the single data object carries the answer itself, with plain accessors for
 * each field. The bean only holds values; any choice of what to show from eventType, the stroke
 * strings or the URLs is made by whoever reads it.
 */
package com.xh.newclassrecord.common.bean;

import com.xh.business_module.classrecord.bean.MyAnswers;
import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Answer of …/students/{stuId}/classroom/{classroomId}/desktops/{desktopId}/tasks/{taskId}/events/{eventId}/info
 * as the teacher reads it: {code, msg, data}, data being one student's answer to the event.
 */
public class ClassRecordDetailBean extends BaseResBean {
    /**
     * Null when the reply carries no data, so callers check it before reading any answer field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * One student's answer: content (quick-answer text or quick-write strokes), eventNote (strokes
     * written with the answer), revisionUrl (the student's revision), myAnswers (quick choice), the
     * teacher's check and score, whether it is public and whether the name was forced.
     */
    public static class Data {
        /**
         * Held as an int here, while StuCorrectMyAnswerReqBean carries stuId as a String, so it is
         * converted when that request path is built.
         */
        private int stuId;
        private String stuName;
        private String eventId;
        /**
         * The record list cells number event types the same way: 0 quick answer, 1 quick write, 2
         * quick choice; any other value gets no type label there.
         */
        private int eventType;
        private String backgroundImgUrl;
        private String content;
        private String eventNote;
        private String revisionUrl;
        /**
         * Kept apart from revisionUrl, which holds the student's own revision, so the two can be
         * read independently.
         */
        private String teaRevisionUrl;
        private boolean checked;
        /**
         * Primitive fields keep 0 or false when the key is absent, so a missing score reads as 0
         * and a missing checked as unchecked, with no separate unknown state.
         */
        private int score;
        private boolean publicFlag;
        /**
         * The field name and the isIsForce/setIsForce accessors both map to the key isForce,
         * whether a JSON mapper reads fields or accessors; renaming either side can change that
         * key.
         */
        private boolean isForce;
        /**
         * For quick choice, the detail cells treat status 2 as no standard answer set and then
         * show only the student's answer, in white.
         */
        private int standardAnswerSetStatus;
        private List<MyAnswers> myAnswers;

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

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

        public String getBackgroundImgUrl() {
            return backgroundImgUrl;
        }

        public void setBackgroundImgUrl(String backgroundImgUrl) {
            this.backgroundImgUrl = backgroundImgUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getEventNote() {
            return eventNote;
        }

        public void setEventNote(String eventNote) {
            this.eventNote = eventNote;
        }

        public String getRevisionUrl() {
            return revisionUrl;
        }

        public void setRevisionUrl(String revisionUrl) {
            this.revisionUrl = revisionUrl;
        }

        public String getTeaRevisionUrl() {
            return teaRevisionUrl;
        }

        public void setTeaRevisionUrl(String teaRevisionUrl) {
            this.teaRevisionUrl = teaRevisionUrl;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public boolean isPublicFlag() {
            return publicFlag;
        }

        public void setPublicFlag(boolean publicFlag) {
            this.publicFlag = publicFlag;
        }

        public boolean isIsForce() {
            return isForce;
        }

        public void setIsForce(boolean isForce) {
            this.isForce = isForce;
        }

        public int getStandardAnswerSetStatus() {
            return standardAnswerSetStatus;
        }

        public void setStandardAnswerSetStatus(int standardAnswerSetStatus) {
            this.standardAnswerSetStatus = standardAnswerSetStatus;
        }

        public List<MyAnswers> getMyAnswers() {
            return myAnswers;
        }

        public void setMyAnswers(List<MyAnswers> myAnswers) {
            this.myAnswers = myAnswers;
        }
    }
}
