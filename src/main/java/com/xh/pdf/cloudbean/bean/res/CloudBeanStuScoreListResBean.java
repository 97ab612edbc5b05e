/*
 * Holds a list of per-student score rows for a task, each row a DataBean with status, revision
 * count, score, identity and timing fields. The data list is null until setData is called, and its
 * order is whatever the setter received. Rows can only be created through the three-argument
 * constructor. That constructor fixes the score, parent task id and score status up front, while
 * every other field keeps its default until its setter runs.
 */
package com.xh.pdf.cloudbean.bean.res;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class CloudBeanStuScoreListResBean extends BaseResBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * status: 批改状态 0 未批改 1 提前交卷 2 未提交 3 终稿
         * modifyCount: 退回修正次数
         * isTag: 是否是此次点评对应学生
         * taskId: 云教室任务id
         * finalScore: 学生成绩
         * stuId: 学生id
         * stuName: 学生姓名
         * totalCostTime: 所有版本答题总耗时
         * isFinal: true:老师选的终稿 false:老师未选的终稿或非终稿
         */
        private int status;
        private int modifyCount;
        private boolean isTag;
        private String taskId;
        private float finalScore;
        private int stuId;
        private String stuName;
        private int totalCostTime;
        private boolean isFinal;
        /**
         * Not covered by the field notes above. It is set through the constructor or
         * setParentTaskId and is otherwise only stored and returned.
         */
        private String parentTaskId;
        private boolean scoreStatus;

        /**
         * The only constructor, so no no-argument form exists and code that builds rows must
         * supply these three values. status, stuId and the remaining fields start at 0, false or
         * null.
         */
        public DataBean(float finalScore, String parentTaskId, boolean scoreStatus) {
            this.finalScore = finalScore;
            this.parentTaskId = parentTaskId;
            this.scoreStatus = scoreStatus;
        }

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

        public boolean isIsTag() {
            return isTag;
        }

        public void setIsTag(boolean isTag) {
            this.isTag = isTag;
        }

        public float getFinalScore() {
            return finalScore;
        }

        /**
         * Takes an int although the field is a float, so the value is widened on store and a
         * fractional score can only come in through the constructor. getFinalScore still returns a
         * float.
         */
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

        public boolean isIsFinal() {
            return isFinal;
        }

        public void setIsFinal(boolean isFinal) {
            this.isFinal = isFinal;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public boolean isScoreStatus() {
            return scoreStatus;
        }

        public void setScoreStatus(boolean scoreStatus) {
            this.scoreStatus = scoreStatus;
        }

        public String getParentTaskId() {
            return parentTaskId;
        }

        public void setParentTaskId(String parentTaskId) {
            this.parentTaskId = parentTaskId;
        }
    }
}
