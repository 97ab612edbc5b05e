/*
 * Describes one student's audio as the teacher previews it: the voice-answer id, the student id
 * and name, the audio URL and duration, whether it was already previewed, and how far playback has
 * gone. Every field comes from the constructor and can be replaced by a setter. Progress here is
 * an int, while AudioAnswerStudentBean stores play progress as a long, so moving a value between
 * them needs a narrowing cast.
 */
package com.xh.audioanswer.tea.bean;

/**
 * 老师预览音频bean
 */
public class AudioAnswerPreviewBean {

    /**
     * 音答id
     */
    private String audioAnswerId;
    /**
     * 学生id
     */
    private int stuId;
    /**
     * 学生姓名
     */
    private String stuName;
    /**
     * 语音url
     */
    private String audioUrl;
    /**
     * 语音时长
     */
    private int audioTime;
    /**
     * 老师是否预览过
     */
    private boolean isPreview;
    /**
     * 语音播放进度
     */
    private int progress;

    /**
     * The order is the answer id, the student id and name, the URL, the duration, the previewed
     * flag and the progress. The boolean between audioTime and progress keeps those two ints from
     * being swapped without a compile error.
     */
    public AudioAnswerPreviewBean(String audioAnswerId, int stuId, String stuName, String audioUrl, int audioTime, boolean isPreview, int progress) {
        this.audioAnswerId = audioAnswerId;
        this.stuId = stuId;
        this.stuName = stuName;
        this.audioUrl = audioUrl;
        this.audioTime = audioTime;
        this.isPreview = isPreview;
        this.progress = progress;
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

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public void setAudioAnswerId(String audioAnswerId) {
        this.audioAnswerId = audioAnswerId;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Prints every field in declaration order, with the Strings quoted, for logging.
     */
    @Override
    public String toString() {
        return "AudioAnswerPreviewBean{" +
                "audioAnswerId='" + audioAnswerId + '\'' +
                ", stuId=" + stuId +
                ", stuName='" + stuName + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", audioTime=" + audioTime +
                ", isPreview=" + isPreview +
                ", progress=" + progress +
                '}';
    }
}
