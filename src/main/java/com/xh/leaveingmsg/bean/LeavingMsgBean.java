/*
 * Parcelable holder for one leaving-message entry: author id and nickname, text, task and
 * message-group ids, word id, type, creation time, class name and id, marked status and
 * sub-desktop id. writeToParcel and the Parcel constructor handle the twelve fields in one fixed
 * order with matching types. Parcel data is read back by position only, so any field added,
 * removed or retyped must change both methods the same way.
 */
package com.xh.leaveingmsg.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LeavingMsgBean implements Parcelable {

    /**
     * className: 班级名
     * classId:班级id
     * subDeskTopId:小黑板id
     */

    private int markedStatus;
    private int userId;
    private String nickname;
    private String msgContent;
    private String taskId;
    private String wordsGroupId;
    /**
     * Held as a long here and written with writeLong, while PopMsgBean keeps its wordsId as an
     * int.
     */
    private long wordsId;
    private int type;
    private long createdTime;
    private String className;
    private int classId;
    private String subDeskTopId;

    public String getSubDeskTopId() {
        return subDeskTopId;
    }

    public void setSubDeskTopId(String subDeskTopId) {
        this.subDeskTopId = subDeskTopId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getMarkedStatus() {
        return markedStatus;
    }

    public void setMarkedStatus(int markedStatus) {
        this.markedStatus = markedStatus;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getWordsGroupId() {
        return wordsGroupId;
    }

    public void setWordsGroupId(String wordsGroupId) {
        this.wordsGroupId = wordsGroupId;
    }

    public long getWordsId() {
        return wordsId;
    }

    public void setWordsId(long wordsId) {
        this.wordsId = wordsId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Includes the message text and nickname, so any log of this string carries the message
     * content.
     */
    @Override
    public String toString() {
        return "LeavingMsgBean{" +
                "markedStatus=" + markedStatus +
                ", userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", taskId='" + taskId + '\'' +
                ", wordsGroupId='" + wordsGroupId + '\'' +
                ", wordsId=" + wordsId +
                ", type=" + type +
                ", createdTime=" + createdTime +
                ", className='" + className + '\'' +
                ", classId=" + classId +
                ", subDeskTopId='" + subDeskTopId + '\'' +
                '}';
    }

    /**
     * The parcel holds no file descriptors, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order written: two ints, four strings, a long, an int, a long, a string, an int, a string.
     * Writing one of the longs with writeInt would shift every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.markedStatus);
        dest.writeInt(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.msgContent);
        dest.writeString(this.taskId);
        dest.writeString(this.wordsGroupId);
        dest.writeLong(this.wordsId);
        dest.writeInt(this.type);
        dest.writeLong(this.createdTime);
        dest.writeString(this.className);
        dest.writeInt(this.classId);
        dest.writeString(this.subDeskTopId);
    }

    /**
     * Leaves numeric fields at 0 and strings null until the setters are called.
     */
    public LeavingMsgBean() {
    }

    /**
     * Reached through CREATOR; it reads the values back in exactly the order writeToParcel wrote
     * them.
     */
    protected LeavingMsgBean(Parcel in) {
        this.markedStatus = in.readInt();
        this.userId = in.readInt();
        this.nickname = in.readString();
        this.msgContent = in.readString();
        this.taskId = in.readString();
        this.wordsGroupId = in.readString();
        this.wordsId = in.readLong();
        this.type = in.readInt();
        this.createdTime = in.readLong();
        this.className = in.readString();
        this.classId = in.readInt();
        this.subDeskTopId = in.readString();
    }

    /**
     * Android rebuilds the object through this public static CREATOR field; newArray returns an
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<LeavingMsgBean> CREATOR = new Parcelable.Creator<LeavingMsgBean>() {
        @Override
        public LeavingMsgBean createFromParcel(Parcel source) {
            return new LeavingMsgBean(source);
        }

        @Override
        public LeavingMsgBean[] newArray(int size) {
            return new LeavingMsgBean[size];
        }
    };
}
