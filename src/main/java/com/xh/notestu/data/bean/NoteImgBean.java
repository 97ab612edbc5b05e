/*
 * Holds one page image as a mutable bean with accessors and a toString and no other logic. The id,
 * user, classroom and owning-note fields locate the image. transX, transY, width, height and
 * position are stored as given, with no range check, so a zero or negative size is kept.
 */
package com.xh.notestu.data.bean;

/**
 * One image placed on a notebook page: a row of the NoteImgBean table (NoteImgDbHelper) and an
 * item of the note's imgJson array (ParseImgUtil). index and uniqueTag name the owning note.
 */
public class NoteImgBean {
    private int id;                 //数据库字段
    private int index;              //所属笔记本索引
    private long userId;            //用户id
    private String classroomId;     //教室id
    private String imgUrl;          //图片链接
    private String imgPath;         //图片本地地址
    /**
     * transX and transY have no stated unit, and nothing here ties them to width and height.
     */
    private int transX;
    private int transY;
    private int width;
    private int height;
    private int position;           //图片在笔记中的序号
    /**
     * Starts true, so isCanEdit returns true for any bean until setCanEdit(false) is called.
     */
    private boolean canEdit = true;
    private String uniqueTag;       //所属笔记唯一标识符

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * userId is a long while id and index are ints, so only this field holds values beyond the int
     * range.
     */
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getTransX() {
        return transX;
    }

    public void setTransX(int transX) {
        this.transX = transX;
    }

    public int getTransY() {
        return transY;
    }

    public void setTransY(int transY) {
        this.transY = transY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public String getUniqueTag() {
        return uniqueTag;
    }

    public void setUniqueTag(String uniqueTag) {
        this.uniqueTag = uniqueTag;
    }

    @Override
    public String toString() {
        // Wraps the four string fields in single quotes and prints unset ones as null. A bean with
        // no url shows imgUrl='null', so an unset string and the text null look the same here.
        return "NoteImgBean{" +
                "id=" + id +
                ", index=" + index +
                ", userId=" + userId +
                ", classroomId='" + classroomId + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", transX=" + transX +
                ", transY=" + transY +
                ", width=" + width +
                ", height=" + height +
                ", position=" + position +
                ", canEdit=" + canEdit +
                ", uniqueTag='" + uniqueTag + '\'' +
                '}';
    }
}
