/*
 * Request parameters for submitting answers to a task. It holds a list of per-question StuAnswer
 * entries, the time spent and a self-comment value, with the task id and other common fields from
 * the base class. The getters turn a null list or null strings into empty values, while toString
 * prints the raw fields, including any nulls.
 */
package com.xh.stu.bean.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交答题信息请求参数
 *
 */
public class SubmitAnswerReqBean extends BaseStuReqBean {

    private List<StuAnswer> answers;

    private int costTime;

    private int selfComment;

    public SubmitAnswerReqBean(String taskId, List<StuAnswer> answers, int costTime, int selfComment) {
        super(taskId);
        this.answers = answers;
        this.costTime = costTime;
        this.selfComment = selfComment;
    }

    /**
     * A null list returns a new empty list on each call, so adding to it stores nothing in the
     * bean.
     */
    public List<StuAnswer> getAnswers() {
        if (answers == null) {
            return new ArrayList<>();
        }
        return answers;
    }

    public void setAnswers(List<StuAnswer> answers) {
        this.answers = answers;
    }

    public int getCostTime() {
        return costTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public int getSelfComment() {
        return selfComment;
    }

    public void setSelfComment(int selfComment) {
        this.selfComment = selfComment;
    }

    @Override
    public String toString() {
        return "SubmitAnswerReqBean{" +
                "answers=" + answers +
                ", costTime=" + costTime +
                ", selfComment=" + selfComment +
                ", taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                '}';
    }

    /**
     * One answer entry, keyed by index, with an answer, a reply and a text answer.
     */
    public static class StuAnswer {

        private String answer;

        private int index;

        private String reply;

        private String textAnswer;

        private String wkJson;

        /**
         * wkJson is not set by this constructor.
         */
        public StuAnswer(String answer, int index, String reply, String textAnswer) {
            this.answer = answer;
            this.index = index;
            this.reply = reply;
            this.textAnswer = textAnswer;
        }

        /**
         * A null value reads as an empty string; reply and textAnswer behave the same way, but
         * toString shows the raw null.
         */
        public String getAnswer() {
            return answer == null ? "" : answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getReply() {
            return reply == null ? "" : reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getTextAnswer() {
            return textAnswer == null ? "" : textAnswer;
        }

        public void setTextAnswer(String textAnswer) {
            this.textAnswer = textAnswer;
        }

        @Override
        public String toString() {
            return "StuAnswer{" +
                    "answer='" + answer + '\'' +
                    ", index=" + index +
                    ", reply='" + reply + '\'' +
                    ", textAnswer='" + textAnswer + '\'' +
                    '}';
        }
    }
}
