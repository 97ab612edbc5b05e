/*
 * Mutable record for one screenshot: its id, type code, sort index, task and classroom ids, local
 * file path, remote image URL, extend string, a color value and a preload state. It implements
 * MultiItemEntity so it can be handed to a multi-item list adapter. getItemType returns 0 for
 * every instance, so all items report the same view type whatever their type field holds. loadType
 * starts at LOAD_NO, and the QUICK_* constants are integer codes kept beside the class's fields.
 */
package com.xh.business_module.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @description 截图
 */
public class ScreenshotBean implements MultiItemEntity {
    /**
     * Intended values for loadType; setLoadType stores any integer without checking it against
     * these three.
     */
    public final static int LOAD_NO = 0;// 不进行预加载
    public final static int LOAD_ING = 1;// 预加载中
    public final static int LOAD_FAIL = 2;// 预加载失败

    private int loadType = LOAD_NO;

    public ScreenshotBean() {
    }

    /**
     * Leaves color at 0 and loadType at its initial LOAD_NO, since neither is a constructor
     * argument.
     */
    public ScreenshotBean(String id, int type, int index, String taskId, String localPath, String classRoomId, String
            remoteImgUrl, String extend) {
        this.id = id;
        this.type = type;
        this.index = index;
        this.taskId = taskId;
        this.localPath = localPath;
        this.classRoomId = classRoomId;
        this.remoteImgUrl = remoteImgUrl;
        this.extend = extend;
    }

    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRemoteImgUrl() {
        return remoteImgUrl;
    }

    public void setRemoteImgUrl(String remoteImgUrl) {
        this.remoteImgUrl = remoteImgUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * Candidate values for the type field; no method of this class compares type against them or
     * validates it.
     */
    public final static int QUICK_WRITE = 1,// 手写题
            QUICK_CHOICE = 2,// 选择题
            QUICK_ANSWER = 0;// 抢答

    private String id;
    private int type;
    /**
     * 排序
     */
    private int index;

    /**
     * 作业id
     */
    private String taskId;
    /**
     * 截图本地路径
     */
    private String localPath;

    /**
     * 教室id
     */
    private String classRoomId;

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    /**
     * 截图远端访问路径
     */
    private String remoteImgUrl;
    /**
     * 扩展字段
     */
    private String extend;

    @Override
    public String toString() {
        // Prints only six fields; index, classRoomId, color and loadType are left out of the
        // output.
        return "ScreenshotBean{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", taskId='" + taskId + '\'' +
                ", localPath='" + localPath + '\'' +
                ", remoteImgUrl='" + remoteImgUrl + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        // Fixed at 0 rather than derived from type, so a multi-item adapter sees one view type for
        // every screenshot.
        return 0;
    }
}
