/*
 * Groups three row classes for one result list. Each implements MultiItemEntity and returns a
 * fixed type from getItemType, which the list's adapter uses to pick the layout for that row.
 * AnswerBean and BestStuBean reuse QuickChoiceAdapter's TYPE_NAME and TYPE_SCORE, while
 * ScoreDetail uses the local value 4.
 */
package com.xh.quickchoice.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.quickchoice.common.adapter.QuickChoiceAdapter;

import java.util.List;

/**
 * Rows of the result list after a round closes (ResultAdapter / ResultConvert): one AnswerBean per
 * question (TYPE_NAME), one BestStuBean per score group (TYPE_SCORE) and ScoreDetail rows of two
 * names (type 4).
 */
public class PackingResultBean {
    /**
     * 4 must stay different from TYPE_NAME and TYPE_SCORE; otherwise rows of different classes in
     * one list would share a type and the adapter could not tell them apart.
     */
    public static final int TYPE_SCORE_DETAIL = 4;

    public static class AnswerBean implements MultiItemEntity {
        private String questionNum;
        /**
         * rightAnswer and selectCount are Integer lists stored by reference; nothing here checks
         * that they have the same length.
         */
        private List<Integer> rightAnswer;
        private List<Integer> selectCount;

        @Override
        public int getItemType() {
            return QuickChoiceAdapter.TYPE_NAME;
        }

        public String getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(String questionNum) {
            this.questionNum = questionNum;
        }

        public List<Integer> getRightAnswer() {
            return rightAnswer;
        }

        public void setRightAnswer(List<Integer> rightAnswer) {
            this.rightAnswer = rightAnswer;
        }

        public List<Integer> getSelectCount() {
            return selectCount;
        }

        public void setSelectCount(List<Integer> selectCount) {
            this.selectCount = selectCount;
        }
    }

    public static class BestStuBean implements MultiItemEntity {
        /**
         * sort is a public field with no accessor, so it is read and written directly; it is a
         * String and is not parsed here.
         */
        public String sort;
        private List<StuBean> stuBeans;

        @Override
        public int getItemType() {
            return QuickChoiceAdapter.TYPE_SCORE;
        }

        public List<StuBean> getStuBeans() {
            return stuBeans;
        }

        public void setStuBeans(List<StuBean> stuBeans) {
            this.stuBeans = stuBeans;
        }

        /** The fastest student of the best group and the time taken, in ms. */
        public static class StuBean {
            private String name;
            private long time;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }
        }
    }

    /**
     * Two names per row, each stored as given; secondName stays null if it is never set.
     */
    public static class ScoreDetail implements MultiItemEntity {
        private String firstName;
        private String secondName;

        @Override
        public int getItemType() {
            return TYPE_SCORE_DETAIL;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getSecondName() {
            return secondName;
        }

        public void setSecondName(String secondName) {
            this.secondName = secondName;
        }
    }
}
