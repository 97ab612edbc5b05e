/*
 * Response model for answer-card statistics. StatisticsDataBean holds the class-wide figures and
 * the sections; each StatisticsDataScanTopicBean holds its questions as StatisticsDataTopicBean.
 * Only the response fields are filled on arrival. The derived dataList and orderList are
 * transient, so Java serialization skips them, and they exist only after fullStatisticsBean builds
 * them from topics. StatisticsDataTopicBean is the only class here that implements Serializable,
 * so a single question is the only level that can be written out on its own.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.BaseResBean;

import java.io.Serializable;
import java.util.List;

/**
 * 答题卡统计 (v1 answerCardStatistics): the card's sections, each with the per-question details.
 * AnswerSheetHelper.fullStatisticsBean then fills dataList (title and row entities for the
 * adapter) and orderList (every question in order).
 */
public class StatisticsResBean extends BaseResBean {
    /**
     * This field is not initialised here, so it stays null unless the response or setData supplies
     * it; every statistic is reached through it.
     */
    private StatisticsDataBean data;

    public StatisticsDataBean getData() {
        return data;
    }

    public void setData(StatisticsDataBean data) {
        this.data = data;
    }

    /**
     * The first four fields are response figures. The last two are views derived from topics and
     * are kept as separate lists.
     */
    public static class StatisticsDataBean {
        private int handIns;
        private int totals;
        private int totalNum;
        private float totalScore;
        /**
         * This is the source for both derived lists. Replacing it with setTopics does not rebuild
         * dataList or orderList; they keep whatever they held until fullStatisticsBean runs again.
         */
        private List<StatisticsDataScanTopicBean> topics;
        /**
         * Because it is transient and never initialised here, it is null until filled. Readers
         * must handle null if fullStatisticsBean has not run yet.
         */
        private transient List<MultiItemEntity> dataList;
        /**
         * Being flat, one index addresses a question regardless of its section, whereas topics
         * needs both a section index and a detail index. It is also transient and null until
         * filled.
         */
        private transient List<StatisticsDataTopicBean> orderList;

        public int getHandIns() {
            return handIns;
        }

        public void setHandIns(int handIns) {
            this.handIns = handIns;
        }

        public int getTotals() {
            return totals;
        }

        public void setTotals(int totals) {
            this.totals = totals;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(float totalScore) {
            this.totalScore = totalScore;
        }

        public List<StatisticsDataScanTopicBean> getTopics() {
            return topics;
        }

        public void setTopics(List<StatisticsDataScanTopicBean> topics) {
            this.topics = topics;
        }

        public List<MultiItemEntity> getDataList() {
            return dataList;
        }

        public void setDataList(List<MultiItemEntity> dataList) {
            this.dataList = dataList;
        }

        public List<StatisticsDataTopicBean> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<StatisticsDataTopicBean> orderList) {
            this.orderList = orderList;
        }
    }

    /**
     * One section: id, type, title and its questions.
     */
    public static class StatisticsDataScanTopicBean {
        private String topicId;
        private int topicType;
        private String topicTitle;
        private List<StatisticsDataTopicBean> topicDetails;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public int getTopicType() {
            return topicType;
        }

        public void setTopicType(int topicType) {
            this.topicType = topicType;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }

        public List<StatisticsDataTopicBean> getTopicDetails() {
            return topicDetails;
        }

        public void setTopicDetails(List<StatisticsDataTopicBean> topicDetails) {
            this.topicDetails = topicDetails;
        }
    }

    /**
     * One question (or blank) of a section with its ids, number ("3.2" for part 2 of question 3, or
     * the path in numberTitle) and the class's results.
     * topicType, scanTopicIndex (the section's Chinese index) and scanTopicId are filled in from the
     * section by fullStatisticsBean.
     */
    public static class StatisticsDataTopicBean implements Serializable {
        /**
         * Every field here is a String, an int array or a primitive, so the whole object
         * serializes without extra handling. No serialVersionUID is declared, so the runtime
         * computes one from the class shape, and adding or removing a field makes previously
         * serialized forms unreadable.
         */
        private String topicId;
        private String itemId;
        private String smallItemId;
        private String number;
        private int[] numberTitle;
        private int level;
        private float mark;
        private float rightRate;
        /**
         * Until fullStatisticsBean copies these three section values in, topicType reads 0 and the
         * two strings read null. Code that reads a detail straight from topics sees those
         * defaults.
         */
        private int topicType;
        private String scanTopicIndex;
        private String scanTopicId;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getSmallItemId() {
            return smallItemId;
        }

        public void setSmallItemId(String smallItemId) {
            this.smallItemId = smallItemId;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public int[] getNumberTitle() {
            return numberTitle;
        }

        public void setNumberTitle(int[] numberTitle) {
            this.numberTitle = numberTitle;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public float getMark() {
            return mark;
        }

        public void setMark(float mark) {
            this.mark = mark;
        }

        public float getRightRate() {
            return rightRate;
        }

        public void setRightRate(float rightRate) {
            this.rightRate = rightRate;
        }

        public int getTopicType() {
            return topicType;
        }

        public void setTopicType(int topicType) {
            this.topicType = topicType;
        }

        public String getScanTopicIndex() {
            return scanTopicIndex;
        }

        public void setScanTopicIndex(String scanTopicIndex) {
            this.scanTopicIndex = scanTopicIndex;
        }

        public String getScanTopicId() {
            return scanTopicId;
        }

        public void setScanTopicId(String scanTopicId) {
            this.scanTopicId = scanTopicId;
        }
    }
}
