/*
 * Collects per-box scores plus optional classroom and desktop extras as a mutable request bean.
 */
package com.xh.pdf.cloudbean.bean.req;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师给题打分请求：请求体只发 gradeBeans，cloudBeanReqExtras 指明非当前课堂的作答所在的课堂与桌面
 */
public class CloudBeanTeaGradeReqBean {

    /**
     * Starts as an empty list, so getGradeBeans().add works without a set; setGradeBeans(null)
     * brings back null.
     */
    private List<GradeBean> gradeBeans = new ArrayList<>();
    private CloudBeanReqExtras cloudBeanReqExtras;

    public List<GradeBean> getGradeBeans() {
        return gradeBeans;
    }

    public void setGradeBeans(List<GradeBean> gradeBeans) {
        this.gradeBeans = gradeBeans;
    }

    public CloudBeanReqExtras getCloudBeanReqExtras() {
        return cloudBeanReqExtras;
    }

    public void setCloudBeanReqExtras(CloudBeanReqExtras cloudBeanReqExtras) {
        this.cloudBeanReqExtras = cloudBeanReqExtras;
    }

    /**
     * 一处得分：index 为题框序号
     */
    public static class GradeBean {
        private int index;
        /**
         * A float, so a score such as 2.5 is kept as is; index and score are 0 when unset.
         */
        private float score;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }
}
