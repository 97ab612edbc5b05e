/*
 * Request body that adds one student's answer to the favourites. Every field is set once in the
 * constructor and afterwards only read through getters, and toString prints all of them for
 * logging.
 */
package com.xh.simple.stu.request;

import com.xh.stu.bean.request.CollectStuAnswer;

import java.util.List;

/**
 * Body of /api/v1/favorite/collect: the task, the student's answer (homeworkId) and its pages,
 * with recordType 1 for an image task, 2 for a keyboard and 3 for a handwritten short answer, and
 * a remark.
 */
public class ConfirmCollectStuAnswerReqBean {
    private String taskId;
    private String homeworkId;
    private int stuId;
    /**
     * The list the caller passes is stored as it is, not copied, so any change the caller makes
     * before the request is sent shows up in the body.
     */
    private List<CollectStuAnswer> answers;
    /**
     * Stored without any check; a value other than 1, 2 or 3 is sent unchanged.
     */
    private int recordType;
    private String remark;

    public ConfirmCollectStuAnswerReqBean(String taskId, String homeworkId, int stuId, List<CollectStuAnswer> answers, int recordType, String remark) {
        this.taskId = taskId;
        this.homeworkId = homeworkId;
        this.stuId = stuId;
        this.answers = answers;
        this.recordType = recordType;
        this.remark = remark;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public int getStuId() {
        return stuId;
    }

    public List<CollectStuAnswer> getAnswers() {
        return answers;
    }

    public int getRecordType() {
        return recordType;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        return "ConfirmCollectStuAnswerReqBean{" +
                "taskId='" + taskId + '\'' +
                ", homeworkId='" + homeworkId + '\'' +
                ", stuId=" + stuId +
                ", answers=" + answers +
                ", recordType=" + recordType +
                ", remark='" + remark + '\'' +
                '}';
    }
}
