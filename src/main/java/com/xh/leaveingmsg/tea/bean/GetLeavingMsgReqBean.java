/*
 * Carries the paging parameters of a teacher-side leaving-message request: the message id to start
 * from, how many to fetch and the direction. It can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * msgIdBegin, size, forward, and CREATOR rebuilds instances from that stream.
 */
package com.xh.leaveingmsg.tea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 教师端请求留言消息类型
 */
public class GetLeavingMsgReqBean implements Parcelable {
    private long msgIdBegin;
    private long size;
    private boolean forward;

    /**
     * @param msgIdBegin 开始请求留言的消息id
     * @param size       请求条数
     * @param forward    请求方向
     */
    public GetLeavingMsgReqBean(long msgIdBegin, long size, boolean forward) {
        this.msgIdBegin = msgIdBegin;
        this.size = size;
        this.forward = forward;
    }

    public long getMsgIdBegin() {
        return msgIdBegin;
    }

    public void setMsgIdBegin(long msgIdBegin) {
        this.msgIdBegin = msgIdBegin;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    @Override
    public String toString() {
        return "GetLeavingMsgReqBean{" +
                "msgIdBegin=" + msgIdBegin +
                ", size=" + size +
                ", forward=" + forward +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.msgIdBegin);
        dest.writeLong(this.size);
        // The boolean travels as one byte, 1 for true and 0 for false. The reading side treats any
        // non-zero byte as true.
        dest.writeByte(this.forward ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its Java default: id 0, size 0, forward false.
     */
    public GetLeavingMsgReqBean() {
    }

    /**
     * Must read in exactly the order writeToParcel wrote. Swapping the two longs on one side only
     * would silently exchange msgIdBegin and size.
     */
    protected GetLeavingMsgReqBean(Parcel in) {
        this.msgIdBegin = in.readLong();
        this.size = in.readLong();
        this.forward = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GetLeavingMsgReqBean> CREATOR = new Parcelable.Creator<GetLeavingMsgReqBean>() {
        @Override
        public GetLeavingMsgReqBean createFromParcel(Parcel source) {
            return new GetLeavingMsgReqBean(source);
        }

        @Override
        public GetLeavingMsgReqBean[] newArray(int size) {
            return new GetLeavingMsgReqBean[size];
        }
    };
}
