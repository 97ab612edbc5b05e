package com.xh.narrator.bean;

/**
 * One aside (narration audio) of a classroom, as /api/v1/aiClassroom/classrooms/%s/aside/list
 * lists it: the task it belongs to, the task's type and play index, the audio file and the rule
 * that says when it plays.
 */
public class ClassroomAsideDetailBean {

    /**
     * asideId, asideName, asideTime and asideUrl mean the same as in AsidePlayStatusBean, which
     * carries them when the aside is played.
     */
    private String asideId;
    private String asideName;
    private int asideTime;
    private String asideUrl;
    /**
     * taskId names the task, and index gives that task's place in the lesson. Downloads go by
     * index, not by taskId.
     */
    private String taskId;
    private int taskType;
    /**
     * Place of the aside's task in the lesson; the download helper fetches files by this index.
     */
    private int index;
    /**
     * Says when the aside plays. toString leaves it out, so a logged aside list shows no rules.
     */
    private AsideRuleBean asideRule;

    public String getAsideId() {
        return asideId;
    }

    public void setAsideId(String asideId) {
        this.asideId = asideId;
    }

    public String getAsideName() {
        return asideName;
    }

    public void setAsideName(String asideName) {
        this.asideName = asideName;
    }

    public int getAsideTime() {
        return asideTime;
    }

    public void setAsideTime(int asideTime) {
        this.asideTime = asideTime;
    }

    public String getAsideUrl() {
        return asideUrl;
    }

    public void setAsideUrl(String asideUrl) {
        this.asideUrl = asideUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public AsideRuleBean getAsideRule() {
        return asideRule;
    }

    public void setAsideRule(AsideRuleBean asideRule) {
        this.asideRule = asideRule;
    }

    @Override
    public String toString() {
        return "ClassroomAsideDetailBean{" +
                "asideId='" + asideId + '\'' +
                ", asideName='" + asideName + '\'' +
                ", asideTime=" + asideTime +
                ", asideUrl='" + asideUrl + '\'' +
                ", taskId='" + taskId + '\'' +
                ", taskType=" + taskType +
                ", index=" + index +
                '}';
    }
}
