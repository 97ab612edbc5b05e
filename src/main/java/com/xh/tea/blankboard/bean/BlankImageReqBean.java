/*
 * One image entry inside a whiteboard create request: an image URL, its index, a handwriting
 * string, an integer input type and text content. It is Parcelable, written and read in the order
 * imageUrl, index, handWriting, inputType, textContent. The two-argument constructor makes an
 * image-only entry and leaves the handwriting and text null and inputType 0.
 */
package com.xh.tea.blankboard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BlankImageReqBean implements Parcelable {

    private String imageUrl;

    private int index;

    private String handWriting;

    private int inputType;

    private String textContent;

    public BlankImageReqBean() {
    }

    /**
     * handWriting and textContent stay null and inputType stays 0 for entries built this way.
     */
    public BlankImageReqBean(String imageUrl, int index) {
        this.imageUrl = imageUrl;
        this.index = index;
    }

    public BlankImageReqBean(String imageUrl, int index, String handWriting, int inputType, String textContent) {
        this.imageUrl = imageUrl;
        this.index = index;
        this.handWriting = handWriting;
        this.inputType = inputType;
        this.textContent = textContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getHandWriting() {
        return handWriting;
    }

    public void setHandWriting(String handWriting) {
        this.handWriting = handWriting;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in the same order as the Parcel constructor. These entries are written inside
     * BlankCreateReqBean's parcel, so a mismatch here also corrupts the paperWorkTaskId that the
     * parent reads after the list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeInt(index);
        dest.writeString(handWriting);
        dest.writeInt(inputType);
        dest.writeString(textContent);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, one read per write.
     */
    protected BlankImageReqBean(Parcel in) {
        imageUrl = in.readString();
        index = in.readInt();
        handWriting = in.readString();
        inputType = in.readInt();
        textContent = in.readString();
    }

    @Override
    public String toString() {
        return "BlankImageReqBean{" +
                "imageUrl='" + imageUrl + '\'' +
                ", index=" + index +
                ", handWriting='" + handWriting + '\'' +
                ", inputType=" + inputType +
                ", textContent='" + textContent + '\'' +
                '}';
    }

    /**
     * BlankCreateReqBean passes this creator to createTypedArrayList to rebuild its image list.
     */
    public static final Creator<BlankImageReqBean> CREATOR = new Creator<BlankImageReqBean>() {
        @Override
        public BlankImageReqBean createFromParcel(Parcel in) {
            return new BlankImageReqBean(in);
        }

        @Override
        public BlankImageReqBean[] newArray(int size) {
            return new BlankImageReqBean[size];
        }
    };
}
