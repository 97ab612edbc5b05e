/*
 * Carries a teacher's mark on one student's answer, identified by student, event and answer. One
 * constructor sets the revision file URL and the other sets the score. Whichever field the chosen
 * constructor skips keeps its default: null for the URL, 0 for the score.
 */
package com.xh.classrecord.tea.bean;

/**
 * A teacher's mark on one student's class record answer: the score (PUT body of
 * …/events/{eventId}/teacher_check_grade) or the correction strokes file, first its local path and
 * after upload its online URL (teaRevisionUrl).
 */
public class TeaCorrectBean {
    private int stuId;
    private String eventId;
    private String answerId;
    private String teaRevisionUrl;
    /**
     * A primitive int, so a bean made with the revision constructor reports a score of 0 that
     * cannot be told apart from a real score of zero.
     */
    private int score;

    public TeaCorrectBean() {
    }

    /**
     * The URL can be set to the local path first and replaced with setTeaRevisionUrl once the file
     * is uploaded.
     */
    public TeaCorrectBean(int stuId, String eventId, String answerId, String teaRevisionUrl) {
        this.stuId = stuId;
        this.eventId = eventId;
        this.answerId = answerId;
        this.teaRevisionUrl = teaRevisionUrl;
    }

    public TeaCorrectBean(int stuId, String eventId, String answerId, int score) {
        this.stuId = stuId;
        this.eventId = eventId;
        this.answerId = answerId;
        this.score = score;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getTeaRevisionUrl() {
        return teaRevisionUrl;
    }

    public void setTeaRevisionUrl(String teaRevisionUrl) {
        this.teaRevisionUrl = teaRevisionUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "TeaCorrectBean{stuId=" + stuId + ", eventId='" + eventId + "', answerId='" + answerId
                + "', teaRevisionUrl='" + teaRevisionUrl + "', score=" + score + "}";
    }
}
