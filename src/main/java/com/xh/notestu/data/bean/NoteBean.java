/*
 * Holds one notebook record as a plain mutable object filled through its setters. NoteDbHelper
 * writes the ids, tag, image links and paths, index and update time to the NoteBean table and
 * reads them back, with id assigned by the table and only read. The image list and the three
 * boolean flags are kept only in memory. toString renders all fifteen instance fields for logging,
 * with the update time shown both raw and formatted.
 */
package com.xh.notestu.data.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteBean {
    /**
     * One formatter shared by all instances, used only by toString to render updateTime.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd,hh:mm:ss:SS");

    private int id;                             //数据库字段
    /**
     * Together with userId and classroomId, this is the key NoteDbHelper matches on for its
     * updates, deletes and most lookups.
     */
    private String uniqueTag;                   //唯一标识符
    /**
     * toString passes this to new Date(long), so it is read as milliseconds since the epoch.
     */
    private long updateTime;                    //更新时间
    /**
     * Stored in the table column noteId, not under this field's name.
     */
    private String noteNetId;                   //网络获取的笔记本记录id
    private long userId;                        //用户id
    private String classroomId;                 //教室id
    private String thumbUrl;                    //笔迹缩略图链接
    private String thumbPath;                   //笔迹缩略图地址
    private String paintUrl;                    //白板加笔迹图片链接
    private String paintPath;                   //白板加笔迹图片地址
    /**
     * Stored in the column curIndex, which insertOrUpdateCompatible matches on and findAll sorts
     * by in ascending order.
     */
    private int index;                          //笔记本索引

    /**
     * Never written to or read from the table by NoteDbHelper, so a bean loaded from the database
     * has this as null until it is set.
     */
    private List<NoteImgBean> mNoteImgBeanList; //缓存的图片链接地址
    /**
     * These three flags are not part of the table, so they start as false on every bean that
     * createByCursor builds.
     */
    private boolean isInEdit;
    private boolean haveContent;
    private boolean isCanSend;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUniqueTag() {
        return uniqueTag;
    }

    public void setUniqueTag(String uniqueTag) {
        this.uniqueTag = uniqueTag;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getNoteNetId() {
        return noteNetId;
    }

    public void setNoteNetId(String noteNetId) {
        this.noteNetId = noteNetId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getPaintUrl() {
        return paintUrl;
    }

    public void setPaintUrl(String paintUrl) {
        this.paintUrl = paintUrl;
    }

    public String getPaintPath() {
        return paintPath;
    }

    public void setPaintPath(String paintPath) {
        this.paintPath = paintPath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the held list itself, so changes made through the result are seen by this bean.
     */
    public List<NoteImgBean> getNoteImgBeanList() {
        return mNoteImgBeanList;
    }

    public void setNoteImgBeanList(List<NoteImgBean> mNoteImgBeanList) {
        this.mNoteImgBeanList = mNoteImgBeanList;
    }

    public boolean isInEdit() {
        return isInEdit;
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
    }

    public boolean isHaveContent() {
        return haveContent;
    }

    public void setHaveContent(boolean haveContent) {
        this.haveContent = haveContent;
    }

    public boolean isCanSend() {
        return isCanSend;
    }

    public void setCanSend(boolean canSend) {
        isCanSend = canSend;
    }

    @Override
    public String toString() {
        // Joins the image beans with commas and no spaces. For example, two items A and B give
        // "A,B", an empty list gives an empty string, and a null list gives "null".
        StringBuilder tempListStr = new StringBuilder();
        if (mNoteImgBeanList != null) {
            int size = mNoteImgBeanList.size();
            for (int i = 0; i < size; i++) {
                // The separator is placed before every element except the first, so no trailing
                // comma is left.
                if (i != 0) {
                    tempListStr.append(",");
                }
                tempListStr.append(mNoteImgBeanList.get(i));
            }
        } else {
            tempListStr.append("null");
        }
        // updateTime is printed twice under the same label: first as the raw long, then through
        // the shared formatter.
        return "NoteBean{" +
                "id=" + id +
                ", uniqueTag='" + uniqueTag + '\'' +
                ", noteNetId='" + noteNetId + '\'' +
                ", userId=" + userId +
                ", classroomId='" + classroomId + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", paintUrl='" + paintUrl + '\'' +
                ", paintPath='" + paintPath + '\'' +
                ", index=" + index +
                ", updateTime=" + updateTime +
                ", updateTime=" + mSimpleDateFormat.format(new Date(updateTime)) +
                ", \n mNoteImgBeanList=" + tempListStr +
                ", \n isInEdit=" + isInEdit +
                ", haveContent=" + haveContent +
                ", isCanSend=" + isCanSend +
                '}';
    }

}
