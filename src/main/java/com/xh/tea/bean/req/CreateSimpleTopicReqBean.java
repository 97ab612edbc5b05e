/*
 * Request payload for creating a simple question. It extends BaseCreateTaskReqBean with a
 * self-comment value, a task id, a countdown time, a write type and a count. Its Parcel form is
 * the parent's data followed by these five fields in declared order. The Parcel constructor calls
 * super(in) first and then reads the same five fields in the same order, so changing the order on
 * one side only breaks decoding. describeContents and CREATOR are overridden here so that
 * unmarshalling produces this subclass.
 */
package com.xh.tea.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.bean.BaseCreateTaskReqBean;

public class CreateSimpleTopicReqBean extends BaseCreateTaskReqBean {
    private int selfComment;
    /**
     * Starts as "", but the five-argument constructor or setTaskId can store null; getTaskId maps
     * null back to "".
     */
    private String taskId = "";  //预留字段
    private int time;            //倒计时时间
    private int writeType;  //题目作答类型 0.键盘 1.手写 2.键盘/手写 ,但是只是针对简单题型的作答类型
    private int num;   //已经被抢题数量

    /**
     * super(in) must consume the parent's fields before this class reads its own, matching the
     * order used by writeToParcel.
     */
    protected CreateSimpleTopicReqBean(Parcel in) {
        super(in);
        this.selfComment = in.readInt();
        this.taskId = in.readString();
        this.time = in.readInt();
        this.writeType = in.readInt();
        this.num = in.readInt();
    }

    /**
     * Implicitly runs the parent's no-argument constructor before storing these values.
     */
    public CreateSimpleTopicReqBean(int selfComment, String taskId, int time, int writeType, int num) {
        this.selfComment = selfComment;
        this.taskId = taskId;
        this.time = time;
        this.writeType = writeType;
        this.num = num;
    }


    public int getSelfComment() {
        return selfComment;
    }

    public void setSelfComment(int selfComment) {
        this.selfComment = selfComment;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getWriteType() {
        return writeType;
    }

    public void setWriteType(int writeType) {
        this.writeType = writeType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent's fields first, so that the Parcel constructor's super(in) reads them
        // back first.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.selfComment);
        dest.writeString(this.taskId);
        dest.writeInt(this.time);
        dest.writeInt(this.writeType);
        dest.writeInt(this.num);
    }

    /**
     * Without this CREATOR, unmarshalling would not produce a CreateSimpleTopicReqBean.
     */
    public static final Parcelable.Creator<CreateSimpleTopicReqBean> CREATOR = new Parcelable.Creator<CreateSimpleTopicReqBean>() {
        @Override
        public CreateSimpleTopicReqBean createFromParcel(Parcel source) {
            return new CreateSimpleTopicReqBean(source);
        }

        @Override
        public CreateSimpleTopicReqBean[] newArray(int size) {
            return new CreateSimpleTopicReqBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Lists only this class's five fields, not the parent's fields.
        return "CreateSimpleTopicReqBean{" +
                "selfComment=" + selfComment +
                ", taskId='" + taskId + '\'' +
                ", time=" + time +
                ", writeType=" + writeType +
                ", num=" + num +
                '}';
    }
}
