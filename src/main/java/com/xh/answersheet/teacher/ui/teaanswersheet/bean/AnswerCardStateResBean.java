/*
 * Response wrapper for a student's answer-card submission status: whether the card was handed in,
 * its id, and whether a card exists at all. The common response fields come from BaseResBean, and
 * the nested bean only holds values through getters and setters.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.bean;

import com.xh.common.base.BaseResBean;

/**
 * @Description:答题卡 学生提交答题卡相关信息
 */
public class AnswerCardStateResBean extends BaseResBean {

    private AnswerCardStateDataBean data;

    public AnswerCardStateDataBean getData() {
        return data;
    }

    public void setData(AnswerCardStateDataBean data) {
        this.data = data;
    }

    public static class AnswerCardStateDataBean {

        /**
         * These are primitive booleans, so a field that is never set stays false and reads the
         * same as an explicit "not handed in" or "no card".
         */
        private boolean handIn;
        private String answerCardId;
        private boolean hasAnswerCard; //是否有答题卡

        public boolean isHandIn() {
            return handIn;
        }

        public void setHandIn(boolean handIn) {
            this.handIn = handIn;
        }

        public String getAnswerCardId() {
            return answerCardId;
        }

        public void setAnswerCardId(String answerCardId) {
            this.answerCardId = answerCardId;
        }

        public boolean isHasAnswerCard() {
            return hasAnswerCard;
        }

        public void setHasAnswerCard(boolean hasAnswerCard) {
            this.hasAnswerCard = hasAnswerCard;
        }
    }
}
