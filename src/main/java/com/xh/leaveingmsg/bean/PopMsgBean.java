/*
 * Parcelable record of one message with its text, task and message-group ids, sender nickname,
 * marked status, word id, type and sub-desktop id. Only two type values have names here:
 * TYPE_EMOJE (0) and TYPE_WORD (2). writeToParcel and the Parcel constructor move the eight fields
 * in the same order and with the same types, because a Parcel is read back by position only.
 */
package com.xh.leaveingmsg.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PopMsgBean implements Parcelable
{
    /**
     * 表情
     */
    public static final int TYPE_EMOJE = 0;
    /**
     * 文字
     */
    public static final int TYPE_WORD = 2;

    private String msgContent;
    private String taskId;
    private String wordsGroupId;
    private String nickname;
    private int markedStatus;
    /**
     * An int here, unlike the long wordsId in LeavingMsgBean, so a value copied across needs a
     * narrowing cast.
     */
    private int wordsId;
    /**
     * Nothing in this class checks the value; setType accepts any int, including ones with no
     * named constant such as 1.
     */
    private int type;
    private String subDeskTopId;

    public String getSubDeskTopId() {
        return subDeskTopId;
    }

    public void setSubDeskTopId(String subDeskTopId) {
        this.subDeskTopId = subDeskTopId;
    }

    public String getMsgContent()
    {
        return msgContent;
    }

    public void setMsgContent(String msgContent)
    {
        this.msgContent = msgContent;
    }

    public String getTaskId()
    {
        return taskId;
    }

    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }

    public String getWordsGroupId()
    {
        return wordsGroupId;
    }

    public void setWordsGroupId(String wordsGroupId)
    {
        this.wordsGroupId = wordsGroupId;
    }

    public int getMarkedStatus()
    {
        return markedStatus;
    }

    public void setMarkedStatus(int markedStatus)
    {
        this.markedStatus = markedStatus;
    }

    public int getWordsId()
    {
        return wordsId;
    }

    public void setWordsId(int wordsId)
    {
        this.wordsId = wordsId;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Includes the message text and nickname, so a logged instance shows its content.
     */
    @Override
    public String toString() {
        return "PopMsgBean{" +
                "msgContent='" + msgContent + '\'' +
                ", taskId='" + taskId + '\'' +
                ", wordsGroupId='" + wordsGroupId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", markedStatus=" + markedStatus +
                ", wordsId=" + wordsId +
                ", type=" + type +
                ", subDeskTopId='" + subDeskTopId + '\'' +
                '}';
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order written: four strings, three ints, then subDeskTopId as the last string. The
     * constructor below must read them back in that same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgContent);
        dest.writeString(this.taskId);
        dest.writeString(this.wordsGroupId);
        dest.writeString(this.nickname);
        dest.writeInt(this.markedStatus);
        dest.writeInt(this.wordsId);
        dest.writeInt(this.type);
        dest.writeString(this.subDeskTopId);
    }

    /**
     * Leaves the strings null and the ints 0, so type starts out equal to TYPE_EMOJE.
     */
    public PopMsgBean() {
    }

    /**
     * Reached through CREATOR; reading the ints in a different order would swap markedStatus,
     * wordsId and type silently.
     */
    protected PopMsgBean(Parcel in) {
        this.msgContent = in.readString();
        this.taskId = in.readString();
        this.wordsGroupId = in.readString();
        this.nickname = in.readString();
        this.markedStatus = in.readInt();
        this.wordsId = in.readInt();
        this.type = in.readInt();
        this.subDeskTopId = in.readString();
    }

    /**
     * Android rebuilds the object through this public static CREATOR field; newArray returns an
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<PopMsgBean> CREATOR = new Parcelable.Creator<PopMsgBean>() {
        @Override
        public PopMsgBean createFromParcel(Parcel source) {
            return new PopMsgBean(source);
        }

        @Override
        public PopMsgBean[] newArray(int size) {
            return new PopMsgBean[size];
        }
    };
}
