/*
 * Plain data holder for one aside's trigger rule, with a getter and setter per field and a
 * toString that lists every field.
 */
package com.xh.calendar_sed.bean;

public class AsideRuleBean {

    /**
     * and	0
     * or	1
     */
    private int andOr;
    /**
     * No code in these classes reads handIn, handInType or mostContent; they are carried only
     * through the accessors and toString.
     */
    private int handIn;
    private int handInType;//1数字;2内容
    private String mostContent;
    /**
     * Defaults to -1 when never set. Because CalendarSedServiceManager.setAsideList sorts by this
     * value, such rules come before any rule with a non-negative offset.
     */
    private int offset = -1;
    /**
     * The field is named hasNoAnswer while its accessors use noAnswer, so anything that maps by
     * field name, including toString, uses hasNoAnswer.
     */
    private boolean hasNoAnswer;
    private boolean noQuestion;
    /**
     * Has no default, so it stays null until setRuleId is called; toString then prints
     * ruleId='null'.
     */
    private String ruleId;

    public int getAndOr() {
        return andOr;
    }

    public void setAndOr(int andOr) {
        this.andOr = andOr;
    }

    public int getHandIn() {
        return handIn;
    }

    public void setHandIn(int handIn) {
        this.handIn = handIn;
    }

    public int getHandInType() {
        return handInType;
    }

    public void setHandInType(int handInType) {
        this.handInType = handInType;
    }

    public String getMostContent() {
        return mostContent;
    }

    public void setMostContent(String mostContent) {
        this.mostContent = mostContent;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }


    public boolean isNoAnswer() {
        return hasNoAnswer;
    }

    public void setNoAnswer(boolean noAnswer) {
        hasNoAnswer = noAnswer;
    }

    public boolean isNoQuestion() {
        return noQuestion;
    }

    public void setNoQuestion(boolean noQuestion) {
        this.noQuestion = noQuestion;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    @Override
    public String toString() {
        // Prints mostContent and ruleId inside single quotes and every other field bare.
        return "AsideRuleBean{" +
                "andOr=" + andOr +
                ", handIn=" + handIn +
                ", handInType=" + handInType +
                ", mostContent='" + mostContent + '\'' +
                ", offset=" + offset +
                ", hasNoAnswer=" + hasNoAnswer +
                ", noQuestion=" + noQuestion +
                ", ruleId='" + ruleId + '\'' +
                '}';
    }
}
