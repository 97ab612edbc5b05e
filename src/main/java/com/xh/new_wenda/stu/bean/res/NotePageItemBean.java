/*
 * Data holder for one note page. It carries the note's ids, its owner, its content and touch-point
 * JSON strings, its sort order in the notebook, its thumbnail URL and its sync time. The isChecked
 * flag is list selection state, not note data, and TotalAskQuestionAdapter reads and writes it.
 * equals is not overridden, so the adapter's contains and remove calls match only the same
 * instance.
 */
package com.xh.new_wenda.stu.bean.res;

public class NotePageItemBean {
    /**
     * 笔记唯一UUID
     */
    private String id;
    /**
     * 创建该笔记的用户id
     */
    private int userId;
    /**
     * 笔记所属课堂UUID
     */
    private String classroomId;
    /**
     * 内容json
     */
    private String imgJson;
    /**
     * 笔记touch点集合json
     */
    private String point;
    /**
     * 该笔记在所属笔记本中的排序
     */
    private int noteSort;
    /**
     * 缩略图
     */
    private String thumbUrl;
    /**
     * 同步时间
     */
    private long syncTime;

    /**
     * Starts false; the adapter's check box handler sets it, and clearCheckedNotePageList clears
     * it.
     */
    private boolean isChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getImgJson() {
        return imgJson;
    }

    public void setImgJson(String imgJson) {
        this.imgJson = imgJson;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getNoteSort() {
        return noteSort;
    }

    public void setNoteSort(int noteSort) {
        this.noteSort = noteSort;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        // Prints the full JSON strings, so the output can be long.
        return "NotePageItemBean{" +
                "id='" + id + '\'' +
                ", userId=" + userId +
                ", classroomId='" + classroomId + '\'' +
                ", imgJson='" + imgJson + '\'' +
                ", point='" + point + '\'' +
                ", noteSort=" + noteSort +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", syncTime=" + syncTime +
                ", isChecked=" + isChecked +
                '}';
    }
}
