/*
 * Carries a score-status payload of three booleans and one int inside DataDTO, reached through the
 * outer getData and setData. Nothing here derives one flag from another; each is stored and
 * returned unchanged.
 */
package com.xh.pdf.cloudbean.bean.res;

import com.xh.common.base.BaseResBean;

public class CloudBeanScoreResBean extends BaseResBean {

    /**
     * Null until setData runs, unlike the primitives inside DataDTO, which default to false or 0.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        private boolean cloudBeanScoreStatus;
        private boolean answerCardScoreStatus;
        private boolean scoreStatus;
        /**
         * Plain int with no range enforced here; it reads 0 when never set.
         */
        private int documentAnswer;

        public int getDocumentAnswer() {
            return documentAnswer;
        }

        public void setDocumentAnswer(int documentAnswer) {
            this.documentAnswer = documentAnswer;
        }

        public boolean isCloudBeanScoreStatus() {
            return cloudBeanScoreStatus;
        }

        public void setCloudBeanScoreStatus(boolean cloudBeanScoreStatus) {
            this.cloudBeanScoreStatus = cloudBeanScoreStatus;
        }

        public boolean isAnswerCardScoreStatus() {
            return answerCardScoreStatus;
        }

        public void setAnswerCardScoreStatus(boolean answerCardScoreStatus) {
            this.answerCardScoreStatus = answerCardScoreStatus;
        }

        public boolean isScoreStatus() {
            return scoreStatus;
        }

        public void setScoreStatus(boolean scoreStatus) {
            this.scoreStatus = scoreStatus;
        }
    }
}
