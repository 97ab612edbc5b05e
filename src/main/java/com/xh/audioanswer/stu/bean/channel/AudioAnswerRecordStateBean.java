/*
 * Payload telling the teacher which voice answer and which student a recording belongs to, and
 * whether recording is still running. StudentChannelSendManager.sendRecordStateMsg sends it as
 * socket type 1101.
 */
package com.xh.audioanswer.stu.bean.channel;

/**
 * 学生 -》老师 录音回答的状态
 */
public class AudioAnswerRecordStateBean {
    private String audioAnswerId;
    /**
     * Numeric student id, the same kind of value that fills the student slot of the request URLs.
     */
    private int stuId;
    /**
     * true:正在录制中，false:录制结束
     */
    private boolean isRecording;

    /**
     * All three fields are filled here; the setters let one instance be changed and sent again for
     * a later state.
     */
    public AudioAnswerRecordStateBean(String audioAnswerId, int stuId, boolean isRecording) {
        this.audioAnswerId = audioAnswerId;
        this.stuId = stuId;
        this.isRecording = isRecording;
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

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    @Override
    public String toString() {
        return "AudioAnswerRecordStateBean{" +
                "audioAnswerId='" + audioAnswerId + '\'' +
                ", stuId=" + stuId +
                ", isRecording=" + isRecording +
                '}';
    }
}
