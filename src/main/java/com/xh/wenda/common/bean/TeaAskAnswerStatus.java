/*
 * Holds the teacher-side state of the ask-answer currently launched: its id, a status code, a
 * single-student flag and a start time. The status is meant to be one of the four STATUS_
 * constants, from closed through preview to a real start. The object is mutable and shared through
 * its setters. It does no validation or transition checks, so callers decide which status follows
 * which.
 */
package com.xh.wenda.common.bean;

/**
 * @desc : 老师端发起问答(实际发起的问答就是点击开始按钮，不是进入编辑状态)，需要记录当前发起的问答id
 * 这个类的目的是用来做问答页面是否要显示的标志
 */

public class TeaAskAnswerStatus {
    /*当前的问答处于关闭状态*/
    public static final int STATUS_PRE_CLOSE = 0;
    /*真实关闭问答*/
    public static final int STATUS_REAL_CLOSE = 1;
    /*预览问答*/
    public static final int STATUS_PREVIEW = 2;
    /*真实问答*/
    public static final int STATUS_REAL_START = 3;
    /*正在进行的问答id*/
    private String askAnswerId;
    /*当前问答状态*/
    private int askAnswerStatus;
    /*是否是单选模式*/
    private boolean isSingleStu;
    /*发起真实问答的开始时间*/
    private long startTime;

    /**
     * Only the id and status are set here. isSingleStu stays false and startTime stays 0 until
     * their setters run, so a status built here reads as started at time 0.
     */
    public TeaAskAnswerStatus(String askAnswerId, int askAnswerStatus) {
        this.askAnswerId = askAnswerId;
        this.askAnswerStatus = askAnswerStatus;
    }

    public boolean isSingleStu() {
        return isSingleStu;
    }

    public void setSingleStu(boolean singleStu) {
        isSingleStu = singleStu;
    }

    public String getAskAnswerId() {
        return askAnswerId;
    }

    public void setAskAnswerId(String askAnswerId) {
        this.askAnswerId = askAnswerId;
    }

    public int getAskAnswerStatus() {
        return askAnswerStatus;
    }

    /**
     * Any int is accepted, not just the four STATUS_ constants, and no transition order is
     * enforced.
     */
    public void setAskAnswerStatus(int askAnswerStatus) {
        this.askAnswerStatus = askAnswerStatus;
    }

    @Override
    public String toString() {
        return "TeaAskAnswerStatus{" +
                "askAnswerId='" + askAnswerId + '\'' +
                ", askAnswerStatus=" + askAnswerStatus +
                ", isSingleStu=" + isSingleStu +
                ", startTime=" + startTime +
                '}';
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Only stored and printed by toString. No method here reads it to compute anything.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
