/*
 * Response model for a transcript. TranscriptsDataBean holds the class average and the student
 * rows, each a TranscriptsBean. The getters return the stored values and lists exactly as held,
 * with no checks or defaults, so a list that was never supplied comes back as null. taskId is the
 * one row field that does not come from the response.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * 成绩单 (v5 transcriptList): one row per student with hand-in state and score.
 */
public class TranscriptsResBean extends BaseResBean {
    private TranscriptsDataBean data;

    public TranscriptsDataBean getData() {
        return data;
    }

    public void setData(TranscriptsDataBean data) {
        this.data = data;
    }

    public static class TranscriptsDataBean {
        private float avgScore;
        /**
         * This field is not initialised here, so it stays null unless the response or the setter
         * supplies it; check for null before iterating.
         */
        private List<TranscriptsBean> studentCompeleteStatis;

        public float getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(float avgScore) {
            this.avgScore = avgScore;
        }

        public List<TranscriptsBean> getStudentCompeleteStatis() {
            return studentCompeleteStatis;
        }

        public void setStudentCompeleteStatis(List<TranscriptsBean> studentCompeleteStatis) {
            this.studentCompeleteStatis = studentCompeleteStatis;
        }
    }

    /**
     * One student's row: id, name, whether the card was handed in and fully marked, and the mark.
     * taskId is the task the row belongs to, set by the caller.
     */
    public static class TranscriptsBean {
        /**
         * The student id is a long, while taskId below is a String; compare each with values of
         * the matching type.
         */
        private long stuId;
        private String studentName;
        /**
         * These are two independent flags. A card can be handed in while correctComplete is still
         * false, so check both before treating mark as the final score.
         */
        private boolean handIn;
        private boolean correctComplete;
        private float mark;
        /**
         * Because this field is not part of the response, it is null on every freshly parsed row
         * until setTaskId is called.
         */
        private String taskId;

        public long getStuId() {
            return stuId;
        }

        public void setStuId(long stuId) {
            this.stuId = stuId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public boolean isHandIn() {
            return handIn;
        }

        public void setHandIn(boolean handIn) {
            this.handIn = handIn;
        }

        public boolean isCorrectComplete() {
            return correctComplete;
        }

        public void setCorrectComplete(boolean correctComplete) {
            this.correctComplete = correctComplete;
        }

        public float getMark() {
            return mark;
        }

        public void setMark(float mark) {
            this.mark = mark;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }
    }
}
