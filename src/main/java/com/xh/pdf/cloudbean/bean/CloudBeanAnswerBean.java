/*
 * Holds one student's answer record for a task: status code, tag flag, scores, per-question
 * answers, identity and timing, plus an extend value kept as JSON text. sameContent first compares
 * the scalar fields and the two name strings, then walks both answer lists through
 * isSameAnswerList, and both use same for null-aware string checks. getItemType turns the submit
 * flag into the item type a multi-item list adapter reads. getExtend and setExtend go through
 * GsonUtil on every call, so the field itself only ever holds a string.
 */
package com.xh.pdf.cloudbean.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.util.GsonUtil;
import com.xh.pdf.http.bean.shared.ExtendBean;

import java.util.List;

/**
 * 作业考试信息bean
 */
public class CloudBeanAnswerBean implements Cloneable, MultiItemEntity {
    /**
     * 未提交作业学生
     */
    public static final int STATUS_DOING = 0;
    /**
     * 已提交作业
     */
    public static final int STATUS_ANSWERED = 1;
    /**
     * 提交通过作业
     */
    public static final int STATUS_ANSWER_PASS = 2;
    /**
     * 已修改作业
     */
    public static final int STATUS_MODIFIED = 3;
    /**
     * 修改通过作业
     */
    public static final int STATUS_MODIFY_PASS = 4;
    /**
     * 被老师放弃修改作业
     */
    public static final int STATUS_MODIFY_ABANDON = 5;
    /**
     * At -1 this lies below every status above, so isPassed reports false for it.
     */
    public static final int STATUS_NULL = -1;
    /**
     * 当前状态: 0: 未作业 1:已提交 2:提交通过 3:已修改 4:修改通过 5:被老师放弃修改
     */
    private int status;
    /**
     * 是否被老师标记
     */
    private boolean isTag;
    /**
     * 学生最终得分
     */
    private float finalScore;
    private boolean isFinal;
    /**
     * 学生答题卡信息
     */
    private List<AnswersBean> answers;
    private int stuId;
    private String stuName;


    /**
     * 班级名称 老师用
     */
    private String className;
    private String classroomId;
    /**
     * Written only through setIsSubmit and read only by getItemType; there is no getter for it.
     */
    private boolean isSubmit;
    private boolean enabledScoring;
    /**
     * 扩展信息(ExtendBean的json)
     */
    private String extend;
    private String desktopId;
    private String taskId;


    /**
     * 学生修改次数
     */
    private int modifyCount;
    /**
     * 学生作业答题卡总分
     */
    private float answerCardMark;
    /**
     * 学生作业总用时
     */
    private long totalCostTime;

    public boolean isEnabledScoring() {
        return enabledScoring;
    }

    public void setEnabledScoring(boolean enabledScoring) {
        this.enabledScoring = enabledScoring;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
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

    public float getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(float finalScore) {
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

    public long getTotalCostTime() {
        return totalCostTime;
    }

    public void setTotalCostTime(long totalCostTime) {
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

    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    /**
     * 比较学生答题卡以及学生内容是否相同
     *
     * @param obj 比较对象
     * @return true-相同;false-不同
     */
    public boolean sameContent(CloudBeanAnswerBean obj) {
        // The getClass check makes a subclass instance never match this class. classroomId,
        // desktopId, taskId, enabledScoring, isSubmit, answerCardMark, scoreStatus and extend take
        // no part in the comparison, so records differing only in those count as the same content.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (this.status != obj.status) {
            return false;
        }
        if (this.modifyCount != obj.modifyCount) {
            return false;
        }
        if (this.isTag != obj.isTag) {
            return false;
        }
        // Float != follows Java rules: 0.0f and -0.0f match, but two NaN scores count as
        // different, so such records never compare equal.
        if (this.finalScore != obj.finalScore) {
            return false;
        }
        if (this.stuId != obj.stuId) {
            return false;
        }
        if (this.totalCostTime != obj.totalCostTime) {
            return false;
        }
        if (isFinal != obj.isFinal) {
            return false;
        }
        if (!same(stuName, obj.getStuName())) {
            return false;
        }
        if (!same(className, obj.getClassName())) {
            return false;
        }
        // The answer lists are compared last, after the cheaper scalar and string checks have had
        // the chance to return early.
        return isSameAnswerList(answers, obj.getAnswers());
    }

    /**
     * 比较2个题目答案列表是否相同
     */
    private boolean isSameAnswerList(List<AnswersBean> one, List<AnswersBean> two) {

        // The same list object, or null on both sides, counts as equal.
        if (one == two) {
            return true;
        }
        // With exactly one side null the lists differ, so an empty list and null are not the same.
        if (one == null || two == null) {
            return false;
        }
        if (one.size() != two.size()) {
            return false;
        }
        // Lists are compared by position, so order matters: [q1, q2] against [q2, q1] fails at
        // position 0 once their indexes differ.
        for (int i = 0; i < one.size(); i++) {
            AnswersBean oneBean = one.get(i);
            AnswersBean twoBean = two.get(i);
            if (oneBean == twoBean) {
                continue;
            }
            // A null entry matches only a null entry at the same position; the reference check
            // above already skipped the case where both are null.
            if (oneBean == null || twoBean == null) {
                return false;
            }
            // Each entry is compared on cost time, index, score, time, answer, modified answer and
            // reply, and the first difference ends the loop with false.
            if (oneBean.getCostTime() != twoBean.getCostTime()) {
                return false;
            }
            if (oneBean.getIndex() != twoBean.getIndex()) {
                return false;
            }
            if (oneBean.getScore() != twoBean.getScore()) {
                return false;
            }
            if (oneBean.getTime() != twoBean.getTime()) {
                return false;
            }
            if (!same(oneBean.getAnswer(), twoBean.getAnswer())) {
                return false;
            }
            if (!same(oneBean.getModifyAnswer(), twoBean.getModifyAnswer())) {
                return false;
            }
            if (!same(oneBean.getReply(), twoBean.getReply())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null-aware string equality: same(null, null) is true, same(null, "") is false, and two
     * non-null strings fall back to equals.
     */
    private boolean same(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 == null || str2 == null) {
            return false;
        } else {
            return str1.equals(str2);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy, so the clone and the original share the same answers
        // list and its AnswersBean entries.
        return super.clone();
    }

    public boolean isScoreStatus() {
        return scoreStatus;
    }

    public void setScoreStatus(boolean scoreStatus) {
        this.scoreStatus = scoreStatus;
    }

    /**
     * 评测得分状态
     */
    private boolean scoreStatus;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ExtendBean getExtend() {
        // Parses the stored string on every call. Changes made to the returned object do not reach
        // the stored text until they are passed back through setExtend.
        return GsonUtil.fromJson(ExtendBean.class, this.extend);
    }

    public void setExtend(ExtendBean extend) {
        this.extend = GsonUtil.toJsonStr(extend);
    }

    public boolean isPassed() {
        // True for any status from 2 upward. Status 1 (submitted) gives false, while 3 (modified)
        // and 5 (abandoned) both give true.
        return this.status >= STATUS_ANSWER_PASS;
    }

    public float getAnswerCardMark() {
        return answerCardMark;
    }

    public void setAnswerCardMark(float answerCardMark) {
        this.answerCardMark = answerCardMark;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setIsSubmit(boolean isSubmit) {
        this.isSubmit = isSubmit;
    }

    @Override
    public int getItemType() {
        // A submitted record gives type 0 and any other gives 1. Since isSubmit starts false, a
        // record whose setIsSubmit was never called is type 1.
        return isSubmit ? 0 : 1;
    }
}
