/*
 * Holds the parsed Q&A detail reply as nested beans: the code and msg from BaseResBean, one
 * DataBean for the question, and a list of Reply entries inside it. All of them only store values
 * through getter and setter pairs. Each toString prints every field, and nested beans through
 * their own toString, so logging the reply shows the whole tree.
 */
package com.xh.wenda.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of the Q&A detail request: one question (a picture a student asked on, with its strokes),
 * its state, and the replies given to it round by round.
 */
public class WendaDetailBean extends BaseResBean {

    /**
     * Null when the reply carries no data, so check it before reading the question.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data through DataBean.toString, which also prints each reply.
        return "WendaDetailBean{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }

    /**
     * One question: status 0 unsent, 1 asking, 2 answering, 3 answered; askTag "1" marks a good
     * question; currentIndex and totalCount place it in the list.
     */
    public static class DataBean {
        private String picId;
        /**
         * Primitive fields read 0 when the reply leaves them out; for status, 0 means unsent.
         */
        private int stuId;
        private String stuName;
        /**
         * Typed Object, so the value keeps whatever type the parser gives, null included; check
         * its type before casting.
         */
        private Object anonymousName;
        private String desktopId;
        private int status;
        private int currentIndex;
        private int totalCount;
        /**
         * Each Reply has its own roundIndex, which can be compared with this one.
         */
        private int roundIndex;
        /**
         * The base picture and the strokes drawn on it are two separate files, so showing the
         * question needs both.
         */
        private String basePicUrl;
        private String baseHandwritingUrl;
        /**
         * This is text, while Reply.askTag is an int, so compare this one with the string "1", not
         * the number.
         */
        private String askTag;
        private int judgeNum;
        /**
         * Typed Object like anonymousName, with the same need to check its type before use.
         */
        private Object currentAnswerUserId;
        private int aliveTime;
        /**
         * Null until set, so callers should check it before iterating.
         */
        private java.util.List<Reply> replies;

        public String getPicId() {
            return picId;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public Object getAnonymousName() {
            return anonymousName;
        }

        public void setAnonymousName(Object anonymousName) {
            this.anonymousName = anonymousName;
        }

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getRoundIndex() {
            return roundIndex;
        }

        public void setRoundIndex(int roundIndex) {
            this.roundIndex = roundIndex;
        }

        public String getBasePicUrl() {
            return basePicUrl;
        }

        public void setBasePicUrl(String basePicUrl) {
            this.basePicUrl = basePicUrl;
        }

        public String getBaseHandwritingUrl() {
            return baseHandwritingUrl;
        }

        public void setBaseHandwritingUrl(String baseHandwritingUrl) {
            this.baseHandwritingUrl = baseHandwritingUrl;
        }

        public String getAskTag() {
            return askTag;
        }

        public void setAskTag(String askTag) {
            this.askTag = askTag;
        }

        public int getJudgeNum() {
            return judgeNum;
        }

        public void setJudgeNum(int judgeNum) {
            this.judgeNum = judgeNum;
        }

        public Object getCurrentAnswerUserId() {
            return currentAnswerUserId;
        }

        public void setCurrentAnswerUserId(Object currentAnswerUserId) {
            this.currentAnswerUserId = currentAnswerUserId;
        }

        public int getAliveTime() {
            return aliveTime;
        }

        public void setAliveTime(int aliveTime) {
            this.aliveTime = aliveTime;
        }

        /**
         * Returns the stored list itself, so changes made through it change this bean.
         */
        public java.util.List<Reply> getReplies() {
            return replies;
        }

        public void setReplies(java.util.List<Reply> replies) {
            this.replies = replies;
        }

        @Override
        public String toString() {
            // Includes the student name and every URL, so the log output carries them too.
            return "DataBean{picId=" + picId + ", stuId=" + stuId + ", stuName=" + stuName + ", anonymousName=" + anonymousName + ", desktopId=" + desktopId + ", status=" + status + ", currentIndex=" + currentIndex + ", totalCount=" + totalCount + ", roundIndex=" + roundIndex + ", basePicUrl=" + basePicUrl + ", baseHandwritingUrl=" + baseHandwritingUrl + ", askTag=" + askTag + ", judgeNum=" + judgeNum + ", currentAnswerUserId=" + currentAnswerUserId + ", aliveTime=" + aliveTime + ", replies=" + replies + "}";
        }
    }

    /**
     * One reply: role 0 student, 1 teacher, -1 none; the tags are 1 when set.
     */
    public static class Reply {
        private String replyId;
        /**
         * An absent role reads as 0, which means student; none must be sent explicitly as -1.
         */
        private int role;
        private int userId;
        private String userName;
        private int roundIndex;
        /**
         * Each reply has its own handwriting file, apart from the question's baseHandwritingUrl.
         */
        private String handwritingUrl;
        /**
         * The three tags are ints and read 0, meaning not set, when left out; this askTag is not
         * the text field of DataBean.
         */
        private int askTag;
        private int answerTag;
        private int thanksTag;

        public String getReplyId() {
            return replyId;
        }

        public void setReplyId(String replyId) {
            this.replyId = replyId;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getRoundIndex() {
            return roundIndex;
        }

        public void setRoundIndex(int roundIndex) {
            this.roundIndex = roundIndex;
        }

        public String getHandwritingUrl() {
            return handwritingUrl;
        }

        public void setHandwritingUrl(String handwritingUrl) {
            this.handwritingUrl = handwritingUrl;
        }

        public int getAskTag() {
            return askTag;
        }

        public void setAskTag(int askTag) {
            this.askTag = askTag;
        }

        public int getAnswerTag() {
            return answerTag;
        }

        public void setAnswerTag(int answerTag) {
            this.answerTag = answerTag;
        }

        public int getThanksTag() {
            return thanksTag;
        }

        public void setThanksTag(int thanksTag) {
            this.thanksTag = thanksTag;
        }

        @Override
        public String toString() {
            // Like DataBean.toString, it prints the user name and the URL.
            return "Reply{replyId=" + replyId + ", role=" + role + ", userId=" + userId + ", userName=" + userName + ", roundIndex=" + roundIndex + ", handwritingUrl=" + handwritingUrl + ", askTag=" + askTag + ", answerTag=" + answerTag + ", thanksTag=" + thanksTag + "}";
        }
    }
}
