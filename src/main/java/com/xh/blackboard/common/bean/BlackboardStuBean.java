/*
 * Holds one student-side whiteboard thumbnail record with the same fields as the teacher-side
 * bean, plus a lock flag, X and Y offsets and a scale that starts at 1.0. The drawn images are
 * kept as an imgJson string and a parsed ImageInfoBean list. setImgJson fills the list from the
 * string, but setImageInfoBeanList only replaces the list and leaves imgJson unchanged. A caller
 * that sets the list directly therefore cannot rely on imgJson matching it.
 */
package com.xh.blackboard.common.bean;

import android.text.TextUtils;

import com.xh.common.util.GsonUtil;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.ImageInfoListBean;

import java.util.List;

/**
 * 白板缩略信息Bean（学生端）
 */
public class BlackboardStuBean {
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


    /*****学生端新增属性*****/
    /**
     * 是否锁定
     */
    private boolean isLock;
    /**
     * X轴方向的偏移
     */
    private float ratioX;
    /**
     * Y轴方向的偏移
     */
    private float ratioY;
    /**
     * 图片缩放比例
     */
    private float scale = 1.0f;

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
     * Defaults to false until set.
     */
    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    /**
     * Defaults to 0 until set, since the field has no initializer; the Y offset behaves the same
     * way.
     */
    public float getRatioX() {
        return ratioX;
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    public void setRatioY(float ratioY) {
        this.ratioY = ratioY;
    }

    public float getScale() {
        return scale;
    }

    /**
     * No range is checked, so any value, including zero or a negative number, is stored as given.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Keeps the raw string and replaces the list with the image list that GsonUtil parses from it.
     * If parsing yields no wrapper object, the list is set to null. This is the only method here
     * that changes imgJson.
     */
    public void setImgJson(String imgJson) {
        this.imgJson = imgJson;

        ImageInfoListBean imageInfoListBean = GsonUtil.fromJson(ImageInfoListBean.class, imgJson);
        this.imageInfoBeanList = imageInfoListBean == null ? null : imageInfoListBean.getImageInfoList();
    }

    /**
     * Returns whichever list was set last, either parsed by setImgJson or passed to
     * setImageInfoBeanList, and may be null.
     */
    public List<ImageInfoBean> getImageInfoBeanList() {
        return imageInfoBeanList;
    }

    /**
     * Replaces only the list, while imgJson keeps its earlier string. After this call the two can
     * differ, for example an imgJson describing three images alongside a list of one.
     */
    public void setImageInfoBeanList(List<ImageInfoBean> imageInfoBeanList) {
        this.imageInfoBeanList = imageInfoBeanList;
    }

    /**
     * Reports strokeStr only as an emptiness flag and leaves out imgJson and the image list. It
     * adds the lock, offset and scale values to the teacher-side fields.
     */
    @Override
    public String toString() {
        return "BlackboardStuBean{" +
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
                ", isLock=" + isLock +
                ", ratioX=" + ratioX +
                ", ratioY=" + ratioY +
                ", scale=" + scale +
                '}';
    }
}
