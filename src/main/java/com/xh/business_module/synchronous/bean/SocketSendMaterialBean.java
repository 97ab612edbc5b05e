package com.xh.business_module.synchronous.bean;

import com.xh.business_module.db.MaterialInfoEntity;

/**
 * The teacher sends a task's (new) attached material to the students (socket types 100 / 104):
 * the task id and the material.
 */
public class SocketSendMaterialBean {

    private String taskId;
    private MaterialInfoEntity materialInfoEntity;

    /**
     * Empty and task-id forms: materialInfoEntity stays null until setMaterialInfoEntity, and
     * taskId stays null in the empty form until setTaskId.
     */
    public SocketSendMaterialBean() {
    }

    public SocketSendMaterialBean(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public MaterialInfoEntity getMaterialInfoEntity() {
        return materialInfoEntity;
    }

    public void setMaterialInfoEntity(MaterialInfoEntity materialInfoEntity) {
        this.materialInfoEntity = materialInfoEntity;
    }
}
