/*
 * Holds whether one student, identified by a numeric id, is recommended, using package-visible
 * fields and plain accessors.
 */
package com.xh.quickhandwrite.common;

//快写推荐状态类
public class QuickWriteRecommendStatus {
    /**
     * Both fields default to 0 and false until set.
     */
    long stuId;
    boolean isRecommend;

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    @Override
    public String toString() {
        return "QuickWriteMarkStatus{" +
                "stuId=" + stuId +
                ", isMark=" + isRecommend +
                '}';
    }
}
