/*
 * Carries one mutable snapshot that the sender fills through setters and the receiver reads back;
 * nothing here checks or derives a field. topicIndex and topicNum locate the question, tagPosition
 * the blank within it, type the open list, and PageData the page numbers of the four paged lists.
 */
package com.xh.business_module.synchronous.bean;

import com.xh.common.bean.CompletionTopicDetailBean;

/**
 * The teacher's fill-in-the-blank detail of one blank sent to syncing students (socket type 4002):
 * the question, the tapped blank, which list is open (type) and the pages shown.
 */
public class SynCompletionDetailStuBean {

    /**
     * The int fields default to 0 until set, so an unset field reads the same as a value of 0.
     */
    private int topicIndex;
    private int topicNum;
    private int tagPosition;
    private int type;
    private CompletionTopicDetailBean completionTopicDetailBean;
    /**
     * SynRecoveryCompletionDetailBean also uses PageData, so changing its fields changes both
     * messages.
     */
    private PageData pageData;

    public int getTopicIndex() {
        return topicIndex;
    }

    public void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public int getTagPosition() {
        return tagPosition;
    }

    public void setTagPosition(int tagPosition) {
        this.tagPosition = tagPosition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CompletionTopicDetailBean getCompletionTopicDetailBean() {
        return completionTopicDetailBean;
    }

    public void setCompletionTopicDetailBean(CompletionTopicDetailBean completionTopicDetailBean) {
        this.completionTopicDetailBean = completionTopicDetailBean;
    }

    public PageData getPageData() {
        return pageData;
    }

    public void setPageData(PageData pageData) {
        this.pageData = pageData;
    }

    /** Which page of each list the teacher shows (right / wrong / unfinished students, wrong answers). */
    public static class PageData {
        private int rightStuPage;
        private int wrongStuPage;
        private int unFinishStuPage;
        private int wrongAnswerPage;

        /**
         * PageData has no setters, so every change of page means building a new PageData.
         */
        public PageData(int rightStuPage, int wrongStuPage, int unFinishStuPage, int wrongAnswerPage) {
            this.rightStuPage = rightStuPage;
            this.wrongStuPage = wrongStuPage;
            this.unFinishStuPage = unFinishStuPage;
            this.wrongAnswerPage = wrongAnswerPage;
        }

        public int getRightStuPage() {
            return rightStuPage;
        }

        public int getWrongStuPage() {
            return wrongStuPage;
        }

        public int getUnFinishStuPage() {
            return unFinishStuPage;
        }

        public int getWrongAnswerPage() {
            return wrongAnswerPage;
        }
    }
}
