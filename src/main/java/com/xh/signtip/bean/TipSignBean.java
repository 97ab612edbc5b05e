/*
 * Holds one sign-tip push for a classroom task: identifiers, the notify type, validity and timing
 * values, and whether class is running. Most members are plain getters and setters. getSubTaskId
 * is the only derived value: in class mode 1 it looks up a per-desktop student task id for the
 * desktop that StudentClassRoomConfig reports as current, and otherwise falls back to taskId.
 */
package com.xh.signtip.bean;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

import java.util.HashMap;

public class TipSignBean {
    private String classroomId;
    private String classroomName;
    private String desktopId;
    //任务id
    private String taskId;
    //推送类型
    private int notifyType;
    //是否失效
    private int invalid;
    //剩余时间
    private long remainTime;
    //是否正在上课
    private boolean isClassDoing;
    //桌面Id ----》学生任务ID(subTaskId)
    private HashMap<String, String> subTaskIdRelationMap;
    //1：桌面模式，按当前桌面Id取学生任务ID
    private int classMode;

    private long serverTime;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isClassDoing() {
        return isClassDoing;
    }

    public void setClassDoing(boolean classDoing) {
        this.isClassDoing = classDoing;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    /**
     * Returns the stored reference itself, so edits by the caller change later getSubTaskId
     * results.
     */
    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }

    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }

    /**
     * Example: classMode 1, current desktop "d2" and map {d2 -> s9} give s9. A null map, a missing
     * key or any other classMode gives taskId. A key present but mapped to null passes containsKey
     * and returns null, not taskId.
     */
    public String getSubTaskId() {
        if (classMode == 1) {
            String classRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
            if (subTaskIdRelationMap != null && subTaskIdRelationMap.containsKey(classRoomDeskTopId)) {
                return subTaskIdRelationMap.get(classRoomDeskTopId);
            }
            return taskId;
        }
        return taskId;
    }

    public int getClassMode() {
        return classMode;
    }

    /**
     * Only the value 1 changes how getSubTaskId picks its result.
     */
    public void setClassMode(int classMode) {
        this.classMode = classMode;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Lists all eleven fields; the map is printed through its own toString.
     */
    @Override
    public String toString() {
        return "TipSignBean{" +
                "classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", classroomName='" + classroomName + '\'' +
                ", taskId='" + taskId + '\'' +
                ", notifyType=" + notifyType +
                ", invalid=" + invalid +
                ", remainTime=" + remainTime +
                ", isClassDoing=" + isClassDoing +
                ", subTaskIdRelationMap=" + subTaskIdRelationMap +
                ", classMode=" + classMode +
                ", serverTime=" + serverTime +
                '}';
    }
}
