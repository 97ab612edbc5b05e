/*
 * Holds the settings of one aside rule as plain mutable values, with a getter and setter per field
 * and a toString that prints every field; there is no other logic. Fields left unset keep Java
 * defaults (0, false, null), except offset, which starts at -1.
 */
package com.xh.narrator.bean;

public class AsideRuleBean {

    private int andOr;
    private int handIn;
    private int handInType;
    private String mostContent;
    /**
     * offset reads -1 until setOffset is called, whereas the other int fields read 0 when never
     * set.
     */
    private int offset = -1;
    /**
     * The accessors for this field are isNoAnswer and setNoAnswer, so the property name seen
     * through the getters differs from the field name.
     */
    private boolean hasNoAnswer;
    private boolean noQuestion;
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

    public void setNoAnswer(boolean hasNoAnswer) {
        this.hasNoAnswer = hasNoAnswer;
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

    /**
     * Null strings print as the text null inside the quotes, and the no-answer flag is labelled
     * with its field name hasNoAnswer.
     */
    @Override
    public String toString() {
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
