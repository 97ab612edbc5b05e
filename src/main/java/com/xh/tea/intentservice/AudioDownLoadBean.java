/*
 * Carries the identifiers, memo, duration and resolved local path of a voice message. This object
 * is broadcast once the audio is available locally. The getters for the four id and path strings
 * return "" for null, while getTaskMemo may return null.
 */
package com.xh.tea.intentservice;

public class AudioDownLoadBean {
    /**
     * No constructor sets this. It is filled only through setDesktopId.
     */
    protected String desktopId;
    /**
     * 本地音频路径
     */
    private String localAudioUrl;
    private String materialTaskId;
    private String answerSheetTaskId;
    private String taskMemo;
    /**
     *语音消息时长
     */
    private int audioTime;

    /**
     * localAudioUrl and desktopId start as null and read back as "".
     */
    public AudioDownLoadBean(String materialTaskId, String answerSheetTaskId, String taskMemo, int audioTime) {
        this.materialTaskId = materialTaskId;
        this.answerSheetTaskId = answerSheetTaskId;
        this.taskMemo = taskMemo;
        this.audioTime = audioTime;
    }

    public String getDesktopId() {
        return desktopId == null ? "" : desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getLocalAudioUrl() {
        return localAudioUrl == null ? "" : localAudioUrl;
    }

    public void setLocalAudioUrl(String localAudioUrl) {
        this.localAudioUrl = localAudioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public String getMaterialTaskId() {
        return materialTaskId == null ? "" : materialTaskId;
    }

    public void setMaterialTaskId(String materialTaskId) {
        this.materialTaskId = materialTaskId;
    }

    public String getAnswerSheetTaskId() {
        return answerSheetTaskId == null ? "" : answerSheetTaskId;
    }

    public void setAnswerSheetTaskId(String answerSheetTaskId) {
        this.answerSheetTaskId = answerSheetTaskId;
    }

    /**
     * Unlike the other string getters, this returns null unchanged.
     */
    public String getTaskMemo() {
        return taskMemo;
    }

    public void setTaskMemo(String taskMemo) {
        this.taskMemo = taskMemo;
    }

}
