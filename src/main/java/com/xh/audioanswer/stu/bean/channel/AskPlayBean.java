/*
 * Payload a student sends to the teacher to ask for a recorded answer to be played.
 * StudentChannelSendManager.sendAskPlayMsg wraps it in a socket message of type 1102.
 */
package com.xh.audioanswer.stu.bean.channel;

/**
 * 学生 -》教师 学生请求播放录音答案
 */
public class AskPlayBean {
    private String audioAnswerId;
    private int stuId;

    public AskPlayBean(String audioAnswerId, int stuId) {
        this.audioAnswerId = audioAnswerId;
        this.stuId = stuId;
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

    @Override
    public String toString() {
        // The answer id is printed without quotes here, while the other channel beans quote it.
        return "AskPlayBean{" +
                "audioAnswerId=" + audioAnswerId +
                ", stuId=" + stuId +
                '}';
    }
}
