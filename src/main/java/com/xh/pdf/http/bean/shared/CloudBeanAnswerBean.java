/*
 * Holds one student's collected answers together with status, score, timing, tag and class data.
 * The list of AnswersBean items is compared field by field in sameContent, which lets callers
 * detect whether a newly received copy differs from one they already hold. Status codes are
 * ordered integers, and isPassed relies on that order. The extension object is stored as a JSON
 * string and is parsed again on every read. clone gives a shallow copy only.
 */
package com.xh.pdf.http.bean.shared;

import com.xh.common.util.GsonUtil;

import java.util.List;

/**
 * 收卷作答内容bean
 */
public class CloudBeanAnswerBean implements Cloneable {
    /**
     * Codes rise through the workflow so that isPassed can test status >= STATUS_ANSWER_PASS.
     * Codes 2 to 5 count as passed, including 5 (abandoned correction). Codes 0 and 1 do not.
     */
    public static final int STATUS_DOING = 0;//做题
    public static final int STATUS_ANSWERED = 1;//已收卷
    public static final int STATUS_ANSWER_PASS = 2;//批改通过
    public static final int STATUS_MODIFIED = 3;//已订正
    public static final int STATUS_MODIFY_PASS = 4;//订正通过
    public static final int STATUS_MODIFY_ABANDON = 5;//放弃订正

    /**
     * May be null. sameContent treats two null lists as equal and one null list as different.
     */
    private List<AnswersBean> answers;
    private boolean isFinal;
    private int finalScore;
    private int totalCostTime;
    private int stuId;
    private String stuName;
    private boolean isTag;
    private int status;
    private int modifyCount;
    private boolean scoreStatus;
    private String className;
    /**
     * Stored as a JSON string. Use getExtend and setExtend rather than expecting an object here.
     */
    private String extend;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getModifyCount() {
        return modifyCount;
    }

    public void setModifyCount(int modifyCount) {
        this.modifyCount = modifyCount;
    }

    public int getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(int finalScore) {
        this.finalScore = finalScore;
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

    public int getTotalCostTime() {
        return totalCostTime;
    }

    public void setTotalCostTime(int totalCostTime) {
        this.totalCostTime = totalCostTime;
    }

    public boolean isTag() {
        return isTag;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public void setFinal(boolean anFinal) {
        isFinal = anFinal;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    /**
     * 内容是否相同
     * @param compareAnswer 比较对象
     * @return 相同返回true
     */
    public boolean sameContent(CloudBeanAnswerBean compareAnswer){
        if (compareAnswer == null) {
            return false;
        }
        // Exact class match, so a subclass instance never matches a base-class instance even when
        // every field is equal.
        if (getClass() != compareAnswer.getClass()) {
            return false;
        }
        // The primitive checks come first, so a mismatch there short-circuits before any string or
        // list comparison runs.
        boolean sameContent = this.status == compareAnswer.status
                && this.modifyCount == compareAnswer.modifyCount
                && this.isTag == compareAnswer.isTag
                && this.finalScore == compareAnswer.finalScore
                && this.stuId == compareAnswer.stuId
                && this.totalCostTime == compareAnswer.totalCostTime
                && this.isFinal == compareAnswer.isFinal
                && same(this.stuName,compareAnswer.getStuName())
                && same(this.className,compareAnswer.getClassName())
                && isSameAnswerList(this.answers,compareAnswer.getAnswers());
        return sameContent;

    }


    /**
     * Compares two lists position by position. The same reference, including both null, is equal;
     * a single null list or a size difference is not. For example, lists of sizes 3 and 4 fail
     * immediately, before any item is looked at.
     */
    private boolean isSameAnswerList(List<AnswersBean> answerList1 ,List<AnswersBean> answerList2){
        if (answerList1 == answerList2) {
            return true;
        }
        if(answerList1 == null || answerList2 == null){
            return false;
        }
        if (answerList1.size() != answerList2.size()) {
            return false;
        }
        for(int i = 0 ; i < answerList1.size() ; i++){
            AnswersBean answerBean1 = answerList1.get(i);
            AnswersBean answerBean2 = answerList2.get(i);
            // Identical references at a position, including two null items, count as equal, and
            // the loop moves to the next index.
            if (answerBean1 == answerBean2) {
                continue;
            }
            if(answerBean1 == null|| answerBean2 == null){
                return false;
            }
            // Each item must match on costTime, index, score and time, and then on answer,
            // modifyAnswer and reply through the null-safe string check. The first difference
            // returns false.
            if(answerBean1.getCostTime() != answerBean2.getCostTime()){
                return false;
            }
            if(answerBean1.getIndex() != answerBean2.getIndex()){
                return false;
            }
            if(answerBean1.getScore() != answerBean2.getScore()){
                return false;
            }
            if(answerBean1.getTime() != answerBean2.getTime()){
                return false;
            }
            if (!same(answerBean1.getAnswer(),answerBean2.getAnswer()) ) {
                return false;
            }
            if (!same(answerBean1.getModifyAnswer(),answerBean2.getModifyAnswer()) ) {
                return false;
            }
            if (!same(answerBean1.getReply(),answerBean2.getReply()) ) {
                return false;
            }
        }
        return true;

    }
    /**
     * Null-safe string equality: two nulls are equal, exactly one null is unequal, and otherwise
     * String.equals decides. An empty string therefore does not equal null.
     */
    private boolean same(String string1, String string2){
        if (string1 == null && string2 == null) {
            return true;
        }
        if(string1 == null || string2 == null){
            return false;
        }
        return string1.equals(string2);
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same answers list and the same
     * AnswersBean items. Edits to those items show up in both copies.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isScoreStatus() {
        return scoreStatus;
    }

    public void setScoreStatus(boolean scoreStatus) {
        this.scoreStatus = scoreStatus;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Parses the stored JSON on every call. Edits to the returned object are lost unless it is
     * passed back through setExtend.
     */
    public ExtendBean getExtend() {
        return GsonUtil.fromJson(ExtendBean.class, extend);
    }

    public void setExtend(ExtendBean extendBean) {
        this.extend = GsonUtil.toJsonStr(extendBean);
    }

    /**
     * For example, status 3 (corrected) returns true, while status 1 (collected) returns false.
     */
    public boolean isPassed() {
        return this.status >= STATUS_ANSWER_PASS;
    }


}
