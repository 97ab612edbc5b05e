/*
 * Carries the fields of a text-based task creation request: classroom id, text content, desktop
 * id, user id and a creation timestamp. It implements Parcelable so it can be written to and
 * rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the fields in the
 * same order.
 */
package com.xh.tea.word.requestbean;

import android.os.Parcel;
import android.os.Parcelable;

public class WordCreateReqBean implements Parcelable{

    private String classroomId;
    private String content;
    private String desktopId;
    private int userId;

    private long createTime;//创建时间戳

    public WordCreateReqBean(String classroomId, String content, String desktopId, int userId, long createTime) {
        this.classroomId = classroomId;
        this.content = content;
        this.desktopId = desktopId;
        this.userId = userId;
        this.createTime = createTime;
    }

    /**
     * Leaves the string fields null and the numeric fields at 0 until the setters are called.
     */
    public WordCreateReqBean() {
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // createTime is left out of the printed form.
        return "WordCreateReqBean{" +
                "classroomId='" + classroomId + '\'' +
                ", content='" + content + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", userId=" + userId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order classroomId, content, desktopId, userId, createTime must match the read
        // order in the Parcel constructor, or fields get swapped on unparcelling.
        dest.writeString(this.classroomId);
        dest.writeString(this.content);
        dest.writeString(this.desktopId);
        dest.writeInt(this.userId);
        dest.writeLong(this.createTime);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected WordCreateReqBean(Parcel in) {
        this.classroomId = in.readString();
        this.content = in.readString();
        this.desktopId = in.readString();
        this.userId = in.readInt();
        this.createTime = in.readLong();
    }

    /**
     * The Android Parcelable mechanism uses CREATOR to rebuild single objects and to allocate
     * typed arrays.
     */
    public static final Creator<WordCreateReqBean> CREATOR = new Creator<WordCreateReqBean>() {
        @Override
        public WordCreateReqBean createFromParcel(Parcel source) {
            return new WordCreateReqBean(source);
        }

        @Override
        public WordCreateReqBean[] newArray(int size) {
            return new WordCreateReqBean[size];
        }
    };
}
