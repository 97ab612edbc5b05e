/*
 * Maps the reply for one student's homework into a data holder with the task settings and the
 * answers. Most fields are plain. The exception is isEnd, which the reply gives as an int code and
 * which is read back as a boolean.
 */
package com.xh.pdf.cloudbean.bean.res;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.cloudbean.bean.AnswersBean;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;

import java.util.List;

/**
 * 查询单个学生的云豆作业（任务信息与该学生的作答）
 */
public class CloudBeanSingleHomeworkResBean extends BaseResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /** 云豆作业 id */
        private String id;
        /** 答题限时（秒） */
        private int time;
        /** 1 已结束 */
        private int isEnd;
        /** 文档作答：1 全部 0 主观 2 客观 */
        private int documentAnswer;
        /**
         * A missing field leaves false, so scoring reads as off.
         */
        private boolean enabledScoring;
        /** 帮批人 */
        private List<Integer> correctUserIds;
        /**
         * cloudBeanAnswer and answers stay null when the reply omits them.
         */
        private CloudBeanAnswerBean cloudBeanAnswer;
        private List<AnswersBean> answers;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * Compares with 1: 1 reads as ended, while 0, any other code and a missing field (int
         * default 0) all read as not ended.
         */
        public boolean isEnd() {
            return isEnd == 1;
        }

        /**
         * The setter takes the raw code but no getter returns it, so a value such as 2 can no
         * longer be told apart from 0.
         */
        public void setIsEnd(int isEnd) {
            this.isEnd = isEnd;
        }

        public int getDocumentAnswer() {
            return documentAnswer;
        }

        public void setDocumentAnswer(int documentAnswer) {
            this.documentAnswer = documentAnswer;
        }

        public boolean isEnabledScoring() {
            return enabledScoring;
        }

        public void setEnabledScoring(boolean enabledScoring) {
            this.enabledScoring = enabledScoring;
        }

        public List<Integer> getCorrectUserIds() {
            return correctUserIds;
        }

        public void setCorrectUserIds(List<Integer> correctUserIds) {
            this.correctUserIds = correctUserIds;
        }

        public CloudBeanAnswerBean getCloudBeanAnswer() {
            return cloudBeanAnswer;
        }

        public void setCloudBeanAnswer(CloudBeanAnswerBean cloudBeanAnswer) {
            this.cloudBeanAnswer = cloudBeanAnswer;
        }

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public void setAnswers(List<AnswersBean> answers) {
            this.answers = answers;
        }
    }
}
