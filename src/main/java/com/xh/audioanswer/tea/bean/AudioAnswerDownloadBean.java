/*
 * Holds one downloadable history answer: who answered, the remote audio URL, the local path, the
 * duration, the answer time, and whether the entry comes from restoring a history list. All fields
 * are set together through the constructor and can be changed later with setters; the only derived
 * output is the toString log text.
 */
package com.xh.audioanswer.tea.bean;

/**
 * 音答回答历史下载文件类
 */
public class AudioAnswerDownloadBean {
    /**
     * 学生id
     */
    private int stuId;
    /**
     * 学生姓名
     */
    private String stuName;
    /**
     * 回答音频url
     */
    private String audioUrl;
    /**
     * 回答音频路径
     */
    private String audioPath;
    /**
     * 音频时长
     */
    private int audioTime;
    /**
     * 回答时间
     */
    private long answerTime;
    /**
     * 是否是恢复历史学生回答列表
     */
    private boolean isRestore;

    /**
     * All seven arguments are positional, and the three Strings stuName, audioUrl and audioPath
     * sit next to each other, so swapping them still compiles. Check the order at each call site.
     */
    public AudioAnswerDownloadBean(int stuId, String stuName, String audioUrl, String audioPath, int audioTime, long answerTime, boolean isRestore) {
        this.stuId = stuId;
        this.stuName = stuName;
        this.audioUrl = audioUrl;
        this.audioPath = audioPath;
        this.audioTime = audioTime;
        this.answerTime = answerTime;
        this.isRestore = isRestore;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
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

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public boolean isRestore() {
        return isRestore;
    }

    public void setRestore(boolean restore) {
        isRestore = restore;
    }

    /**
     * The log text lists stuName after answerTime, not in declaration order, which matters when
     * reading logs field by field.
     */
    @Override
    public String toString() {
        return "AudioAnswerDownloadBean{" +
                "stuId=" + stuId +
                ", audioUrl='" + audioUrl + '\'' +
                ", audioPath='" + audioPath + '\'' +
                ", audioTime=" + audioTime +
                ", answerTime=" + answerTime +
                ", stuName='" + stuName + '\'' +
                ", isRestore=" + isRestore +
                '}';
    }
}
