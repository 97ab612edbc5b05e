/*
 * Describes one classroom or folder row for the class lists: ids and names, creator, server ids,
 * timing, counters, flags, tags and virtual tasks. getItemType returns the stored itemType, so a
 * multi-type list adapter can pick the row kind for each entry. Serializable lets the whole object
 * be written out with Java serialization. Some fields have setters and can change after loading;
 * the rest are read-only here.
 */
package com.xh.responsebean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.db.TaskDetail;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A classroom (or a folder of classrooms) as the class lists show it; itemType tells which.
 */
public class ClassRoomDetail implements MultiItemEntity, Serializable {
    /**
     * Returned by getItemType, so changing it through setItemType changes which row kind a
     * multi-type adapter uses for this entry.
     */
    private int itemType;
    private String classroomId;
    private String classroomName;
    private String className;
    private String folderId;
    private String folderName;
    private String creator;
    private String creatorName;
    private int creatorId;
    private String serverClassId;
    private int serverType;
    private long startTime;
    private long endTime;
    private long currentSystemTime;
    /**
     * classroomForm, classroomType and serverType are raw ints with no setters and no named values
     * here.
     */
    private int classroomForm;
    private int classroomType;
    private int classroomWhere;
    private int classroomNum;
    /**
     * todayClassroomNum and classroomNum are separate counters, each with a setter; nothing here
     * keeps one within the other.
     */
    private int todayClassroomNum;
    private int classroomConsumeStatus;
    private int taskNum;
    private int taskInAllDesktopWithCailiao;
    private int stuNum;
    private int isPublic;
    private int status;
    private int timeStatus;
    private int invalid;
    /**
     * Read through getIsPreSet rather than an is-getter, and false when unset.
     */
    private boolean isPreSet;
    /**
     * An int read through getIsNeedUpdate, unlike the boolean flags further down.
     */
    private int isNeedUpdate;
    private int lockStatus;
    private int teaWidth;
    private int teaHeight;
    private int pointMode;
    private String versionName;
    /**
     * A boxed Long, so it is null when unset, and unboxing it into a long would throw a
     * NullPointerException.
     */
    private Long assistantId;
    /**
     * The flags from assistant through courseCompeleted default to false when unset; of these,
     * only exitLink, fromRecentNewTask and collected have setters.
     */
    private boolean assistant;
    private boolean createByStudent;
    private boolean fromCourse;
    private boolean exitLink;
    private boolean fromRecentNewTask;
    private boolean collected;
    private boolean orderFree;
    private boolean courseCompeleted;
    private long courseCenterStartTime;
    private long courseCenterEndTime;
    /**
     * weight and adapterPosition both have setters, so list code can change them after the object
     * is built.
     */
    private int weight;
    private int adapterPosition;
    /**
     * Java serialization of this object also needs LabelBean and TaskDetail to be serializable, or
     * writing it throws NotSerializableException.
     */
    private List<LabelBean> tags;
    private ArrayList<TaskDetail> virtualTaskList;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public String getClassName() {
        return className;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public String getServerClassId() {
        return serverClassId;
    }

    public void setServerClassId(String serverClassId) {
        this.serverClassId = serverClassId;
    }

    public int getServerType() {
        return serverType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public int getClassroomType() {
        return classroomType;
    }

    public int getClassroomWhere() {
        return classroomWhere;
    }

    public void setClassroomWhere(int classroomWhere) {
        this.classroomWhere = classroomWhere;
    }

    public int getClassroomNum() {
        return classroomNum;
    }

    public void setClassroomNum(int classroomNum) {
        this.classroomNum = classroomNum;
    }

    public int getTodayClassroomNum() {
        return todayClassroomNum;
    }

    public void setTodayClassroomNum(int todayClassroomNum) {
        this.todayClassroomNum = todayClassroomNum;
    }

    public int getClassroomConsumeStatus() {
        return classroomConsumeStatus;
    }

    public void setClassroomConsumeStatus(int classroomConsumeStatus) {
        this.classroomConsumeStatus = classroomConsumeStatus;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public int getTaskInAllDesktopWithCailiao() {
        return taskInAllDesktopWithCailiao;
    }

    public int getStuNum() {
        return stuNum;
    }

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public int getInvalid() {
        return invalid;
    }

    public boolean getIsPreSet() {
        return isPreSet;
    }

    public int getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public int getPointMode() {
        return pointMode;
    }

    public String getVersionName() {
        return versionName;
    }

    public Long getAssistantId() {
        return assistantId;
    }

    /**
     * Reads the boolean flag, which is separate from assistantId; nothing here ties the two
     * together.
     */
    public boolean isAssistant() {
        return assistant;
    }

    public boolean isCreateByStudent() {
        return createByStudent;
    }

    public boolean isFromCourse() {
        return fromCourse;
    }

    public boolean isExitLink() {
        return exitLink;
    }

    public void setExitLink(boolean exitLink) {
        this.exitLink = exitLink;
    }

    public boolean isFromRecentNewTask() {
        return fromRecentNewTask;
    }

    public void setFromRecentNewTask(boolean fromRecentNewTask) {
        this.fromRecentNewTask = fromRecentNewTask;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * Flipping collected here changes only this object; this class sends no request.
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isOrderFree() {
        return orderFree;
    }

    public boolean isCourseCompeleted() {
        return courseCompeleted;
    }

    public long getCourseCenterStartTime() {
        return courseCenterStartTime;
    }

    public long getCourseCenterEndTime() {
        return courseCenterEndTime;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    /**
     * Returns the stored tag list itself, so edits through it change this object; copy a tag with
     * LabelBean.deepClone to change it independently.
     */
    public List<LabelBean> getTags() {
        return tags;
    }

    public void setTags(List<LabelBean> tags) {
        this.tags = tags;
    }

    /**
     * Returns the stored list, not a copy, and there is no setter; it is null unless it was filled
     * when the object was built or read.
     */
    public ArrayList<TaskDetail> getVirtualTaskList() {
        return virtualTaskList;
    }
    
    /** A locked classroom has lockStatus 1. */
    public boolean isLock() {
        // Any other value, including the default 0, reads as unlocked; e.g. lockStatus 2 gives
        // false.
        return lockStatus == 1;
    }
}
