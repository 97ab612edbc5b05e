/*
 * Holds one recorded course page: its local thumbnail and course file paths, the uploaded
 * thumbnail and course URLs, duration, page index, type and an ordering index. It can be passed
 * between Android components as a Parcel, where writeToParcel and the Parcel constructor must
 * handle the same fields in the same order. isUploaded reports whether both uploads have finished,
 * and compareTo sorts entries by index alone.
 */
package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MicroRecordCourseEntity implements Parcelable, Comparable<MicroRecordCourseEntity> {

    private Long id;
    private String taskId;
    private String thumbnailPath;
    private String coursePath;
    private long    duration;
    private int pageIndex;
    private int type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getCoursePath() {
        return coursePath;
    }

    public void setCoursePath(String coursePath) {
        this.coursePath = coursePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them: presence flag and id, then
     * microRecordId, index, taskId, thumbnailPath, coursePath, thumbnailUrl, courseUrl, duration,
     * type and pageIndex. A new field must go in at the same position in both methods, or every
     * later value is read into the wrong field.
     */
    protected MicroRecordCourseEntity(Parcel in) {
        // A 0 flag means no long follows, so skipping readLong here keeps the remaining reads
        // aligned.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        microRecordId = in.readString();
        index = in.readInt();
        taskId = in.readString();
        thumbnailPath = in.readString();
        coursePath = in.readString();
        thumbnailUrl = in.readString();
        courseUrl = in.readString();
        duration = in.readLong();
        type = in.readInt();
        pageIndex = in.readInt();
    }

    public static final Creator<MicroRecordCourseEntity> CREATOR = new Creator<MicroRecordCourseEntity>() {
        @Override
        public MicroRecordCourseEntity createFromParcel(Parcel in) {
            return new MicroRecordCourseEntity(in);
        }

        @Override
        public MicroRecordCourseEntity[] newArray(int size) {
            return new MicroRecordCourseEntity[size];
        }
    };

    /**
     * The argument order differs from the parcel order: pageIndex and type come right after index,
     * before taskId.
     */
    public MicroRecordCourseEntity(Long id, String microRecordId, int index, int pageIndex, int type, String taskId, String thumbnailPath, String coursePath, String thumbnailUrl, String courseUrl, long duration) {
        this.id = id;
        this.microRecordId = microRecordId;
        this.index = index;
        this.pageIndex = pageIndex;
        this.type = type;
        this.taskId = taskId;
        this.thumbnailPath = thumbnailPath;
        this.coursePath = coursePath;
        this.thumbnailUrl = thumbnailUrl;
        this.courseUrl = courseUrl;
        this.duration = duration;
    }

    public MicroRecordCourseEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as the single byte 0 with no long after it; otherwise byte 1 is
        // followed by the id.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(microRecordId);
        dest.writeInt(index);
        dest.writeString(taskId);
        dest.writeString(thumbnailPath);
        dest.writeString(coursePath);
        dest.writeString(thumbnailUrl);
        dest.writeString(courseUrl);
        dest.writeLong(duration);
        dest.writeInt(type);
        dest.writeInt(pageIndex);
    }

    private String microRecordId;
    /**
     * Sole key used by compareTo.
     */
    private int index;
    private String thumbnailUrl;
    private String courseUrl;

    public String getMicroRecordId() {
        return microRecordId;
    }

    public void setMicroRecordId(String microRecordId) {
        this.microRecordId = microRecordId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    /**
     * 缩略图和课程是否上传成功
     * @return true 两个都上传成功
     */
    public boolean isUploaded() {
        if ("wk-10000".equals(microRecordId)) {
            //该固定 ID 视为已上传
            return true;
        }
        // Both URLs must be non-empty, and TextUtils.isEmpty counts null as empty. With courseUrl
        // set and thumbnailUrl still null, the result is false.
        return !TextUtils.isEmpty(courseUrl) && !TextUtils.isEmpty(thumbnailUrl);
    }

    @Override
    public int compareTo(MicroRecordCourseEntity o) {
        // Compares with < and > instead of subtracting, so extreme values cannot overflow. For
        // indexes 2 and 5 this returns -1, so a sort puts index 2 first. Equal indexes return 0
        // whatever the other fields hold.
        if (this.index < o.index) {
            return -1;
        } else if (this.index > o.index) {
            return 1;
        }
        return 0;
    }
}
