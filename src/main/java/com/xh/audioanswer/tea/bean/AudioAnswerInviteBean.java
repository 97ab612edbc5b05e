/*
 * Pairs a voice-answer id with a flag saying whether the student should be invited to play; both
 * values can be replaced through setters.
 */
package com.xh.audioanswer.tea.bean;

/**
 * 标记指定学生邀请播放bean
 */
public class AudioAnswerInviteBean {
    /**
     * 音答id
     */
    private String audioAnswerId;
    /**
     * 是否要邀请播放
     */
    private boolean isInvite;

    public AudioAnswerInviteBean(String audioAnswerId, boolean isInvite) {
        this.audioAnswerId = audioAnswerId;
        this.isInvite = isInvite;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public void setAudioAnswerId(String audioAnswerId) {
        this.audioAnswerId = audioAnswerId;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean invite) {
        isInvite = invite;
    }

}
