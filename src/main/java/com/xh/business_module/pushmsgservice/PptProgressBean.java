/*
 * Carries the state of one resource task through download and decode, together with task, desktop,
 * resource and teacher-area details. The values are plain private fields behind getters and
 * setters, with no logic or validation.
 */
package com.xh.business_module.pushmsgservice;

import com.xh.commbean.RecordSoundSyncBean;

public class PptProgressBean {
    /**
     * Phase codes for status: 0 and 1 mark download start and finish, 2 a download error, 3 and 4
     * decode start and finish.
     */
    public static final int STATUS_DOWNLOAD_BEGIN=0;
    public static final int STATUS_DOWNLOAD_FINSH=1;
    public static final int STATUS_DOWNLOAD_ERROR=2;
    public static final int STATUS_DECODE_BEGIN=3;
    public static final int STATUS_DECODE_FINSH=4;
    private String   taskId;
    private String   deskTopId;
    /**
     * Meant to hold one of the STATUS_ codes above, but setStatus stores any int.
     */
    private int   status;
    /**
     * Stored as given; no range is enforced.
     */
    private int   downLoadProgress;
    /**
     * Teacher-area height and width are separate ints, stored without any unit conversion here.
     */
    private int   teaAreaHeight;
    private int   teaAreaWidth;
    /**
     * Separate from fromPrepareDeskTop; each has its own accessors and neither sets the other.
     */
    private boolean   isFormPrepare;
    private RecordSoundSyncBean recordSoundSyncBean;
    private String   taskMemo;
    private float    teaScaleSize;
    private String   wordsGroupId;
    private int    resourceType;
    private String   resourceId;
    private String   subTaskId;
    /**
     * Independent of status; this class does not tie the STATUS_ codes to it.
     */
    private int  taskStatus;
    private  boolean   isSync;
    private boolean   isFromDot;//判断是不是从点阵发过来的
    private  int   originTotalNumber;
    private boolean   fromPrepareDeskTop;
    private boolean   isAutoSyn;
    private  int   timeLength;
    private    int   openFrom;

    public int getOpenFrom() {
        return openFrom;
    }

    public void setOpenFrom(int openFrom) {
        this.openFrom = openFrom;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public boolean isAutoSyn() {
        return isAutoSyn;
    }

    /**
     * Boolean setters drop the is prefix of their field, so setAutoSyn writes isAutoSyn and
     * isAutoSyn() reads it.
     */
    public void setAutoSyn(boolean autoSyn) {
        isAutoSyn = autoSyn;
    }

    public boolean isFromPrepareDeskTop() {
        return fromPrepareDeskTop;
    }

    public void setFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        this.fromPrepareDeskTop = fromPrepareDeskTop;
    }

    public int getOriginTotalNumber() {
        return originTotalNumber;
    }

    public void setOriginTotalNumber(int originTotalNumber) {
        this.originTotalNumber = originTotalNumber;
    }

    public boolean isFromDot() {
        return isFromDot;
    }

    public void setFromDot(boolean fromDot) {
        isFromDot = fromDot;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getWordsGroupId() {
        return wordsGroupId;
    }

    public void setWordsGroupId(String wordsGroupId) {
        this.wordsGroupId = wordsGroupId;
    }

    public float getTeaScaleSize() {
        return teaScaleSize;
    }

    public void setTeaScaleSize(float teaScaleSize) {
        this.teaScaleSize = teaScaleSize;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(int downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public boolean isFormPrepare() {
        return isFormPrepare;
    }

    public void setFormPrepare(boolean formPrepare) {
        isFormPrepare = formPrepare;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this bean.
     */
    public RecordSoundSyncBean getRecordSoundSyncBean() {
        return recordSoundSyncBean;
    }

    public void setRecordSoundSyncBean(RecordSoundSyncBean recordSoundSyncBean) {
        this.recordSoundSyncBean = recordSoundSyncBean;
    }

    public String getTaskMemo() {
        return taskMemo;
    }

    public void setTaskMemo(String taskMemo) {
        this.taskMemo = taskMemo;
    }
}
