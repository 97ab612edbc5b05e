/*
 * Holds one int id that can be passed between Android components as a Parcelable: writeToParcel
 * writes stuId with writeInt, and CREATOR rebuilds the object through the Parcel constructor,
 * which reads the same int back.
 */
package com.xh.explain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExplainStuStroksBean implements Parcelable {

    private int stuId;

    public ExplainStuStroksBean(int stuId) {
        this.stuId = stuId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    @Override
    public String toString() {
        return "ExplainStuStroksBean{" +
                "stuId=" + stuId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stuId);
    }

    /**
     * Leaves stuId at its default of 0 until setStuId is called.
     */
    public ExplainStuStroksBean() {
    }

    /**
     * Must read fields in the same order that writeToParcel writes them.
     */
    protected ExplainStuStroksBean(Parcel in) {
        this.stuId = in.readInt();
    }

    public static final Parcelable.Creator<ExplainStuStroksBean> CREATOR = new Parcelable.Creator<ExplainStuStroksBean>() {
        @Override
        public ExplainStuStroksBean createFromParcel(Parcel source) {
            return new ExplainStuStroksBean(source);
        }

        @Override
        public ExplainStuStroksBean[] newArray(int size) {
            return new ExplainStuStroksBean[size];
        }
    };
}
