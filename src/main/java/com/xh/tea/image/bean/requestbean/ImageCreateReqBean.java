/*
 * Request data for creating an image task from a list of material detail entries. Each constructor
 * fills a different subset of fields, and setters fill the rest. Any int field a constructor does
 * not set keeps the Java default of 0, and any String field stays null.
 */
package com.xh.tea.image.bean.requestbean;

import com.xh.business_module.bean.BaseTaskReqBean;
import com.xh.business_module.db.MaterialInfoDetailEntity;

import java.util.List;

public class ImageCreateReqBean extends BaseTaskReqBean {

    private String fileName;
    private List<MaterialInfoDetailEntity> images;

    private String taskId;

    private int isFromPPT;
    private int taskType;
    private String paperWorkTaskId;

    public int getFromMaterialType() {
        return fromMaterialType;
    }

    public void setFromMaterialType(int fromMaterialType) {
        this.fromMaterialType = fromMaterialType;
    }

    /**
     * Set only through the six-argument constructor or its setter. Otherwise it stays 0.
     */
    private int fromMaterialType;
    /**
     * 设置作业是否允许学生提交
     */
    private int defaultAllowSubmit;
    /**
     * Leaves every int field at 0 and paperWorkTaskId null.
     */
    public ImageCreateReqBean(List<MaterialInfoDetailEntity> images, String taskId) {
        this.images = images;
        this.taskId = taskId;
    }

    public ImageCreateReqBean(List<MaterialInfoDetailEntity> images) {
        this.images = images;
    }

    /**
     * 创建图片作业时，传递是否允许学生提交
     */
    public ImageCreateReqBean(List<MaterialInfoDetailEntity> images, int defaultAllowSubmit) {
        this.images = images;
        this.defaultAllowSubmit = defaultAllowSubmit;
    }

    /**
     * Only images, isFromPPT and fromMaterialType are stored from these arguments. taskId,
     * paperWorkTaskId and taskType keep their defaults (null, null, 0) unless their setters are
     * called afterwards.
     */
    public ImageCreateReqBean(String taskId, String paperWorkTaskId, int taskType, List<MaterialInfoDetailEntity> images,
                              int isFromPPT, int fromMaterialType) {
        this.images = images;
        this.isFromPPT = isFromPPT;
        this.fromMaterialType = fromMaterialType;
    }

    /**
     * Writes the fileName field. The name differs from the parameter, and no getter for it is
     * declared here.
     */
    public void setName(String name) {
        this.fileName = name;
    }

    public List<MaterialInfoDetailEntity> getImages() {
        return images;
    }

    public void setImages(List<MaterialInfoDetailEntity> images) {
        this.images = images;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getIsFromPPT() {
        return isFromPPT;
    }

    public void setIsFromPPT(int isFromPPT) {
        this.isFromPPT = isFromPPT;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getPaperWorkTaskId() {
        return paperWorkTaskId;
    }

    public void setPaperWorkTaskId(String paperWorkTaskId) {
        this.paperWorkTaskId = paperWorkTaskId;
    }
}
