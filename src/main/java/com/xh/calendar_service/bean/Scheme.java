/*
 * Describes one plan entry of a class and resolves it to its task detail. Eye-care entries (type
 * 26) get an in-memory TaskDetail, while all other types are loaded by taskId through
 * TaskDetailDaoHelper. getMonitorContext gives a readable label for each type.
 */
package com.xh.calendar_service.bean;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;

/**
 * 课程表中的计划项，非休眠类型可通过taskId读表得到完整的任务实体。
 */
public class Scheme {

    private String taskId;
    /**
     * 任务数据类型
     */
    private int taskType;
    /**
     * 用于区分某一节课中相同任务
     */
    private int index;

    /**
     * 是否需要上报进度
     */
    private boolean needUploadProgress;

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

    public boolean isNeedUploadProgress() {
        return needUploadProgress;
    }

    public void setNeedUploadProgress(boolean needUploadProgress) {
        this.needUploadProgress = needUploadProgress;
    }

    /**
     * The type-26 detail is built fresh on each call rather than read from the table. Callers such
     * as changeShowStatus guard against a null result for the other types.
     */
    public TaskDetail getTaskDetail(){
        TaskDetail taskDetail;
        if(taskType==26){
            taskDetail = new TaskDetail();
            taskDetail.setTaskType(26L);
            taskDetail.setMemo("护眼");
        }else {
            taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        }
        return taskDetail;
    }

    /**
     * Sign-in details (type 13) keep their show status, matching the rule in
     * CalendarBean.changeTaskStatus. For type 26 the change lands on the new object that
     * getTaskDetail builds.
     */
    public void changeShowStatus(){
        TaskDetail taskDetail = getTaskDetail();
        if(taskDetail!=null&&taskDetail.getTaskType()!=13L){
            taskDetail.setShowStatus(1);
        }
    }

    public boolean isNotRestoreType(){
        return taskType==26;
    }

    @Override
    public String toString() {
        return "Scheme{" +
                "taskId='" + taskId + '\'' +
                ", taskType='" + taskType + '\'' +
                ", index=" + index +
                '}';
    }

    /**
     * Relies on index alone, so a plan of any type with index 0 counts, not only a sign-in plan.
     */
    public boolean isSignStart() {
        return index == 0;
    }

    /**
     * Types 2 and 27 share one label, as do 10 and 24; any type not listed falls to the
     * undefined-type label.
     */
    public String getMonitorContext(){
        String content;
        if(taskType==13){
            content = "进入签到";
        }else if(taskType==26){
            content = "进入护眼";
        }else if(taskType==10||taskType==24){
            content = "进入微课播放";
        }else if(taskType==23){
            content = "进入问答";
        }else if(taskType==18){
            content = "进入云豆作业";
        } else if(taskType==2||taskType==27){
            content = "进入图片材料";
        }else if(taskType==3){
            content = "进入白板材料";
        }else if(taskType==8){
            content = "进入ppt材料";
        }else if(taskType==14){
            content = "进入pdf材料";
        }else if(taskType==11){
            content = "进入word材料";
        }else if(taskType==1){
            content = "进入world材料";
        }else if(taskType==4){
            content = "进入音频材料";
        }else {
            content = "未定义类型";
        }
        return content;
    }
}
