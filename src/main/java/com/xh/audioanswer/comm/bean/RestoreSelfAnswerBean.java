/*
 * Holds one restore payload as plain fields. The all-argument constructor sets each field, the
 * class offers only getters so nothing changes after construction, and toString prints every field
 * for logs.
 */
package com.xh.audioanswer.comm.bean;

/**
 * What the teacher sends a student (socket 1004) to bring back the student's own answer: the
 * audio answer, whether it is stopped, and the student's recording, hand and invite state.
 */
public class RestoreSelfAnswerBean {
    private String audioAnswerId;
    private boolean stopped;
    private int stuId;
    private String stuName;
    private boolean hand;
    private String audioUrl;
    private int audioTime;
    private boolean invite;

    /**
     * Leaves each field at its Java default: null for the strings, false for the flags and 0 for
     * stuId and audioTime.
     */
    public RestoreSelfAnswerBean() {
    }

    public RestoreSelfAnswerBean(String audioAnswerId, boolean stopped, int stuId, String stuName, boolean hand,
                                 String audioUrl, int audioTime, boolean invite) {
        this.audioAnswerId = audioAnswerId;
        this.stopped = stopped;
        this.stuId = stuId;
        this.stuName = stuName;
        this.hand = hand;
        this.audioUrl = audioUrl;
        this.audioTime = audioTime;
        this.invite = invite;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public boolean isStopped() {
        return stopped;
    }

    public int getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public boolean isHand() {
        return hand;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /** In seconds. */
    public int getAudioTime() {
        // AudioUtil.second2Time takes milliseconds, so multiply this by 1000 before formatting; 75
        // seconds gives "01:15".
        return audioTime;
    }

    public boolean isInvite() {
        return invite;
    }

    @Override
    public String toString() {
        return "RestoreSelfAnswerBean{audioAnswerId=" + audioAnswerId + ", stopped=" + stopped + ", stuId=" + stuId
                + ", stuName=" + stuName + ", hand=" + hand + ", audioUrl=" + audioUrl + ", audioTime=" + audioTime
                + ", invite=" + invite + "}";
    }
}
