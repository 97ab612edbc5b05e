/*
 * Holds a student list for one cloud-bean task, split into three groups: not done, passed and
 * handed over. Each group has its own count and answer list. Alongside the groups sit a top-level
 * count, an answer list, a scoring flag and a list of user ids. The three group classes have
 * identical fields yet are distinct types, so a NotDoneBean cannot be passed where a PassBean is
 * expected. No field is computed, and counts are stored apart from their lists, so nothing keeps
 * num equal to a list's size.
 */
package com.xh.pdf.cloudbean.bean.res;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;

import java.util.List;

public class CloudBeanStudentListResBean extends BaseResBean {

    /**
     * Null until setData runs, so callers of getData() must check it before reading the groups.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Top-level count stored independently of the group counts below; nothing here sums the
         * notDone, pass and handOver counts into it.
         */
        private int num;
        /**
         * Defaults to false when never set.
         */
        private boolean enabledScoring;
        private String cloudBeanId;
        /**
         * The three group fields start null, so each group getter may return null even when the
         * top-level answer list is populated.
         */
        private NotDoneBean notDone;
        private PassBean pass;
        private HandOverBean handOver;
        private List<CloudBeanAnswerBean> simpleCloudBeanAnswerSet;

        /**
         * Returns the stored list itself. Its elements are boxed Integers, so comparing two ids
         * with == instead of equals can fail for values outside the Integer cache range.
         */
        public List<Integer> getCorrectUserIds() {
            return correctUserIds;
        }

        public void setCorrectUserIds(List<Integer> correctUserIds) {
            this.correctUserIds = correctUserIds;
        }

        /**
         * Declared after its accessors and has no initialiser, so it stays null until
         * setCorrectUserIds is called.
         */
        private List<Integer> correctUserIds;

        public boolean isEnabledScoring() {
            return enabledScoring;
        }

        public void setEnabledScoring(boolean enabledScoring) {
            this.enabledScoring = enabledScoring;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getCloudBeanId() {
            return cloudBeanId;
        }

        public void setCloudBeanId(String cloudBeanId) {
            this.cloudBeanId = cloudBeanId;
        }



        public NotDoneBean getNotDone() {
            return notDone;
        }

        public void setNotDone(NotDoneBean notDone) {
            this.notDone = notDone;
        }

        public PassBean getPass() {
            return pass;
        }

        public void setPass(PassBean pass) {
            this.pass = pass;
        }

        public HandOverBean getHandOver() {
            return handOver;
        }

        public void setHandOver(HandOverBean handOver) {
            this.handOver = handOver;
        }

        public List<CloudBeanAnswerBean> getSimpleCloudBeanAnswerSet() {
            return simpleCloudBeanAnswerSet;
        }

        public void setSimpleCloudBeanAnswerSet(List<CloudBeanAnswerBean> simpleCloudBeanAnswerSet) {
            this.simpleCloudBeanAnswerSet = simpleCloudBeanAnswerSet;
        }

        /**
         * Same shape as PassBean and HandOverBean: a count plus a list of answers, with num not
         * derived from the list.
         */
        public static class NotDoneBean {

            private int num;
            private List<CloudBeanAnswerBean> simpleCloudBeanAnswerSet;

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public List<CloudBeanAnswerBean> getSimpleCloudBeanAnswerSet() {
                return simpleCloudBeanAnswerSet;
            }

            public void setSimpleCloudBeanAnswerSet(List<CloudBeanAnswerBean> simpleCloudBeanAnswerSet) {
                this.simpleCloudBeanAnswerSet = simpleCloudBeanAnswerSet;
            }
        }

        public static class PassBean {

            private int num;
            private List<CloudBeanAnswerBean> simpleCloudBeanAnswerSet;

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public List<CloudBeanAnswerBean> getSimpleCloudBeanAnswerSet() {
                return simpleCloudBeanAnswerSet;
            }

            public void setSimpleCloudBeanAnswerSet(List<CloudBeanAnswerBean> simpleCloudBeanAnswerSet) {
                this.simpleCloudBeanAnswerSet = simpleCloudBeanAnswerSet;
            }
        }

        public static class HandOverBean {

            private int num;
            private List<CloudBeanAnswerBean> simpleCloudBeanAnswerSet;

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public List<CloudBeanAnswerBean> getSimpleCloudBeanAnswerSet() {
                return simpleCloudBeanAnswerSet;
            }

            public void setSimpleCloudBeanAnswerSet(List<CloudBeanAnswerBean> simpleCloudBeanAnswerSet) {
                this.simpleCloudBeanAnswerSet = simpleCloudBeanAnswerSet;
            }
        }
    }




}
