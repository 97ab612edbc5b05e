/*
 * Payload sent to the teacher when a student hands in a recorded answer. It carries the answer id,
 * the student id, the audio URL, the duration and the answer time.
 * StudentChannelSendManager.sendAudioAnswerMsg sends it as socket type 1103. Every field is set
 * through the constructor and has a plain getter and setter.
 */
package com.xh.audioanswer.stu.bean.channel;

/**
 * 学生 -》教师 学生提交回答的音频
 */
public class SubmitAudioAnswerBean {
    /**
     * 回答ID
     */
    private String audioAnswerId;
    /**
     * Numeric id of the student who answers.
     */
    private int stuId;
    /**
     * 音频URL
     */
    private String audioUrl;
    /**
     * 音频时长
     */
    private int audioTime;
    /**
     * 回答时间
     */
    private long answerTime;


    /**
     * Argument order matters: an int passed by mistake into the long answerTime slot widens and
     * compiles without error, while a long passed into the int audioTime slot does not compile.
     */
    public SubmitAudioAnswerBean(String audioAnswerId, int stuId, String audioUrl, int audioTime, long answerTime) {
        this.audioAnswerId = audioAnswerId;
        this.stuId = stuId;
        this.audioUrl = audioUrl;
        this.audioTime = audioTime;
        this.answerTime = answerTime;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public void setAudioAnswerId(String audioAnswerId) {
        this.audioAnswerId = audioAnswerId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    @Override
    public String toString() {
        return "SubmitAudioAnswerBean{" +
                "audioAnswerId='" + audioAnswerId + '\'' +
                ", stuId=" + stuId +
                ", audioUrl='" + audioUrl + '\'' +
                ", audioTime=" + audioTime +
                ", answerTime=" + answerTime +
                '}';
    }
}
