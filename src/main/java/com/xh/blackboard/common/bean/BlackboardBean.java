/*
 * Holds one teacher-side whiteboard thumbnail record: its ids, the teacher screen size, server and
 * local locations of the thumbnail and strokes, timestamps and a change flag. The drawn-image data
 * is kept twice, as the raw imgJson string and as the parsed list of ImageInfoBean. setImgJson
 * parses the string into the list, and setImageInfoBeanList serializes the list back into the
 * string, so either setter leaves both fields in step. BlackboardDbHelper stores imgJson as a
 * column and rebuilds the list through setImgJson when it reads rows.
 */
package com.xh.blackboard.common.bean;

import android.text.TextUtils;

import com.xh.common.util.GsonUtil;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.ImageInfoListBean;

import java.util.List;

/**
 * 白板缩略信息Bean(教师端)
 */
public class BlackboardBean {
    /**
     * 缩略图ID
     */
    private String id;
    /**
     * 授课id
     */
    private String classroomId;
    /**
     * 授课者端宽度
     */
    private int teaWidth;
    /**
     * 授课者端高度
     */
    private int teaHeight;
    /**
     * 缩略图在服务器的位置
     */
    private String thumbUrl;
    /**
     * 缩略图本地路径
     */
    private String thumbPath;
    /**
     * 笔迹在服务器的位置
     */
    private String strokeUrl;
    /**
     * 笔迹本地路径
     */
    private String strokePath;
    /**
     * 笔迹数据字符串
     */
    private String strokeStr;

    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 更新时间
     */
    private long updateTime;
    /**
     * 是否有变化
     */
    private boolean isChanged;

    /**
     * 简单保存缩略图所有的截屏信息
     */
    private String imgJson;
    /**
     * 绘制的图片列表
     */
    private List<ImageInfoBean> imageInfoBeanList;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getStrokeUrl() {
        return strokeUrl;
    }

    public void setStrokeUrl(String strokeUrl) {
        this.strokeUrl = strokeUrl;
    }

    public String getStrokePath() {
        return strokePath;
    }

    public void setStrokePath(String strokePath) {
        this.strokePath = strokePath;
    }

    public String getStrokeStr() {
        return strokeStr;
    }

    public void setStrokeStr(String strokeStr) {
        this.strokeStr = strokeStr;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Parses the string with GsonUtil into an ImageInfoListBean and keeps only its image list.
     * When parsing yields no wrapper object, the list becomes null while imgJson still holds the
     * given string. For example, a string that parses to a wrapper with two images leaves a
     * two-element list here.
     */
    public void setImgJson(String imgJson) {
        this.imgJson = imgJson;

        ImageInfoListBean imageInfoListBean = GsonUtil.fromJson(ImageInfoListBean.class, imgJson);
        this.imageInfoBeanList = imageInfoListBean == null ? null : imageInfoListBean.getImageInfoList();
    }

    public String getImgJson() {
        return imgJson;
    }

    /**
     * Returns the list last passed to setImageInfoBeanList or parsed by setImgJson, and may be
     * null.
     */
    public List<ImageInfoBean> getImageInfoBeanList() {
        return imageInfoBeanList;
    }

    /**
     * Wraps the list in a new ImageInfoListBean and stores its JSON as imgJson. A later
     * getImgJson, and any database row written from it, then reflects this list rather than an
     * older string.
     */
    public void setImageInfoBeanList(List<ImageInfoBean> imageInfoBeanList) {
        this.imageInfoBeanList = imageInfoBeanList;

        // 同步更新imgJson
        this.imgJson = GsonUtil.toJsonStr(new ImageInfoListBean(imageInfoBeanList));
    }

    /**
     * Reports only whether strokeStr is empty rather than the stroke data itself, while imgJson is
     * printed in full.
     */
    @Override
    public String toString() {
        return "BlackboardBean{" +
                "id='" + id + '\'' +
                ", classroomId='" + classroomId + '\'' +
                ", teaWidth=" + teaWidth +
                ", teaHeight=" + teaHeight +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", strokeUrl='" + strokeUrl + '\'' +
                ", strokePath='" + strokePath + '\'' +
                ", strokeStr.isEmpty='" + TextUtils.isEmpty(strokeStr) + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", isChanged=" + isChanged +
                ", 截图信息 imgJson=" + imgJson +
                '}';
    }
}
