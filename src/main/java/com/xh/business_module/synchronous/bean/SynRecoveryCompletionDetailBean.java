/*
 * Bundles everything a late-joining student needs to rebuild the teacher's fill-in-the-blank
 * detail, filled field by field through setters and read back on arrival. It reuses PageData from
 * SynCompletionDetailStuBean for the page numbers and SynCommonDetailBean's scroll bean for the
 * list position. The answers and student names travel as plain string lists rather than as a
 * CompletionTopicDetailBean.
 */
package com.xh.business_module.synchronous.bean;

import java.util.List;

/**
 * The whole fill-in-the-blank detail state the teacher sends so a student who enters late sees
 * the same (socket type 4008): question, open list, tapped item, counts, pages, lists, expand
 * state and scroll positions.
 */
public class SynRecoveryCompletionDetailBean {

    /**
     * openType, tagPosition and topicIndex default to 0 when not set, and nothing here checks them
     * against topicSize.
     */
    private int openType;
    private int tagPosition;
    private int topicIndex;
    private int topicSize;
    /**
     * The right and wrong counts are strings kept apart from the name lists below; nothing here
     * keeps them equal to those lists' sizes.
     */
    private String rightStuNumber;
    private String wrongStuNumber;
    /**
     * pageData stays null if never set, unlike the int fields, which fall back to 0.
     */
    private SynCompletionDetailStuBean.PageData pageData;
    /**
     * The five lists are held by reference: setters store the caller's list and getters return
     * that same list, so changing it afterwards changes this bean.
     */
    private List<String> rightAnswers;
    private List<String> rightAnswerStuName;
    private List<String> wrongAnswers;
    private List<String> wrongAnswersStuName;
    private List<String> unFilledAnswerStuName;
    /**
     * expandState is free text; this class defines no allowed values.
     */
    private String expandState;
    private SynCommonDetailBean.SynScrollBean synScrollBean;

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public int getTagPosition() {
        return tagPosition;
    }

    public void setTagPosition(int tagPosition) {
        this.tagPosition = tagPosition;
    }

    public int getTopicIndex() {
        return topicIndex;
    }

    public void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
    }

    public int getTopicSize() {
        return topicSize;
    }

    public void setTopicSize(int topicSize) {
        this.topicSize = topicSize;
    }

    public String getRightStuNumber() {
        return rightStuNumber;
    }

    public void setRightStuNumber(String rightStuNumber) {
        this.rightStuNumber = rightStuNumber;
    }

    public String getWrongStuNumber() {
        return wrongStuNumber;
    }

    public void setWrongStuNumber(String wrongStuNumber) {
        this.wrongStuNumber = wrongStuNumber;
    }

    public SynCompletionDetailStuBean.PageData getPageData() {
        return pageData;
    }

    public void setPageData(SynCompletionDetailStuBean.PageData pageData) {
        this.pageData = pageData;
    }

    public List<String> getRightAnswers() {
        return rightAnswers;
    }

    public void setRightAnswers(List<String> rightAnswers) {
        this.rightAnswers = rightAnswers;
    }

    public List<String> getRightAnswerStuName() {
        return rightAnswerStuName;
    }

    public void setRightAnswerStuName(List<String> rightAnswerStuName) {
        this.rightAnswerStuName = rightAnswerStuName;
    }

    public List<String> getWrongAnswers() {
        return wrongAnswers;
    }

    public void setWrongAnswers(List<String> wrongAnswers) {
        this.wrongAnswers = wrongAnswers;
    }

    public List<String> getWrongAnswersStuName() {
        return wrongAnswersStuName;
    }

    public void setWrongAnswersStuName(List<String> wrongAnswersStuName) {
        this.wrongAnswersStuName = wrongAnswersStuName;
    }

    public List<String> getUnFilledAnswerStuName() {
        return unFilledAnswerStuName;
    }

    public void setUnFilledAnswerStuName(List<String> unFilledAnswerStuName) {
        this.unFilledAnswerStuName = unFilledAnswerStuName;
    }

    public String getExpandState() {
        return expandState;
    }

    public void setExpandState(String expandState) {
        this.expandState = expandState;
    }

    public SynCommonDetailBean.SynScrollBean getSynScrollBean() {
        return synScrollBean;
    }

    public void setSynScrollBean(SynCommonDetailBean.SynScrollBean synScrollBean) {
        this.synScrollBean = synScrollBean;
    }
}
