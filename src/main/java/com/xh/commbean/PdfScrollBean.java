/*
 * Holds a PDF viewer's scroll state as a mutable bean: a progress fraction, a zoom value, a point,
 * x and y offsets, a scale and a page number. It implements Android's Parcelable contract so it
 * can be passed in a Parcel. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, and CREATOR links the platform to that constructor.
 */
package com.xh.commbean;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public class PdfScrollBean implements Parcelable {
    private float progress;//进度条滑动百分比
    private float zoom;//放大倍数，实际倍数为zoom+1
    private PointF pointF;
    private float currentOffsetX;
    private float currentOffsetY;
    private float scale;
    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getCurrentOffsetX() {
        return currentOffsetX;
    }

    public void setCurrentOffsetX(float currentOffsetX) {
        this.currentOffsetX = currentOffsetX;
    }

    public float getCurrentOffsetY() {
        return currentOffsetY;
    }

    public void setCurrentOffsetY(float currentOffsetY) {
        this.currentOffsetY = currentOffsetY;
    }

    public PointF getPointF() {
        return pointF;
    }

    public void setPointF(PointF pointF) {
        this.pointF = pointF;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }


    /**
     * Fields keep Java defaults until set: floats 0, page 0 and pointF null.
     */
    public PdfScrollBean() {

    }


    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the format: progress, zoom, pointF, offsetX, offsetY, scale,
        // page. The Parcel constructor reads back in exactly this order, so adding or reordering a
        // field means changing both places, or every later value is read from the wrong slot.
        dest.writeFloat(this.progress);
        dest.writeFloat(this.zoom);
        // writeParcelable also writes the class name, and it writes a null marker when pointF is
        // null, so an unset point is read back as null.
        dest.writeParcelable(this.pointF, flags);
        dest.writeFloat(this.currentOffsetX);
        dest.writeFloat(this.currentOffsetY);
        dest.writeFloat(this.scale);
        dest.writeInt(this.page);
    }


    protected PdfScrollBean(Parcel in) {
        this.progress = in.readFloat();
        this.zoom = in.readFloat();
        // PointF's own class loader is passed so the unmarshaller can resolve the class named in
        // the parcel.
        this.pointF = in.readParcelable(PointF.class.getClassLoader());
        this.currentOffsetX = in.readFloat();
        this.currentOffsetY = in.readFloat();
        this.scale = in.readFloat();
        this.page = in.readInt();
    }

    /**
     * The Parcelable contract requires this static CREATOR; the platform calls createFromParcel to
     * rebuild a bean through the protected constructor.
     */
    public static final Creator<PdfScrollBean> CREATOR = new Creator<PdfScrollBean>() {
        @Override
        public PdfScrollBean createFromParcel(Parcel source) {
            return new PdfScrollBean(source);
        }

        @Override
        public PdfScrollBean[] newArray(int size) {
            return new PdfScrollBean[size];
        }
    };
}
