/*
 * Lets the zoom state cross Android component boundaries as a Parcelable. writeToParcel and the
 * Parcel constructor move the six fields in one fixed order, and CREATOR rebuilds instances from
 * that stream. Setters let the sender fill a default instance, whose scale starts at 1.
 */
package com.xh.business_module.synchronous.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The zoom of a synced page: its index, scale and the relative position of the view (ratioX /
 * ratioY of the content size). m: the page is the task's attached material; s: sent by the big
 * screen (or the simple app).
 */
public class SynScaleInfoBean implements Parcelable {

    private int index;
    /**
     * A bean built with the no-argument constructor starts at scale 1.0f, while ratioX and ratioY
     * start at 0.
     */
    private float scale = 1.0f;
    private float ratioX;
    private float ratioY;
    private boolean m;
    private boolean s;

    public SynScaleInfoBean() {
    }

    protected SynScaleInfoBean(Parcel in) {
        index = in.readInt();
        scale = in.readFloat();
        ratioX = in.readFloat();
        ratioY = in.readFloat();
        // m and s travel as ints, 1 or 0, and any nonzero value read back gives true.
        m = in.readInt() != 0;
        s = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field;
        // reordering or adding a field on one side alone shifts every later value.
        dest.writeInt(index);
        dest.writeFloat(scale);
        dest.writeFloat(ratioX);
        dest.writeFloat(ratioY);
        dest.writeInt(m ? 1 : 0);
        dest.writeInt(s ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SynScaleInfoBean> CREATOR = new Creator<SynScaleInfoBean>() {
        @Override
        public SynScaleInfoBean createFromParcel(Parcel in) {
            return new SynScaleInfoBean(in);
        }

        @Override
        public SynScaleInfoBean[] newArray(int size) {
            return new SynScaleInfoBean[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRatioX() {
        return ratioX;
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    public void setRatioY(float ratioY) {
        this.ratioY = ratioY;
    }

    public boolean isM() {
        return m;
    }

    public void setM(boolean m) {
        this.m = m;
    }

    public boolean isS() {
        return s;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    @Override
    public String toString() {
        return "SynScaleInfoBean{index=" + index + ", scale=" + scale + ", ratioX=" + ratioX
                + ", ratioY=" + ratioY + ", m=" + m + ", s=" + s + "}";
    }
}
