/*
 * Wraps the task overview reply: code and msg come from BaseResBean, and data, once set, is a
 * WendaStatusOverviewBean that a list page reads through plain getters.
 */
package com.xh.new_wenda.common.bean;

import com.xh.common.base.BaseResBean;

import java.util.Map;

/**
 * Reply of .../tasks/%s/overview: the counts behind the list tabs (own, all, favourites), whether
 * asking and answering are open, and per class (teacher side) the class names and question counts.
 */
public class WendaStatusOverviewResBean extends BaseResBean {

    private WendaStatusOverviewBean data;

    public WendaStatusOverviewBean getData() {
        return data;
    }

    public void setData(WendaStatusOverviewBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it is built without any outer reply instance.
     */
    public static class WendaStatusOverviewBean {

        /**
         * These three counts are plain ints, so a count the reply leaves out reads as 0 rather
         * than null.
         */
        private int selfSummary;
        private int totalSummary;
        private int collectSummary;
        private int questionStatus;
        private int answerStatus;
        /**
         * Both maps use String keys, so a caller pairing a class's name with its count looks up
         * the same key in each map; either map is null while unset.
         */
        private Map<String, String> classNames;
        /**
         * Values are Integer, so get on a missing key returns null, and unboxing that into an int
         * throws a NullPointerException.
         */
        private Map<String, Integer> classSummary;

        public int getSelfSummary() {
            return selfSummary;
        }

        public void setSelfSummary(int selfSummary) {
            this.selfSummary = selfSummary;
        }

        public int getTotalSummary() {
            return totalSummary;
        }

        public void setTotalSummary(int totalSummary) {
            this.totalSummary = totalSummary;
        }

        public int getCollectSummary() {
            return collectSummary;
        }

        public void setCollectSummary(int collectSummary) {
            this.collectSummary = collectSummary;
        }

        public int getQuestionStatus() {
            return questionStatus;
        }

        public void setQuestionStatus(int questionStatus) {
            this.questionStatus = questionStatus;
        }

        public int getAnswerStatus() {
            return answerStatus;
        }

        public void setAnswerStatus(int answerStatus) {
            this.answerStatus = answerStatus;
        }

        public Map<String, String> getClassNames() {
            return classNames;
        }

        public void setClassNames(Map<String, String> classNames) {
            this.classNames = classNames;
        }

        public Map<String, Integer> getClassSummary() {
            return classSummary;
        }

        public void setClassSummary(Map<String, Integer> classSummary) {
            this.classSummary = classSummary;
        }
    }
}
