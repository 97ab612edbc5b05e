/*
 * Parcelable pair of a slot index and a hidden flag, written as an int followed by a byte of 1 or
 * 0. The Parcel constructor reads the same two values back in the same order.
 */
package com.xh.commbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @describe: 遮罩隐藏状态实体类（串流、发题等业务收到通知后，更新状态）
 */
public class CoverBlockStatusBean implements Parcelable {
    /** 0-6 老师评语(6) - 老师视角没有老师评语 */
    private int index;
    /** 遮罩状态 */
    private boolean hidden;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * A fresh instance has index 0 and hidden false.
     */
    public CoverBlockStatusBean() {
    }

    protected CoverBlockStatusBean(Parcel in) {
        index = in.readInt();
        // Any nonzero byte reads back as true.
        hidden = in.readByte() != 0;
    }

    /**
     * CREATOR is the static field the framework uses to rebuild instances from a parcel and to
     * allocate typed arrays.
     */
    public static final Creator<CoverBlockStatusBean> CREATOR = new Creator<CoverBlockStatusBean>() {
        @Override
        public CoverBlockStatusBean createFromParcel(Parcel in) {
            return new CoverBlockStatusBean(in);
        }

        @Override
        public CoverBlockStatusBean[] newArray(int size) {
            return new CoverBlockStatusBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeByte((byte) (hidden ? 1 : 0));
    }


    @Override
    public String toString() {
        return "CoverBlockStatusBean{" +
                "index=" + index +
                ", hidden=" + hidden +
                '}';
    }
}
