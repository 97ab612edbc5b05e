/*
 * Holds settings for a document homework task: deadline, answer visibility, a time limit in
 * minutes and whether retakes are allowed, plus a settingAnswer flag.
 */
package com.xh.business_module.db;

public class DocHomeworkTaskVo {

    private boolean settingAnswer;

    /**
     * 截止时间
     */
    private long deadline;

    /**
     * 是否允许显示答案 true 允许 , false 禁用
     */
    private boolean enabledShowAnswer;

    /**
     * 限制时间，单位 分钟
     */
    private int timeLimitMinute;

    /**
     * 是否允许重做  true 允许 , false 禁用
     */
    private boolean enabledRetake;

    /**
     * Defaults: answers shown, retakes off, deadline and time limit 0, settingAnswer false.
     */
    public DocHomeworkTaskVo() {
        this.deadline = 0;
        this.enabledShowAnswer = true;
        this.timeLimitMinute = 0;
        this.settingAnswer = false;
        this.enabledRetake = false;
    }

    /**
     * Sets three fields; settingAnswer and enabledRetake keep Java's false, so retakes stay off
     * unless setEnabledRetake is called, and unlike the no-arg constructor enabledShowAnswer comes
     * from the argument rather than defaulting to true.
     */
    public DocHomeworkTaskVo(long deadline, boolean enabledShowAnswer, int timeLimitMinute) {
        this.deadline = deadline;
        this.enabledShowAnswer = enabledShowAnswer;
        this.timeLimitMinute = timeLimitMinute;
    }

    /**
     * There is no setter for this flag here, and both constructors leave it false.
     */
    public boolean isSettingAnswer() {
        return settingAnswer;
    }
    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public boolean isEnabledShowAnswer() {
        return enabledShowAnswer;
    }

    public void setEnabledShowAnswer(boolean enabledShowAnswer) {
        this.enabledShowAnswer = enabledShowAnswer;
    }

    public int getTimeLimitMinute() {
        return timeLimitMinute;
    }

    public void setTimeLimitMinute(int timeLimitMinute) {
        this.timeLimitMinute = timeLimitMinute;
    }

    public boolean isEnabledRetake() {
        return enabledRetake;
    }

    public void setEnabledRetake(boolean enabledRetake) {
        this.enabledRetake = enabledRetake;
    }

    /**
     * Leaves out settingAnswer.
     */
    @Override
    public String toString() {
        return "DocHomeworkTaskVo{" +
                "deadline=" + deadline +
                ", enabledShowAnswer=" + enabledShowAnswer +
                ", timeLimitMinute=" + timeLimitMinute +
                ", enabledRetake=" + enabledRetake +
                '}';
    }
}
